// Stand-in for Minecraft's PathNavigation (host, not the mod's code): finds a path to a target and, each tick, steers the mob's move control along it.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    private static final int STUCK_CHECK_TICKS = 40;
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    protected NodeEvaluator f_26508_;
    private final PathFinder pathFinder;
    private BlockPos targetPos;
    private int tick;
    private int lastStuckCheck;
    private Vec3 lastStuckCheckPos = Vec3.f_82478_;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
        this.pathFinder = m_5532_((int) Math.floor(followRange() * 16.0));
    }

    /** createPathFinder */
    protected abstract PathFinder m_5532_(int maxVisitedNodes);

    protected abstract boolean canUpdatePath();

    private double followRange() {
        AttributeInstance range = mob.m_21051_(Attributes.f_22277_);
        return range == null ? 16.0 : range.getValue();
    }

    public void setCanFloat(boolean canFloat) { f_26508_.setCanFloat(canFloat); }

    public Path createPath(Entity entity, int accuracy) { return createPath(entity.m_20183_(), accuracy); }

    public Path createPath(BlockPos target, int accuracy) {
        if (!canUpdatePath()) return null;
        if (path != null && !path.isDone() && target.equals(targetPos)) return path;
        Path found = pathFinder.findPath(level, mob, target, (float) followRange() + 8.0F, accuracy);
        if (found != null) {
            targetPos = target;
            if (found.getNodeCount() > 1) found.advance(); // the first node is the cell the mob stands in
        }
        return found;
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        return moveTo(createPath(BlockPos.m_274561_(x, y, z), 1), speed);
    }

    /** moveTo(entity, speed): a path into the entity's own cell, so a chaser closes in to melee reach. */
    public boolean m_5624_(Entity entity, double speed) {
        // Minecraft passes accuracy 1 here rather than 0.
        Path found = createPath(entity, 0);
        return found != null && moveTo(found, speed);
    }

    public boolean moveTo(Path newPath, double speed) {
        if (newPath == null) {
            path = null;
            return false;
        }
        // Minecraft matches paths by content, not by reference, and restarts the stuck timer on
        // every successful moveTo.
        if (newPath != path) {
            path = newPath;
            lastStuckCheck = tick;
            lastStuckCheckPos = mob.m_20182_();
        }
        if (isDone()) return false;
        speedModifier = speed;
        return true;
    }

    public void tick() {
        tick++;
        if (isDone()) return;
        // Minecraft follows the path only while canUpdatePath holds; this stub advances nodes and
        // checks for being stuck even in mid-air.
        followThePath();
        if (isDone()) return;
        Vec3 next = path.getNextEntityPos(mob);
        mob.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, speedModifier);
    }

    private void followThePath() {
        Vec3 pos = mob.m_20182_();
        float width = mob.m_20205_();
        double reach = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
        Vec3 next = path.getNextEntityPos(mob);
        if (Math.abs(pos.f_82479_ - next.f_82479_) < reach && Math.abs(pos.f_82481_ - next.f_82481_) < reach
                && Math.abs(pos.f_82480_ - next.f_82480_) < 1.0) {
            path.advance();
            lastStuckCheck = tick;
            lastStuckCheckPos = pos;
        } else if (tick - lastStuckCheck > STUCK_CHECK_TICKS) {
            // no node reached and hardly moved for two seconds: give the path up
            if (pos.distanceToSqr(lastStuckCheckPos) < 0.25 * 0.25) m_26573_();
            lastStuckCheck = tick;
            lastStuckCheckPos = pos;
        }
    }

    public boolean isDone() { return path == null || path.isDone(); }

    /** stop */
    public void m_26573_() { path = null; }
}
