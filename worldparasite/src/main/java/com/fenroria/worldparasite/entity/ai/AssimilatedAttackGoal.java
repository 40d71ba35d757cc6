package com.fenroria.worldparasite.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Simple melee pursuit: the mob walks toward its current target and strikes it whenever it is within
 * reach, at most once a second. Speed and damage are set by the owning mob.
 */
public class AssimilatedAttackGoal extends Goal {

    private final Mob mob;
    private final double speed;
    private final float damage;
    private int cooldown;

    public AssimilatedAttackGoal(Mob mob, double speed, float damage) {
        this.mob = mob;
        this.speed = speed;
        this.damage = damage;
        // Claims movement and look while a live target exists.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        mob.m_21561_(true);
    }

    @Override
    public void m_8041_() {
        mob.m_21561_(false);
        // Navigation is stopped when the goal ends, so the mob does not keep walking toward a lost
        // target.
        mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }

        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        mob.m_21573_().m_5624_(target, speed);

        // The cooldown counts down even while out of reach, so a swing is ready the moment the
        // target closes in.
        if (cooldown > 0) {
            cooldown--;
        }
        // reach = own width + target width + 1. For two 0.6-wide bodies this is 2.2, compared as
        // 4.84 against the squared distance.
        double reach = mob.m_20205_() + target.m_20205_() + 1.0;
        if (cooldown <= 0 && mob.m_20280_(target) <= reach * reach) {
            cooldown = 20; // one swing per second
            mob.m_6674_(InteractionHand.MAIN_HAND);
            target.m_6469_(mob.m_269291_().m_269333_(mob), damage);
        }
    }
}
