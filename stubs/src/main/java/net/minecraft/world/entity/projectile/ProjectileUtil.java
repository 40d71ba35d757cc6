// Stand-in for Minecraft's ProjectileUtil (host, not the mod's code): ray tests against blocks and entity boxes.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** What the entity hits moving along its motion this tick: the first block, or an entity before it. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(projectile.m_20184_());
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        AABB b = projectile.m_20191_();
        Vec3 d = projectile.m_20184_();
        AABB search = new AABB(b.minX + Math.min(0, d.f_82479_), b.minY + Math.min(0, d.f_82480_), b.minZ + Math.min(0, d.f_82481_),
                b.maxX + Math.max(0, d.f_82479_), b.maxY + Math.max(0, d.f_82480_), b.maxZ + Math.max(0, d.f_82481_)).m_82400_(1.0);
        EntityHitResult entityHit = m_37304_(level, projectile, from, to, search, filter);
        return entityHit != null ? entityHit : hit;
    }

    /** The entity (passing filter, inside search) whose slightly grown box the segment from-to enters first. */
    public static EntityHitResult m_37304_(Level level, Entity source, Vec3 from, Vec3 to, AABB search, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity e : level.m_6443_(Entity.class, search, e -> e != source && filter.test(e))) {
            AABB box = e.m_20191_().m_82400_(0.3);
            Vec3 at = box.contains(from) ? from : box.clip(from, to).orElse(null);
            if (at == null) continue;
            double d = from.distanceToSqr(at);
            if (d < best) { best = d; found = e; foundAt = at; }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }
}
