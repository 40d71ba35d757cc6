// Stand-in for Minecraft's NearestAttackableTargetGoal (host, not the mod's code): targets the nearest attackable entity of a class that passes the predicate.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected LivingEntity target;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob, mustSee, mustReach);
        this.targetType = targetType;
        // The interval is stored as given, whereas Minecraft halves it, rounding up, before use.
        this.randomInterval = randomInterval;
        this.selector = selector;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        target = null;
        double range = getFollowDistance();
        double best = Double.MAX_VALUE;
        for (T e : mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82377_(range, 4.0, range),
                e -> selector == null || selector.test(e))) {
            double d = mob.m_20280_(e);
            if (d < best && canAttack(e, true, mustSee)) {
                best = d;
                target = e;
            }
        }
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(target);
        super.m_8056_();
    }
}
