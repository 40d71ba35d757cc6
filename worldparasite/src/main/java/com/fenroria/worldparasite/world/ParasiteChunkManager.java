package com.fenroria.worldparasite.world;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;

/**
 * Keeps the area the parasite is actively occupying loaded: the core area plus
 * the chunks of the first tendril tips, via expiring tickets that the caller
 * refreshes.
 */
public final class ParasiteChunkManager {

    private ParasiteChunkManager() {
    }

    /**
     * If the refresh calls stop, the tickets run out after 400 ticks and the area can unload.
     */
    private static final int LIFESPAN = 400; // ticks (+ refreshed every REFRESH_INTERVAL)
    /** Caller should call keepActiveAreaLoaded() every REFRESH_INTERVAL server ticks. */
    public static final int REFRESH_INTERVAL = 10;
    /**
     * Caps how many extra tickets one refresh adds. Only the first 32 tips in list order are kept
     * loaded.
     */
    private static final int MAX_TIP_CHUNKS = 32;

    private static final TicketType<ChunkPos> TICKET =
        TicketType.m_9465_("worldparasite_spread", Comparator.comparingLong(ChunkPos::m_45588_), LIFESPAN);

    /** Re-adds the spread-area tickets. Call every REFRESH_INTERVAL ticks. */
    public static void keepActiveAreaLoaded(ServerLevel level, ParasiteWorldData data) {
        BlockPos core = data.getCorePosition();
        // With no core nothing is refreshed, and the existing tickets run out.
        if (core == null) return;

        ServerChunkCache cache = level.m_7726_();
        ChunkPos corePos = new ChunkPos(core);
        // radius in chunks, clamped to 1..2
        int radius = Mth.m_14045_(data.getTerrainRadius() / 16 + 1, 1, 2);
        cache.m_8387_(TICKET, corePos, radius, corePos);

        List<BlockPos> tips = data.getTendrilTips();
        int max = Math.min(tips.size(), MAX_TIP_CHUNKS);
        for (int i = 0; i < max; i++) {
            ChunkPos tipPos = new ChunkPos(tips.get(i));
            cache.m_8387_(TICKET, tipPos, 0, tipPos); // just the tip chunk
        }
    }

}
