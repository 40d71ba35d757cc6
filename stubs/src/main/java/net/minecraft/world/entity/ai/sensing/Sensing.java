// Stand-in for Minecraft's Sensing (host, not the mod's code): line-of-sight checks from the mob's eyes, cached for the current tick.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Sensing {
    private final Mob mob;
    private final Set<Integer> seen = new HashSet<>();
    private final Set<Integer> unseen = new HashSet<>();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public void tick() {
        seen.clear();
        unseen.clear();
    }

    /** hasLineOfSight: no colliding block between the mob's eyes and the entity's eyes. */
    public boolean m_148306_(Entity entity) {
        int id = entity.m_19879_();
        if (seen.contains(id)) return true;
        if (unseen.contains(id)) return false;
        boolean visible = entity.m_9236_() == mob.m_9236_() && canSee(entity);
        (visible ? seen : unseen).add(id);
        return visible;
    }

    private boolean canSee(Entity entity) {
        Vec3 from = new Vec3(mob.m_20185_(), mob.m_20188_(), mob.m_20189_());
        Vec3 to = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        if (from.distanceToSqr(to) > 128.0 * 128.0) return false;
        return mob.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob))
                .m_6662_() == HitResult.Type.MISS;
    }
}
