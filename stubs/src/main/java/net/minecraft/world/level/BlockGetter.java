// Stand-in for Minecraft's BlockGetter (host, not the mod's code): read blocks, and raycast through them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    int m_141937_();

    /**
     * The height is fixed at 384 here, unlike Minecraft, where the top limit is the minimum build
     * height plus the level's own height.
     */
    default int m_151558_() { return m_141937_() + 384; }

    /** Walks the blocks the segment crosses (voxel traversal) and tests each one's shape. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.m_82546_(from);
        int x = floor(from.f_82479_), y = floor(from.f_82480_), z = floor(from.f_82481_);
        int ex = floor(to.f_82479_), ey = floor(to.f_82480_), ez = floor(to.f_82481_);
        int sx = Integer.signum(ex - x), sy = Integer.signum(ey - y), sz = Integer.signum(ez - z);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82479_);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82480_);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82481_);
        double tmx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - frac(from.f_82479_) : frac(from.f_82479_));
        double tmy = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - frac(from.f_82480_) : frac(from.f_82480_));
        double tmz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - frac(from.f_82481_) : frac(from.f_82481_));
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipBlock(from, to, pos, ctx.getBlockShape(m_8055_(pos), this, pos));
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tmx < tmy && tmx < tmz) { x += sx; tmx += tdx; }
            else if (tmy < tmz) { y += sy; tmy += tdy; }
            else { z += sz; tmz += tdz; }
        }
        Vec3 back = from.m_82546_(to);
        return BlockHitResult.miss(to, nearest(back), new BlockPos(ex, ey, ez));
    }

    private static BlockHitResult clipBlock(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape) {
        Vec3 best = null;
        AABB bestBox = null;
        for (AABB box : shape.toAabbs()) {
            AABB b = box.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            Vec3 p = b.clip(from, to).orElse(null);
            if (p != null && (best == null || from.distanceToSqr(p) < from.distanceToSqr(best))) { best = p; bestBox = b; }
        }
        if (best == null) return null;
        // A ray that starts inside a box gets face UP here, unlike Minecraft, which reports the
        // face opposite the ray's direction in that case.
        boolean inside = bestBox.contains(from);
        return new BlockHitResult(best, inside ? Direction.UP : face(best, bestBox), pos, inside);
    }

    private static Direction face(Vec3 p, AABB b) {
        double e = 1.0E-7;
        if (Math.abs(p.f_82479_ - b.minX) < e) return Direction.WEST;
        if (Math.abs(p.f_82479_ - b.maxX) < e) return Direction.EAST;
        if (Math.abs(p.f_82480_ - b.minY) < e) return Direction.DOWN;
        if (Math.abs(p.f_82480_ - b.maxY) < e) return Direction.UP;
        if (Math.abs(p.f_82481_ - b.minZ) < e) return Direction.NORTH;
        return Direction.SOUTH;
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.f_82479_), ay = Math.abs(v.f_82480_), az = Math.abs(v.f_82481_);
        if (ay >= ax && ay >= az) return v.f_82480_ >= 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return v.f_82479_ >= 0 ? Direction.EAST : Direction.WEST;
        return v.f_82481_ >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static int floor(double v) { return (int) Math.floor(v); }

    private static double frac(double v) { return v - Math.floor(v); }
}
