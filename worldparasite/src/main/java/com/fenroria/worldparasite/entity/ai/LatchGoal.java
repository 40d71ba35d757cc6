/*
 * Drives one pounce. The start check wants a grounded Usurper and a live, afflictable, unheld
 * target in sight 2 to 8 blocks away, and starting launches a fixed leap at it. While airborne,
 * each tick tries latchOnto within 2.5 blocks. The stop step reports a missed pounce unless a
 * latch succeeded.
 */
package com.fenroria.worldparasite.entity.ai;

import com.fenroria.worldparasite.effect.TakeoverEffect;
import com.fenroria.worldparasite.entity.parasite.UsurperEntity;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The Usurper's pounce-and-latch: from the ground it leaps at a visible target within
 * range, and once close enough in the air it tries {@link UsurperEntity#latchOnto}.
 * A leap that doesn't latch is reported as a missed pounce.
 */
public class LatchGoal extends Goal {

    /**
     * Squared limits avoid a square root: 4 and 64 mean 2 to 8 blocks, so a target 5 blocks off
     * (25) qualifies and one 1.5 blocks off (2.25) does not.
     */
    private static final double MIN_RANGE_SQR = 4.0;
    private static final double MAX_RANGE_SQR = 64.0; // 8 blocks
    private static final double CONTACT_SQR = 6.25;   // 2.5 blocks, squared
    /** Air ticks before a whiffed leap gives up. */
    private static final int MAX_AIR_TICKS = 30;

    private final UsurperEntity mob;
    private LivingEntity target;
    private int airTicks;
    private boolean latched;

    public LatchGoal(UsurperEntity mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        if (!mob.canLatch() || !mob.m_20096_()) return false;
        LivingEntity t = mob.m_5448_();
        if (t == null || !t.m_6084_() || !TakeoverEffect.canAfflict(t)) return false;
        if (UsurperEntity.isHeld(t)) return false;
        double d = mob.m_20280_(t);
        return d >= MIN_RANGE_SQR && d <= MAX_RANGE_SQR && mob.m_21574_().m_148306_(t);
    }

    @Override
    public boolean m_8045_() {
        // Ends the run on a latch, on the target dying, on landing, or after 30 air ticks.
        return !latched && target != null && target.m_6084_()
                && airTicks < MAX_AIR_TICKS && !mob.m_20096_();
    }

    @Override
    public void m_8056_() {
        target = mob.m_5448_();
        airTicks = 0;
        latched = false;
        mob.m_21573_().m_26573_();

        // Leap at the target horizontally.
        Vec3 to = new Vec3(target.m_20185_() - mob.m_20185_(), 0.0, target.m_20189_() - mob.m_20189_());
        // A target straight above or below leaves a near-zero horizontal vector, so the leap uses
        // the mob's flattened facing rather than normalizing zero length.
        to = to.m_82556_() > 1.0E-4 ? to.m_82541_() : mob.m_20154_().m_82542_(1.0, 0.0, 1.0).m_82541_();
        // Horizontal speed is 0.9 along the unit direction plus 0.55 up: a target at dx 3, dz 4
        // gives (0.54, 0.55, 0.72).
        mob.m_20334_(to.f_82479_ * 0.9, 0.55, to.f_82481_ * 0.9);
        mob.f_19812_ = true;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        mob.m_5496_(SoundEvents.f_215750_, 1.2F, 1.2F);
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        airTicks++;
        if (target == null || latched) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // A failed latchOnto leaves latched false, so it retries on later ticks until landing or
        // the air limit ends the goal.
        if (mob.m_20280_(target) <= CONTACT_SQR && mob.latchOnto(target)) {
            latched = true;
        }
    }

    @Override
    public void m_8041_() {
        if (!latched) {
            mob.noteMissedPounce();
        }
        target = null;
    }
}
