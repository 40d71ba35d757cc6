// Stand-in for Minecraft's LookAtPlayerGoal (host, not the mod's code): now and then the mob watches its target or the nearest entity of a type for a few seconds.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected final float probability;
    protected Entity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = 0.02F;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= probability) return false;
        if (mob.m_5448_() != null) {
            lookAt = mob.m_5448_();
        } else {
            lookAt = null;
            double best = Double.MAX_VALUE;
            // Only the mob itself and dead entities are filtered out here, whereas Minecraft's
            // goal also skips a player riding the mob when the type is Player.
            for (LivingEntity e : mob.m_9236_().m_6443_(lookAtType,
                    mob.m_20191_().m_82377_(lookDistance, 3.0, lookDistance), e -> e != mob && e.m_6084_())) {
                double d = mob.m_20280_(e);
                if (d <= lookDistance * lookDistance && d < best) {
                    best = d;
                    lookAt = e;
                }
            }
        }
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt.m_6084_() && mob.m_20280_(lookAt) <= lookDistance * lookDistance && lookTime > 0;
    }

    @Override
    public void m_8056_() { lookTime = 40 + mob.m_217043_().m_188503_(40); }

    @Override
    public void m_8041_() { lookAt = null; }

    @Override
    public void m_8037_() {
        if (lookAt.m_6084_()) mob.m_21563_().setLookAt(lookAt.m_20185_(), lookAt.m_20188_(), lookAt.m_20189_());
        lookTime--;
    }
}
