// Stand-in for Minecraft's TargetGoal (host, not the mod's code): shared target keeping - drops a target that dies, leaves follow range or stays unseen too long.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private final boolean mustReach;
    private int reachCache;
    private int reachCacheTime;
    private int unseenTicks;
    protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.mustReach = mustReach;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) target = targetMob;
        // Minecraft also drops a target on the mob's own team or a player with invulnerable
        // abilities, as in creative mode; this stub keeps both.
        if (target == null || !target.m_6084_() || !mob.m_6779_(target)) return false;
        double range = getFollowDistance();
        if (mob.m_20280_(target) > range * range) return false;
        if (mustSee) {
            if (mob.m_21574_().m_148306_(target)) unseenTicks = 0;
            else if (++unseenTicks > unseenMemoryTicks) return false;
        }
        mob.m_6710_(target);
        return true;
    }

    protected double getFollowDistance() {
        AttributeInstance range = mob.m_21051_(Attributes.f_22277_);
        return range == null ? 16.0 : range.getValue();
    }

    @Override
    public void m_8056_() {
        reachCache = 0;
        reachCacheTime = 0;
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        targetMob = null;
    }

    /** Whether target is a valid one: alive, attackable, within range (if checked), in sight (if required) and reachable (if required). */
    protected boolean canAttack(LivingEntity target, boolean checkRange, boolean checkSight) {
        // Minecraft also rejects a target whose block lies outside the mob's home restriction;
        // this stub has no such check.
        if (target == null || target == mob || !target.m_6084_() || !mob.m_6779_(target)) return false;
        if (checkRange) {
            double range = getFollowDistance();
            if (mob.m_20280_(target) > range * range) return false;
        }
        if (checkSight && !mob.m_21574_().m_148306_(target)) return false;
        if (mustReach) {
            if (--reachCacheTime <= 0) reachCache = 0;
            if (reachCache == 0) reachCache = canReach(target) ? 1 : 2;
            return reachCache == 1;
        }
        return true;
    }

    private boolean canReach(LivingEntity target) {
        reachCacheTime = 10 + mob.m_217043_().m_188503_(5);
        Path path = mob.m_21573_().createPath(target, 0);
        if (path == null) return false;
        Node end = path.getEndNode();
        if (end == null) return false;
        // Minecraft measures from the target's block coordinates, not its exact x and z: end node
        // x 4 against target x 5.9 gives 1 there but 3.61 here.
        double dx = end.x - target.m_20185_(), dz = end.z - target.m_20189_();
        return dx * dx + dz * dz <= 2.25;
    }
}
