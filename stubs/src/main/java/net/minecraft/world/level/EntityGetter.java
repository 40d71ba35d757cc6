// Stand-in for Minecraft's EntityGetter (host, not the mod's code): entity and player queries by box and predicate.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter);

    List<? extends Player> m_6907_();

    default <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB box) { return m_6443_(clazz, box, e -> true); }

    /** creativePlayers=true skips creative and spectator players, as the game's NO_CREATIVE_OR_SPECTATOR selector. */
    default Player m_45924_(double x, double y, double z, double dist, boolean creativePlayers) {
        Player best = null;
        double bestD = -1;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || (creativePlayers && p.m_7500_())) continue;
            double d = p.m_20275_(x, y, z);
            if ((dist < 0 || d < dist * dist) && (bestD == -1 || d < bestD)) { bestD = d; best = p; }
        }
        return best;
    }

    default Player m_45930_(Entity entity, double dist) { return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), dist, false); }

    default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }
}
