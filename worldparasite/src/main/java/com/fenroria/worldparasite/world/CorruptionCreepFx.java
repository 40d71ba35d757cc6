package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.network.CorruptionCreepPacket;

/**
 * Server-side recorder for corruption changes. A corruption step records its changes into a
 * batch that is flushed as {@link CorruptionCreepPacket}s, one per nearby player, at the end
 * of the step.
 *
 * <p>The recorded entry carries the exposed face mask and the source face. Blocks with no
 * exposed face, or with no player in range, are not recorded.</p>
 */
public final class CorruptionCreepFx {

    /** Cap on a single batch's size. */
    private static final int MAX_PER_FLUSH = 96;
    /** Distance from a player within which changes are recorded. */
    private static final int RANGE = 64;
    /**
     * Computed as an int, then widened: 64 * 64 = 4096.
     */
    private static final double RANGE_SQ = RANGE * RANGE;

    /**
     * Shared by every caller: beginStep and flush both clear it, so only one step may be in
     * progress at a time.
     */
    private static final java.util.List<long[]> BATCH = new java.util.ArrayList<>();

    private CorruptionCreepFx() {}

    /**
     * Player positions snapshot by {@link #beginStep}, stored as x, y, z triples.
     */
    private static double[] playerXyz = new double[0];

    public static void beginStep(net.minecraft.server.level.ServerLevel level) {
        BATCH.clear();
        java.util.List<net.minecraft.server.level.ServerPlayer> players = level.m_6907_();
        // Reallocated only when the player count changes; every slot is overwritten below, so no
        // stale position survives.
        if (playerXyz.length != players.size() * 3)
            playerXyz = new double[players.size() * 3];
        for (int i = 0; i < players.size(); i++) {
            net.minecraft.server.level.ServerPlayer p = players.get(i);
            playerXyz[i * 3] = p.m_20185_();
            playerXyz[i * 3 + 1] = p.m_20186_();
            playerXyz[i * 3 + 2] = p.m_20189_();
        }
    }

    /** Records one corruption change. {@code from} is the face of {@code pos} the creep entered. */
    public static void record(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos,
                              net.minecraft.core.Direction from, boolean ap) {
        // Past 96 entries, further changes in this step are dropped, not queued. With an empty
        // snapshot nothing is recorded.
        if (BATCH.size() >= MAX_PER_FLUSH || playerXyz.length == 0) return;

        // Skip blocks no player is within range of.
        if (!nearAnyPlayer(pos)) return;

        int faces = exposedFaces(level, pos);
        if (faces == 0) return; // fully buried — nothing to draw

        // Bit 9 is AP, bits 6-8 the entry face (6 when from is null), bits 0-5 the exposed faces.
        long code = (ap ? 1L << 9 : 0L)
                | (long) (from == null ? 6 : from.m_122411_()) << 6
                | (long) faces;
        BATCH.add(new long[]{pos.m_121878_(), code});
    }

    /** Sends what has accumulated. */
    public static void flush(net.minecraft.server.level.ServerLevel level) {
        if (BATCH.isEmpty()) return;
        CorruptionCreepPacket.send(level, BATCH, RANGE);
        // send has already copied each entry into per-player arrays, so clearing leaves the
        // packets unchanged.
        BATCH.clear();
    }

    private static boolean nearAnyPlayer(net.minecraft.core.BlockPos pos) {
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 0.5, z = pos.m_123343_() + 0.5;
        // Stops before an incomplete triple.
        for (int i = 0; i + 2 < playerXyz.length; i += 3) {
            double dx = playerXyz[i] - x, dy = playerXyz[i + 1] - y, dz = playerXyz[i + 2] - z;
            if (dx * dx + dy * dy + dz * dz <= RANGE_SQ) return true;
        }
        return false;
    }

    // A face counts as exposed when its neighbour is loaded and is not a solid conducting block.
    private static int exposedFaces(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos) {
        int mask = 0;
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
            net.minecraft.core.BlockPos n = pos.m_121945_(d);
            // A neighbour that is not loaded leaves its face unmarked.
            if (!level.m_46749_(n)) continue;
            if (!level.m_8055_(n).m_60804_(level, n)) mask |= 1 << d.m_122411_();
        }
        return mask;
    }
}
