package com.fenroria.worldparasite.ability;

import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.Fx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Tendril Grab helpers: aim-based target search, block ray-cast, and the tendril
 * animation toward the hit point. While cooperating the range is longer.
 */
public final class TendrilGrabAbility {

    private TendrilGrabAbility() {
    }

    /**
     * Server-side grab range (blocks).
     */
    public static double range(boolean cooperating) {
        // Cooperating extends the reach from 14 to 20 blocks.
        return cooperating ? 20.0D : 14.0D;
    }

    /**
     * The nearest living entity (along the look ray) whose center lies within 1.6 blocks
     * of that ray, within {@code range}, or {@code null}.
     */
    public static LivingEntity findTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        // Coarse prefilter: the eye-to-end box padded by 1.2; the exact ray test comes below.
        AABB box = new AABB(eye, end).m_82400_(1.2D);
        LivingEntity best = null;
        double bestAlong = Double.MAX_VALUE;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                en -> en != player && en.m_6084_())) {
            // Measures from mid-height of the entity, not from its feet.
            Vec3 center = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5D, 0);
            double along = center.m_82546_(eye).m_82526_(look);
            // A negative value means the entity is behind the player; beyond range means it is
            // past the ray end. Both are skipped.
            if (along <= 0 || along > range) {
                continue;
            }
            // Distance from the centre to the matching point on the ray, e.g. a mob 10 ahead and 1
            // to the side gives along 10, perp 1 and qualifies. The winner is the smallest along,
            // not the smallest perp.
            double perp = eye.m_82549_(look.m_82490_(along)).m_82554_(center);
            if (perp <= 1.6D && along < bestAlong) {
                bestAlong = along;
                best = e;
            }
        }
        return best;
    }

    /**
     * Where the player is aiming: the center of the block hit, or the range end.
     */
    public static Vec3 blockHit(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(range));
        BlockHitResult result = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // A hit returns the hit block's centre, not the exact face point; a miss returns the
        // full-range end.
        return result.m_6662_() == HitResult.Type.BLOCK
                ? Vec3.m_82512_(result.m_82425_())
                : end;
    }

    /**
     * Animates a tendril line from the player's eyes to {@code hit} and bursts
     * corruption particles at the hit point.
     */
    public static void lash(ServerPlayer player, Vec3 hit) {
        Vec3 origin = player.m_146892_();
        List<BlockPos> line = lineToward(origin, hit, player.m_20183_());
        ParasiteAbilityManager.animate(player, line, 8, 6, 8);
        Fx.particles((ServerLevel) player.m_9236_(), ModParticles.CORRUPTION.get(), hit.f_82479_, hit.f_82480_,
                hit.f_82481_, 14, 0.3, 0.3, 0.3, 0.05D);
    }

    /**
     * Block-snapped straight line from {@code from} to {@code to}, one block per unit of
     * distance, without repeats. Blocks close to {@code avoid} (the player's block) are
     * skipped so the tendril isn't planted in the player's face.
     */
    private static List<BlockPos> lineToward(Vec3 from, Vec3 to, BlockPos avoid) {
        List<BlockPos> out = new ArrayList<>();
        // Samples at t = 1/steps … 1, so the origin is never sampled and the last sample is
        // exactly to; e.g. a distance of 7.4 gives 7 samples.
        int steps = Math.max(1, (int) Math.round(from.m_82554_(to)));
        BlockPos last = null;
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos bp = BlockPos.m_274561_(
                    from.f_82479_ + (to.f_82479_ - from.f_82479_) * t,
                    from.f_82480_ + (to.f_82480_ - from.f_82480_) * t,
                    from.f_82481_ + (to.f_82481_ - from.f_82481_) * t);
            // Checking only the previous block is enough, because a straight line never returns to
            // an earlier block. last is not updated for skipped blocks.
            if (bp.equals(last) || bp.m_123331_(avoid) <= 2.0D) {
                continue;
            }
            out.add(bp);
            last = bp;
        }
        return out;
    }
}
