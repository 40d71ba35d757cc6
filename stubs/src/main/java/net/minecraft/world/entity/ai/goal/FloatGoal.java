// Stand-in for Minecraft's FloatGoal (host, not the mod's code): keeps the mob swimming up in water or lava.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
        mob.m_21573_().setCanFloat(true);
    }

    @Override
    public boolean m_8036_() { return mob.m_20069_() || mob.m_20077_(); }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (mob.m_217043_().m_188501_() < 0.8F) mob.getJumpControl().jump();
    }
}
