package com.fenroria.worldparasite.world;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Purifier protection wards. A powered Purifier refreshes its ward here;
 * {@link #isWarded} then answers whether a position sits inside any fresh ward.
 */
public final class PurifierWards {

    /** Ward radius, in blocks. */
    public static final int WARD_RADIUS = 8;
    /** A ward entry not refreshed within this many ticks stops counting. */
    private static final long FRESH_TICKS = 100;

    /**
     * Keyed by dimension, then by pos.m_121878_(). isWarded turns the key back into a position with
     * BlockPos.m_122022_. There is one entry per position, and a refresh overwrites its time and
     * radius in place.
     */
    private static final Map<ResourceKey<Level>, Map<Long, Ward>> WARDS = new ConcurrentHashMap<>();

    private PurifierWards() {}

    private static final class Ward {
        long time;
        int radius;

        Ward(long time, int radius) {
            this.time = time;
            this.radius = radius;
        }
    }

    /** Records or renews the ward at {@code pos} with the given radius. */
    public static void refresh(Level level, BlockPos pos, long gameTime, int radius) {
        Map<Long, Ward> wards = WARDS.computeIfAbsent(level.m_46472_(), dim -> new ConcurrentHashMap<>());
        Ward ward = wards.get(pos.m_121878_());
        if (ward == null) {
            wards.put(pos.m_121878_(), new Ward(gameTime, radius));
        } else {
            ward.time = gameTime;
            ward.radius = radius;
        }
    }

    /** Drops the ward at {@code pos} immediately. */
    public static void remove(Level level, BlockPos pos) {
        Map<Long, Ward> wards = WARDS.get(level.m_46472_());
        if (wards != null) wards.remove(pos.m_121878_());
    }

    /** Whether {@code target} is within any fresh Purifier's protective bubble. */
    public static boolean isWarded(ServerLevel level, BlockPos target) {
        // Fast path: with no wards, nothing can be warded and there is nothing to purge.
        Map<Long, Ward> wards = WARDS.getOrDefault(level.m_46472_(), Map.of());
        if (wards.isEmpty()) {
            return false;
        }
        long now = level.m_46467_();
        boolean warded = false;
        Iterator<Map.Entry<Long, Ward>> it = wards.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Ward> entry = it.next();
            Ward ward = entry.getValue();
            // A ward still counts exactly FRESH_TICKS ticks after its refresh. Refreshed at 1000,
            // it counts at 1100 and is dropped at 1101. Stale entries are purged only here, when
            // isWarded runs.
            if (now - ward.time > FRESH_TICKS) {
                it.remove(); // stale: no longer refreshed
                continue;
            }
            // The loop keeps going after a hit so that every stale entry is purged in the same
            // call.
            if (!warded) {
                // The radius is squared in long and compared against the value from m_123331_.
                long rSq = (long) ward.radius * ward.radius;
                if (BlockPos.m_122022_(entry.getKey()).m_123331_(target) <= rSq) {
                    warded = true;
                }
            }
        }
        return warded;
    }
}
