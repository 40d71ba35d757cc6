// Stand-in for Minecraft's HurtByTargetGoal (host, not the mod's code): targets whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true, false);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        int time = mob.getLastHurtByMobTimestamp();
        LivingEntity attacker = mob.getLastHurtByMob();
        if (time == timestamp || attacker == null) return false;
        // Unlike Minecraft, a player attacker is never ignored here under the universal-anger game
        // rule, and start never alerts nearby mobs of the same kind.
        for (Class<?> ignored : toIgnoreDamage) if (ignored.isInstance(attacker)) return false;
        return canAttack(attacker, false, false);
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(mob.getLastHurtByMob());
        targetMob = mob.m_5448_();
        timestamp = mob.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        super.m_8056_();
    }
}
