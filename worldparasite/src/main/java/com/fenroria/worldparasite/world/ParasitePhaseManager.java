package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.WorldParasite;
import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.entity.parasite.ProgenitorEntity;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.util.SphereGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Drives the parasite lifecycle.
 *
 * <ul>
 *   <li>DORMANT  — waits for the spawn delay.</li>
 *   <li>EMERGENCE — seeds a heart at the surface with a small natural corrupted mound.</li>
 *   <li>later phases — unlock tendrils/World-End behaviour as surface corruption accumulates.</li>
 * </ul>
 */
public final class ParasitePhaseManager {

    private ParasitePhaseManager() {}

    /** Spawns the parasite once world age reaches the spawn delay. */
    public static void tickDormant(ServerLevel level, ParasiteWorldData data) {
        if (data.getWorldAge() >= ParasiteConfig.spawnDelay()) {
            spawnParasite(level, data);
        }
    }

    /** Seeds the parasite on the surface near world spawn. */
    public static void spawnParasite(ServerLevel level, ParasiteWorldData data) {
        // The surface position is picked with the level's own random source.
        spawnParasiteAtCore(level, data, findSurfaceSpawn(level, level.f_46441_));
        WorldParasite.LOGGER.info("[World Parasite] Seeded on the surface near world spawn.");
    }

    /**
     * Seeds the parasite (heart + a small natural corrupted mound) at a chosen surface core, marks it
     * active, and seeds the initial frontier. No explicit spawn check — the caller's decision.
     */
    public static void spawnParasiteAtCore(ServerLevel level, ParasiteWorldData data, BlockPos core) {
        // Phase and radii are set first, then the mound is grown. Only after that is the frontier
        // seeded from the core and the spread marked dirty.
        data.setCorePosition(core);
        data.setActive(true);
        data.setPhase(ParasitePhase.EMERGENCE);
        data.setCoreRadius(INITIAL_CORE_RADIUS);
        data.setTerrainRadius(0);
        growInitialBlob(level, data, core);
        // The mound is now the centre of the frontier the spread grows outward from.
        data.seedFrontier(core);
        data.markSpreadDirty();
        data.m_77762_();
        ParasiteChunkManager.keepActiveAreaLoaded(level, data);
        WorldParasite.LOGGER.info("[World Parasite] Seeded a heart + starter mound at {}", core);
    }

    /** At emergence: a small hemispherical mound of corruption with the heart at its centre. */
    private static void growInitialBlob(ServerLevel level, ParasiteWorldData data, BlockPos center) {
        for (BlockPos pos : SphereGenerator.solid(center, INITIAL_BLOB_RADIUS)) {
            if (pos.equals(center)) continue;
            if (pos.m_123342_() > center.m_123342_()) continue;        // hemisphere: at or below the soil
            if (!level.m_46749_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            // Existing parasite blocks are skipped so a repeated seeding never records a parasite
            // block as an original.
            if (state.m_60713_(Blocks.f_50752_) || BlockCorruptionMap.isParasite(state.m_60734_())) continue;
            if (level.m_7702_(pos) != null) continue;
            // Only the core ball is sealed; the outer mound takes its material's corrupted counterpart so the
            // dome blends into the biome.
            Block replacement = center.m_123331_(pos) <= INITIAL_CORE_RADIUS * INITIAL_CORE_RADIUS
                    ? ModBlocks.PARASITE_CORE_MASS.get()
                    : BlockCorruptionMap.corruptedFor(state);
            // Blocks without a corrupted counterpart are left as they were, and nothing is
            // recorded for them.
            if (replacement == null) continue;
            ResourceLocation origId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
            // The original id is stored before the block is overwritten. A block without a
            // registry key is still overwritten, but unrecorded.
            if (origId != null) data.recordOriginal(pos, origId);
            level.m_7731_(pos, replacement.m_49966_(), 2);
        }
        // The heart sits at the core.
        BlockState cur = level.m_8055_(center);
        // The heart always replaces whatever is at the centre. Its original is recorded only when
        // that block is not already a parasite block.
        if (!BlockCorruptionMap.isParasite(cur.m_60734_())) {
            ResourceLocation origId = ForgeRegistries.BLOCKS.getKey(cur.m_60734_());
            if (origId != null) data.recordOriginal(center, origId);
        }
        level.m_7731_(center, ModBlocks.PARASITE_HEART.get().m_49966_(), 2);
        data.setHeartPosition(center);
    }

    /**
     * Reinforces a solid shell of Parasite Core Mass around the Heart. The shell's radius grows with the
     * number of corrupted blocks (capped by config) and never engulfs a capture organ. Called
     * periodically so the shell regrows wherever it was cleared.
     */
    private static void encaseHeart(ServerLevel level, ParasiteWorldData data) {
        BlockPos heart = data.getHeartPosition();
        if (heart == null) return;
        if (!level.m_46749_(heart)) return;   // don't touch unloaded chunks
        // The radius grows by 1 per 2000 recorded originals and is clamped to
        // 2..heartEncaseRadius. For example, 9000 originals give 2 + 4 = 6 if the config allows
        // it.
        int radius = Mth.m_14045_(2 + data.getOriginalBlocks().size() / 2000, 2, ParasiteConfig.heartEncaseRadius());
        for (BlockPos pos : SphereGenerator.solid(heart, radius)) {
            if (pos.equals(heart) || !level.m_46749_(pos) || nearOrgan(data, pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50752_) || BlockCorruptionMap.isParasite(state.m_60734_())
                    || level.m_7702_(pos) != null) continue;
            // Fill open air and anything that has a corrupted counterpart.
            if (!state.m_60795_() && BlockCorruptionMap.corruptedFor(state) == null) continue;
            ResourceLocation origId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
            if (origId != null) data.recordOriginal(pos, origId);
            level.m_7731_(pos, ModBlocks.PARASITE_CORE_MASS.get().m_49966_(), 2);
        }
    }

    /** {@code true} if {@code p} is within a capture organ's field so it is left intact. */
    private static boolean nearOrgan(ParasiteWorldData data, BlockPos p) {
        for (ParasiteWorldData.Organ organ : data.getOrgans()) {
            // A squared distance of 4.0 means within 2 blocks of the organ.
            if (organ.pos().m_123331_(p) <= 4.0) return true;
        }
        return false;
    }

    /** A random surface position near world spawn, standing on solid ground without fluid. */
    private static BlockPos findSurfaceSpawn(ServerLevel level, RandomSource rng) {
        BlockPos spawn = level.m_220360_();
        // Makes up to 24 tries, each within ±96 blocks of world spawn on both horizontal axes.
        int range = 96;
        for (int attempt = 0; attempt < 24; attempt++) {
            int x = spawn.m_123341_() + Mth.m_216271_(rng, -range, range);
            int z = spawn.m_123343_() + Mth.m_216271_(rng, -range, range);
            // x >> 4 and z >> 4 are chunk coordinates; the chunk is requested before its heightmap
            // is read.
            level.m_6325_(x >> 4, z >> 4);
            int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // A height at the bottom of the world means an empty column, so it is rejected.
            if (surfaceY <= level.m_141937_() + 1) continue;
            BlockState top = level.m_8055_(new BlockPos(x, surfaceY - 1, z));
            // The block under the surface must be non-air and hold no fluid.
            if (top.m_60795_() || !top.m_60819_().m_76178_()) continue;          // needs solid, dry ground
            return new BlockPos(x, surfaceY, z);
        }
        // Fallback: the spawn column itself (we always need a parasite somewhere).
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.m_123341_(), spawn.m_123343_());
        return new BlockPos(spawn.m_123341_(), surfaceY, spawn.m_123343_());
    }

    /**
     * Release the parasite at a specific position — used when a Containment Syringe carrying it is
     * destroyed. Seeds the heart + a starter mound there, unless a parasite is already active, retreating
     * or dying, in which case only a burst of corruption particles is shown.
     */
    public static void spawnParasiteAt(ServerLevel level, BlockPos near) {
        ParasiteWorldData data = ParasiteWorldData.get(level);
        // A release never restarts or replaces an infestation in progress.
        if (data.isActive() || data.isRetreating() || data.isDying()) {
            // Already infesting or mid-retreat/dying: never restart it, just show the release.
            if (level.m_46749_(near)) level.m_8767_(ModParticles.CORRUPTION.get(),
                    near.m_123341_() + 0.5, near.m_123342_() + 0.5, near.m_123343_() + 0.5,
                    30, 0.6, 0.6, 0.6, 0.05);
            return;
        }
        // Move the release up to the surface of its column.
        BlockPos core = near;
        // When this check fails, the release stays at the given position. It also stays there over
        // an empty column.
        if (level.m_46805_(near)) {
            int y = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    near.m_123341_(), near.m_123343_());
            if (y > level.m_141937_() + 1) core = new BlockPos(near.m_123341_(), y, near.m_123343_());
        }
        spawnParasiteAtCore(level, data, core);
        WorldParasite.LOGGER.info("[World Parasite] Released from a destroyed syringe at {}", core);
    }

    public static void tick(ServerLevel level, ParasiteWorldData data) {
        data.incrementPhaseTicks();

        // Keep regrowing the shell around the heart (throttled — no need to rebuild the sphere every tick).
        if (data.getHeartPosition() != null && level.m_46467_() % 100 == 0) {
            encaseHeart(level, data);
        }

        // Time-based escalation to World End.
        if (data.getPhase() != ParasitePhase.WORLD_END
                && data.getTicksSinceSpawn() >= ParasiteConfig.worldEndDays() * 24000L) {
            data.setPhase(ParasitePhase.WORLD_END);
            // Returning here leaves mob assimilation and progression to the next call, which runs
            // in the new phase.
            return;
        }

        ParasitePhase phase = data.getPhase();

        // From TENDRILS on (every 2 s): assimilate mobs inside the corruption.
        if (phase.atLeast(ParasitePhase.TENDRILS) && data.getPhaseTicks() % 40 == 0) {
            assimilateMobsInZone(level, data);
        }

        // Phase progression based on how many blocks have been corrupted.
        int corrupted = data.getOriginalBlocks().size();
        // Thresholds count recorded originals. Each call advances at most one phase, so a large
        // count climbs over several ticks. ASSIMILATION only moves on by time.
        switch (data.getPhase()) {
            case DORMANT -> { /* nothing to do */ }
            case EMERGENCE -> {
                if (corrupted >= 12) data.setPhase(ParasitePhase.EXPANSION);
            }
            case EXPANSION -> {
                if (corrupted >= 80) data.setPhase(ParasitePhase.TENDRILS);
            }
            case TENDRILS -> {
                if (corrupted >= 1500) data.setPhase(ParasitePhase.ASSIMILATION);
            }
            case ASSIMILATION -> tickAssimilation(level, data);
            case WORLD_END -> tickWorldEnd(level, data);
        }
    }

    private static void tickAssimilation(ServerLevel level, ParasiteWorldData data) {
        // After the configured assimilation time, move on to World End.
        if (data.getTicksSinceSpawn() >= ParasiteConfig.assimilationDays() * 24000L) {
            data.setPhase(ParasitePhase.WORLD_END);
        }
    }

    private static final int INITIAL_BLOB_RADIUS = 4;    // small starter mound at the core centre
    private static final int INITIAL_CORE_RADIUS = 2;    // a small sealed core ball in the centre

    /**
     * Assimilate mobs that have wandered into the parasite zone. The search radius tracks how far the
     * colony has spread (the largest of its tendril reach, surface radius and terrain radius), clamped
     * to 48..256 blocks. The cap grows with the current threat and the player count.
     */
    private static void assimilateMobsInZone(ServerLevel level, ParasiteWorldData data) {
        BlockPos core = data.getCorePosition();
        if (core == null) return;
        int reach = Math.max(data.getTendrilReach(), Math.max(data.getSurfaceRadius(), data.getTerrainRadius()));
        // A reach of 30 gives 48; a reach of 300 gives 256.
        int radius = Math.min(256, Math.max(48, reach));
        // Scale with the player count: widen the assimilation cap on a crowded server.
        int max = (int) Math.ceil((2 + Math.round(14.0F * AssimilationManager.threat()))
                * ModParasiteMobs.playerScale(level));
        AssimilationManager.assimilateInCorruption(level, core.m_123341_(), core.m_123342_(), core.m_123343_(),
                radius, max);
    }

    private static void tickWorldEnd(ServerLevel level, ParasiteWorldData data) {
        // First tick into World End: start a long thunderstorm and announce it.
        if (data.getPhaseTicks() == 1) {
            level.m_8606_(0, 1_000_000, true, true);
            level.m_5594_(null, level.m_220360_(), SoundEvents.f_215769_, SoundSource.HOSTILE, 4.0f, 0.6f);
        }
        // Every 10 seconds, spawn World End mobs around each survival player.
        if (level.m_46467_() % 200 == 0) {
            for (ServerPlayer player : level.m_6907_()) {
                if (!player.m_7500_() && !player.m_5833_()) {
                    ModParasiteMobs.spawnWorldEnd(level, player.m_20183_());
                }
            }
        }
        // Periodically begin a Progenitor summon if none is already near the core.
        BlockPos core = data.getCorePosition();
        // Summon attempts are at least one day apart, even when the setting is 0 or negative.
        int period = Math.max(1, ParasiteConfig.worldEndProgenitorDays()) * 24000;
        // No attempt is made while any Progenitor is inside the box grown by 256 blocks around the
        // core.
        if (core != null && data.getPhaseTicks() % period == 0
                && level.m_45976_(ProgenitorEntity.class,
                        new AABB(core).m_82400_(256)).isEmpty()) {
            ProgenitorSummonManager.begin(level, Vec3.m_82512_(core), null);
        }
    }
}
