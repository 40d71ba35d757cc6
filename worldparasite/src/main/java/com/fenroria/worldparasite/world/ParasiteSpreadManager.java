package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.BlockCorruptionMap;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Advances the parasite each spread step.
 *
 * Organic growth: the frontier spreads outward from the core, converting neighbors with an organic
 * probability. Hunting bias steers the frontier toward the nearest player (or their last scent); an
 * intelligence curve makes it weak at first and sharper over days. Originals are recorded so wipes
 * can restore them. Disconnected masses are re-joined by tendrils, and adjacent water is corrupted.
 */
public final class ParasiteSpreadManager {

    private static final int CORE_RADIUS = 4;

    /** Radius around the core within which purifier wards are ignored. */
    private static final int CORE_AURA = 6;
    /**
     * Treat as read-only. dirsToward copies this order into SHUFFLE, so reordering it would change
     * tie-breaking for every directed step.
     */
    private static final Direction[] DIRS = Direction.values();
    /**
     * Shared scratch buffer that both shuffledDirs and dirsToward return. Each call overwrites it,
     * so a caller must finish iterating before the next call. Code reached from inside stepFrom's
     * direction loop iterates DIRS, never SHUFFLE, for this reason.
     */
    private static final Direction[] SHUFFLE = Direction.values();

    /** Disconnected masses within this many blocks of the connected body get a reconnect tendril. */
    private static final int RECONNECT_RADIUS = 48;
    private static final int TENDRIL_BLOCKS_PER_TICK = 3;
    /** A full connectivity recompute is forced every this many spread steps. */
    private static final int REVALIDATE_STEPS = 120;

    /** Samples examined for the hunting steer — keeps selection ~O(1) as the frontier grows. */
    private static final int DIRECTED_SAMPLE = 12;
    /** The hunter leads its target — it pursues where the prey is GOING, not where it stands.
     *  Blocks projected ahead at full IQ. */
    private static final int LEAD_MAX_BLOCKS = 24;
    /** Minimum steering strength once the parasite has reached the tendril phase. */
    private static final float STEER_FLOOR = 0.6f;
    /** Last seen position per player — no persistent state needed. */
    private static final Map<UUID, BlockPos> PREY_HISTORY = new HashMap<>();
    /** Charge-pounce: when the nearest frontier cell is this close to the prey, the budget is
     *  multiplied and steering goes to full strength. */
    private static final int SURGE_RANGE = 10;
    private static final float SURGE_BUDGET_MULT = 3f;

    /** Lakes corrupt outward up to this many water blocks horizontally. */
    private static final int MAX_WATER_WIDTH = 10;

    private ParasiteSpreadManager() {
    }

    /**
     * One spread step for a level. Acts every cadence ticks of the phase (every tick at World's
     * End), after a connectivity recompute when one is due. One budget, held in a one-element
     * array, is shared by all cells polled in the step.
     */
    public static void tick(ServerLevel level, ParasiteWorldData data) {
        BlockPos core = data.getCorePosition();
        if (core == null) return;

        ParasitePhase phase = data.getPhase();
        if (phase == ParasitePhase.DORMANT) return;
        // World's End ignores pacing: the parasite eats everything at full speed.
        boolean worldEnd = phase == ParasitePhase.WORLD_END;

        // Only act every `cadence` ticks for the current phase.
        int cadence = worldEnd ? 1 : Math.max(1, phase.spreadSpeedTicks());
        if (data.getTicksSinceSpawn() % cadence != 0) return;

        // Example: 27 recorded originals give radius 3, and 64 or more hit the cap of 4. An empty
        // record still gives 1, because the size is floored at 1.
        data.setCoreRadius(Math.min(CORE_RADIUS,
                (int) Math.cbrt(Math.max(1, data.getOriginalBlocks().size()))));

        if (data.frontier.isEmpty()) {
            data.seedFrontier(core); // empty after a reload
        }

        // Periodically force a full connectivity recompute.
        if (++data.sinceRevalidate >= REVALIDATE_STEPS) {
            data.sinceRevalidate = 0;
            data.markSpreadDirty();
        }

        if (data.spreadDirty) {
            recomputeConnectivity(level, data);
            data.spreadDirty = false;
        }

        float iq = worldEnd ? 1f : Math.min(1f, intelligence(data) + ParasiteOrganManager.intelligenceBonus(data));
        // From the tendril phase on, steering never drops below the floor; IQ still scales speed.
        float steerIq = worldEnd ? 1f : phase.atLeast(ParasitePhase.TENDRILS) ? Math.max(iq, STEER_FLOOR) : iq;

        // Hunt the nearest player; without one, keep steering toward the last scent.
        BlockPos target = null;
        BlockPos preyPos = null;
        ServerPlayer prey = nearestPrey(level, core);
        if (prey != null) {
            preyPos = prey.m_20183_();
            target = leadTarget(prey, steerIq); // intercept point
            data.scentTarget = target;
        } else if (data.scentTarget != null) {
            target = data.scentTarget;          // steer toward the last scent
            // Without a live player, the stored scent also serves as the prey position, so a surge
            // can still trigger against it.
            preyPos = data.scentTarget;
        }
        // At or below this level, steering is dropped entirely: polls come from the head and
        // directions are shuffled.
        BlockPos huntTarget = target;
        if (steerIq <= 0.05f) target = null;

        int perTick;
        boolean surge = false;
        if (worldEnd) {
            // Example: 30 blocks per tick gives 6,000. Smaller configs are lifted to 4,000.
            perTick = Math.max(4000, ParasiteConfig.blocksPerTick() * 200);
        } else {
            int base = ParasiteConfig.blocksPerTick();
            // Example: iq 0.5 and a hunt multiplier of 3 give 2; a surge then triples that to 6.
            float mult = 1f + iq * (float) (ParasiteConfig.huntSpeedMultiplier() - 1.0);
            // Charge-pounce: if an edge cell is within lunge range of the prey, the budget is
            // multiplied and steering goes to full strength.
            if (preyPos != null) {
                BlockPos edge = nearestFrontier(data.frontier, preyPos);
                // Compares squared distances, so within 10 blocks means at most 100. Only the part
                // of the frontier that nearestFrontier scans is considered.
                if (edge != null && edge.m_123331_(preyPos) <= SURGE_RANGE * SURGE_RANGE) {
                    surge = true;
                    steerIq = 1f; // lunges straight: no wobble up close
                    target = huntTarget;
                }
            }
            if (surge) mult *= SURGE_BUDGET_MULT;
            // Breathe: the budget swells and recedes so spread reads as alive, not mechanical.
            float pulse = 1f + 0.45f * Mth.m_14031_(level.m_46467_() * 0.007853982f);
            perTick = Math.max(1, Math.round(base * mult * pulse));
            // Halving comes after surge and pulse, and never drops the budget below 1.
            if (data.getOrganStagger() > 0) perTick = Math.max(1, perTick / 2);
        }

        int[] budget = {perTick};
        int pops = 0;
        // Caps polls per step. Cells re-queued as pending (budget spent, chance failed, ward,
        // radius) would otherwise cycle without end. Example: perTick 10 with 5,000 frontier cells
        // allows 80 + 1536 = 1616 polls.
        int maxPops = perTick * 8 + Math.min(data.frontier.size(), 1536);
        while (budget[0] > 0 && !data.frontier.isEmpty() && pops++ < maxPops) {
            // With probability steerIq, the cell nearest the target within a head sample is taken;
            // otherwise plain FIFO order applies.
            BlockPos from = (target != null && level.f_46441_.m_188501_() < steerIq)
                    ? pollDirected(data.frontier, target) : data.frontier.pollFirst();
            if (from == null) break;
            stepFrom(level, data, from, budget, target, steerIq);
        }

        if (!data.tendrilPath.isEmpty()) layReconnectTendril(level, data);

        if (ParasiteConfig.corruptWater()) {
            if (data.waterFrontier.isEmpty() && !data.getCorruptedWater().isEmpty()
                    && data.getTicksSinceSpawn() % 40 == 0) {
                reseedWaterFlood(level, data);
            }
            if (!data.waterFrontier.isEmpty()) tickWaterSpread(level, data);
        }

        data.m_77762_();
    }

    /** Re-enqueue the shore of already-corrupted water that still borders clean water. Capped, and
     *  runs only when the water frontier has gone empty. */
    private static void reseedWaterFlood(ServerLevel level, ParasiteWorldData data) {
        int scanned = 0;
        for (long posLong : data.getCorruptedWater()) {
            // Only the first 20,000 entries in iteration order are checked per reseed.
            if (++scanned > 20_000) break;
            BlockPos p = BlockPos.m_122022_(posLong);
            if (!level.m_46749_(p)) continue;
            if (level.m_8055_(p).m_60734_() != ModBlocks.CORRUPTED_WATER_BLOCK.get()) continue;
            if (bordersCleanWater(level, p)) {
                // Reseeded cells carry the full width. Horizontally they grow again only where
                // they border solid corruption, which resets the distance to 0; vertical steps
                // still proceed.
                data.waterFrontier.addLast(new ParasiteWorldData.WaterCell(p.m_121878_(), MAX_WATER_WIDTH));
            }
        }
    }

    /**
     * Tries the six neighbours of one frontier cell. The cell is re-queued at the tail while any
     * convertible neighbour is untried or refused, and dropped once none remain. The shared budget
     * is decremented in place.
     */
    private static void stepFrom(ServerLevel level, ParasiteWorldData data, BlockPos p,
                                 int[] budget, BlockPos target, float iq) {
        if (!level.m_46749_(p)) {
            // Not loaded this tick — park it, never forget it.
            data.frontier.addLast(p);
            return;
        }
        if (!BlockCorruptionMap.isParasite(level.m_8055_(p).m_60734_())) return; // reverted since enqueue

        BlockPos core = data.getCorePosition();
        // Wards never leash the parasite close to its core.
        boolean ignoreWard = core.m_123331_(p) <= CORE_AURA * CORE_AURA;
        boolean pending = false; // THIS block still has convertible neighbors to try

        Direction[] dirs = target != null && iq > 0.05f ? dirsToward(p, target) : shuffledDirs(level.f_46441_);
        for (Direction d : dirs) {
            BlockPos n = p.m_121945_(d);
            if (!isConvertible(level, n)) continue;
            // Budget spent: remember that this cell still has work so it stays queued.
            if (budget[0] <= 0) { pending = true; continue; }
            if (!organicAllows(level, n, p, target, iq)) { pending = true; continue; }
            // A refusal keeps the source re-queued. A warded or out-of-radius neighbour therefore
            // keeps its cell on the frontier on every pass, using polls but not budget.
            if (convert(level, data, n, ignoreWard)) {
                budget[0]--;
                data.frontier.addLast(n.m_7949_());
            } else {
                pending = true; // conversion refused (ward, radius, …) — retry later
            }
        }

        // Cells with no convertible neighbors left drop out of the frontier; the rest are re-queued.
        if (pending) data.frontier.addLast(p);
    }

    /**
     * Organic probability that a boundary neighbor actually goes. Uniform BFS diffuses in rings;
     * this favors cells already surrounded by parasite, cells next to open air, and (when hunting)
     * cells closer to the target.
     */
    private static boolean organicAllows(ServerLevel level, BlockPos n, BlockPos from, BlockPos target, float iq) {
        int corrupted = 0;
        int open = 0;
        for (Direction d : DIRS) {
            BlockState ns = level.m_8055_(n.m_121945_(d));
            if (BlockCorruptionMap.isParasite(ns.m_60734_())) {
                corrupted++;
            } else if (ns.m_60795_()) {
                open++;
            }
        }

        // The source cell is parasite and adjacent to n, so a cell reached from stepFrom always
        // counts at least 1 here.
        float chance = switch (corrupted) {
            case 0, 1 -> 0.28f;  // single-neighbor edge: timid, invites slow meandering
            case 2 -> 0.55f;     // wedge-filling
            case 3 -> 0.82f;
            default -> 1f;       // 4+ buried sides: always fill it
        };
        // Any open-air neighbor raises the chance once; fully enclosed cells are less likely.
        if (open > 0) chance = Math.min(1f, chance * 1.25f + 0.05f);
        else chance *= 0.7f;

        if (target != null && iq > 0.05f) {
            if (target.m_123331_(n) < target.m_123331_(from)) chance += (1f - chance) * iq;
            else chance *= 1f - 0.6f * iq;
        }
        return level.f_46441_.m_188501_() < chance;
    }

    /**
     * Example: with intelligenceDays 5, full intelligence comes at 120,000 ticks, and at 60,000
     * ticks this returns 0.5.
     */
    private static float intelligence(ParasiteWorldData data) {
        long full = ParasiteConfig.intelligenceDays() * 24000L;
        // A non-positive day count means no ramp: the parasite starts at full intelligence.
        if (full <= 0) return 1f;
        return Mth.m_14036_(data.getTicksSinceSpawn() / (float) full, 0f, 1f);
    }

    /**
     * Nearest to the centre of the core block, not to the frontier.
     */
    private static ServerPlayer nearestPrey(ServerLevel level, BlockPos core) {
        ServerPlayer best = null;
        double bestD = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_7500_() || p.m_5833_()) continue;
            double d = p.m_20275_(core.m_123341_() + 0.5, core.m_123342_() + 0.5, core.m_123343_() + 0.5);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** Where to pursue: the player's position extrapolated along their movement, scaled by IQ. */
    private static BlockPos leadTarget(ServerPlayer prey, float iq) {
        BlockPos cur = prey.m_20183_();
        // History is updated only on steps that actually run, so the movement measured below spans
        // one cadence interval, not one tick.
        BlockPos prev = PREY_HISTORY.put(prey.m_20148_(), cur);
        if (prev == null) return cur; // first sighting — nothing to project yet
        double vx = cur.m_123341_() - prev.m_123341_();
        double vy = cur.m_123342_() - prev.m_123342_();
        double vz = cur.m_123343_() - prev.m_123343_();
        double len = Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (len < 1.5) return cur; // standing still — cut them off where they stand
        // Example: iq 0.5 gives a lead of 12. A move of (3, 0, 4) since the last sighting (length
        // 5) projects the target (7, 0, 10) ahead.
        int lead = Math.round(LEAD_MAX_BLOCKS * iq);
        return cur.m_7918_((int) Math.round(vx / len * lead),
                (int) Math.round(vy / len * lead),
                (int) Math.round(vz / len * lead));
    }

    /** Take the frontier cell nearest the target out of a bounded head sample; the rest go back
     *  to the head of the frontier. */
    private static BlockPos pollDirected(ArrayDeque<BlockPos> frontier, BlockPos target) {
        BlockPos best = frontier.pollFirst();
        if (best == null) return null;
        double bestD = target.m_123331_(best);
        ArrayDeque<BlockPos> rest = null;
        for (int i = 1; i < DIRECTED_SAMPLE; i++) {
            BlockPos p = frontier.pollFirst();
            if (p == null) break;
            if (rest == null) rest = new ArrayDeque<>(DIRECTED_SAMPLE);
            double d = target.m_123331_(p);
            if (d < bestD) {
                // The displaced best and every other sampled cell go back to the head, so sampling
                // never pushes them behind later arrivals.
                rest.addFirst(best);
                best = p;
                bestD = d;
            } else {
                rest.addFirst(p);
            }
        }
        if (rest != null) {
            while (!rest.isEmpty()) frontier.addFirst(rest.pollFirst());
        }
        return best;
    }

    /** Fisher–Yates shuffle of the static buffer — zero allocation on the hottest path. */
    private static Direction[] shuffledDirs(RandomSource rng) {
        for (int i = SHUFFLE.length - 1; i > 0; i--) {
            int j = rng.m_188503_(i + 1);
            Direction t = SHUFFLE[i];
            SHUFFLE[i] = SHUFFLE[j];
            SHUFFLE[j] = t;
        }
        return SHUFFLE;
    }

    /** Target-nearest-first ordering via selection sort over the six directions. */
    private static Direction[] dirsToward(BlockPos from, BlockPos to) {
        System.arraycopy(DIRS, 0, SHUFFLE, 0, SHUFFLE.length);
        int dx = to.m_123341_() - from.m_123341_();
        int dy = to.m_123342_() - from.m_123342_();
        int dz = to.m_123343_() - from.m_123343_();
        for (int i = 0; i < SHUFFLE.length - 1; i++) {
            int best = i;
            long bestKey = towardKey(SHUFFLE[i], dx, dy, dz);
            for (int j = i + 1; j < SHUFFLE.length; j++) {
                long k = towardKey(SHUFFLE[j], dx, dy, dz);
                if (k < bestKey) { bestKey = k; best = j; }
            }
            if (best != i) {
                Direction t = SHUFFLE[i];
                SHUFFLE[i] = SHUFFLE[best];
                SHUFFLE[best] = t;
            }
        }
        return SHUFFLE;
    }

    /**
     * Key is the squared remaining gap after one step in d, so the smallest key closes the gap
     * most. Example: gap (5, 0, 1) gives EAST 17 and SOUTH 25, so EAST sorts first. Only a
     * strictly smaller key moves a direction, so ties keep DIRS order.
     */
    private static long towardKey(Direction d, int dx, int dy, int dz) {
        long ax = dx - d.m_122429_(), ay = dy - d.m_122430_(), az = dz - d.m_122431_();
        return ax * ax + ay * ay + az * az;
    }

    /**
     * Pre-check for stepFrom. convert repeats these tests and adds the ward and radius limits.
     */
    private static boolean isConvertible(ServerLevel level, BlockPos n) {
        if (!level.m_46749_(n)) return false;
        BlockState s = level.m_8055_(n);
        if (s.m_60713_(Blocks.f_50752_) || BlockCorruptionMap.isParasite(s.m_60734_())) return false;
        if (level.m_7702_(n) != null) return false; // block entities stay intact
        return BlockCorruptionMap.corruptedFor(s) != null; // no corrupted form → not convertible
    }

    /**
     * Convert one position: overwrite, remember the original for wipe-restore, reveal with a particle.
     * {@code ignoreWard} lets the conversion proceed inside purifier wards.
     */
    private static boolean convert(ServerLevel level, ParasiteWorldData data, BlockPos pos, boolean ignoreWard) {
        if (!level.m_46749_(pos)) return false; // never sprout in unloaded terrain
        BlockState current = level.m_8055_(pos);
        if (current.m_60713_(Blocks.f_50752_) || BlockCorruptionMap.isParasite(current.m_60734_())) return false;
        if (level.m_7702_(pos) != null) return false; // block entities stay intact
        if (!ignoreWard && PurifierWards.isWarded(level, pos)) return false;

        BlockPos core = data.getCorePosition();

        // Hard radius bound, skipped only when the server opts into unlimited spread.
        double dSq = core.m_123331_(pos);
        if (!ParasiteConfig.unlimitedSpread()) {
            long max = ParasiteConfig.maxSpreadRadius();
            // Squared compare: a maxSpreadRadius of 64 allows squared distances up to 4096.
            if (dSq > max * max) return false;
        }

        Block target;
        // 16 is CORE_RADIUS squared written out; changing CORE_RADIUS does not move this bound.
        // Neighbours reached through stepFrom already needed a corrupted form in isConvertible, so
        // core mass only replaces blocks that have one.
        if (dSq <= 16.0D) {
            // Close to the core: the parasite's own core mass.
            target = ModBlocks.PARASITE_CORE_MASS.get();
        } else {
            target = BlockCorruptionMap.corruptedFor(current);
            if (target == null) return false; // no corrupted form for this block
        }

        if (current.m_60713_(target)) return false; // already the target block

        ResourceLocation rl = ForgeRegistries.BLOCKS.getKey(current.m_60734_());
        if (rl != null) data.recordOriginal(pos, rl);

        // Foliage standing on the converted block becomes corrupted growth.
        BlockPos above = pos.m_7494_();
        boolean foliageAbove = level.m_46749_(above) && isCorruptibleFoliage(level.m_8055_(above));

        // The original is recorded and the foliage sampled before this overwrite, while the old
        // state is still in place.
        level.m_7731_(pos, target.m_49966_(), 2);

        // Track how far the spread has reached from the core.
        data.updateTendrilReach((int) Math.sqrt(dSq));

        if (foliageAbove) {
            level.m_7731_(above, ModBlocks.CORRUPTED_GROWTH.get().m_49966_(), 2);
        }

        // Adjacent water is corrupted or re-adopted as a flood source.
        if (ParasiteConfig.corruptWater()) {
            for (Direction d : DIRS) anchorWater(level, data, pos.m_121945_(d));
        }

        if (level.f_46441_.m_188503_(96) == 0) { // reveal, not saturate
            level.m_8767_(ModParticles.CORRUPTION.get(),
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                    1, 0.25, 0.25, 0.25, 0.01);
        }
        if (level.f_46441_.m_188503_(160) == 0) {
            level.m_5594_(null, pos, SoundEvents.f_215753_, SoundSource.BLOCKS,
                    0.8f, 0.5f + level.f_46441_.m_188501_() * 0.4f);
        }
        return true;
    }

    /** Foliage that turns into corrupted growth when the block below it is converted. */
    private static boolean isCorruptibleFoliage(BlockState s) {
        return s.m_60713_(Blocks.f_50034_) || s.m_60713_(Blocks.f_50359_)
                || s.m_60713_(Blocks.f_50035_) || s.m_60713_(Blocks.f_50360_)
                || s.m_204336_(BlockTags.f_13037_) || s.m_204336_(BlockTags.f_13040_);
    }

    /** Convert one still-water block to corrupted water and queue the fresh flood from it. */
    private static void seedWater(ServerLevel level, ParasiteWorldData data, BlockPos p, int hDist) {
        if (!level.m_46749_(p)) return;
        if (level.m_8055_(p).m_60734_() == Blocks.f_49990_) {
            level.m_7731_(p, ModBlocks.CORRUPTED_WATER_BLOCK.get().m_49966_(), 2);
            data.recordCorruptedWater(p);
            data.waterFrontier.addLast(new ParasiteWorldData.WaterCell(p.m_121878_(), hDist));
        }
    }

    /** Corrupt adjacent clean water, or re-adopt corrupted water as a flood source if it still
     *  borders clean water. */
    private static void anchorWater(ServerLevel level, ParasiteWorldData data, BlockPos p) {
        if (!level.m_46749_(p)) return;
        Block b = level.m_8055_(p).m_60734_();
        if (b == Blocks.f_49990_) {
            seedWater(level, data, p, 0); // adjacent to fresh corruption — full-width bleed
        } else if (b == ModBlocks.CORRUPTED_WATER_BLOCK.get() && bordersCleanWater(level, p)) {
            // Re-adopted at distance 0 because it touches a freshly converted block.
            data.waterFrontier.addLast(new ParasiteWorldData.WaterCell(p.m_121878_(), 0));
        }
    }

    private static boolean bordersCleanWater(ServerLevel level, BlockPos p) {
        for (Direction d : DIRS) {
            BlockPos n = p.m_121945_(d);
            if (level.m_46749_(n) && level.m_8055_(n).m_60734_() == Blocks.f_49990_) return true;
        }
        return false;
    }

    /** Bounded flood over the corrupted-water frontier. Horizontal steps add to the distance carried
     *  by each {@link ParasiteWorldData.WaterCell}; vertical steps don't, and cells touching solid
     *  corruption reset it to zero. */
    private static void tickWaterSpread(ServerLevel level, ParasiteWorldData data) {
        // The water budget uses the base blocks per tick only; the hunt, surge, stagger and
        // World's End scaling do not apply.
        int budget = Math.max(1, ParasiteConfig.blocksPerTick());
        while (budget-- > 0 && !data.waterFrontier.isEmpty()) {
            ParasiteWorldData.WaterCell cell = data.waterFrontier.pollFirst();
            BlockPos p = BlockPos.m_122022_(cell.posLong());
            if (!level.m_46749_(p) || level.m_8055_(p).m_60734_() != ModBlocks.CORRUPTED_WATER_BLOCK.get()) {
                continue; // unloaded or no longer corrupted water
            }
            // Full-width bleed only where the water meets solid corruption.
            int baseH = bordersSolidCorruption(level, p) ? 0 : cell.hDist();
            for (Direction d : DIRS) {
                BlockPos np = p.m_121945_(d);
                if (!level.m_46749_(np)) continue;
                BlockState ns = level.m_8055_(np);
                if (ns.m_60734_() == Blocks.f_49990_) {
                    // Example: a cell at distance 3 seeds horizontal neighbours at 4, and the
                    // cells above and below at 3. Once the distance reaches 10, horizontal seeding
                    // stops.
                    int nextH = d.m_122434_().m_122478_() ? baseH : baseH + 1;
                    if (nextH <= MAX_WATER_WIDTH) seedWater(level, data, np, nextH);
                } else if (BlockCorruptionMap.corruptedFor(ns) != null
                        && level.m_7702_(np) == null // leave block entities intact
                        && bordersSolidCorruption(level, np)) {
                    // Submerged block adjacent to parasite material: it corrupts too.
                    corruptSubmerged(level, data, np);
                }
            }
        }
    }

    /** Corrupt ONE submerged block that borders solid parasite material. Records the original so a
     *  wipe restores it. */
    private static void corruptSubmerged(ServerLevel level, ParasiteWorldData data, BlockPos pos) {
        // Unlike convert, wards always apply here, with no core-aura exemption. Near the core this
        // still places the mapped form, not core mass. The caller has already checked that the
        // chunk is loaded.
        if (PurifierWards.isWarded(level, pos)) return;
        BlockState current = level.m_8055_(pos);
        Block mapped = BlockCorruptionMap.corruptedFor(current);
        if (mapped == null) return; // no corrupted form for this block
        if (!ParasiteConfig.unlimitedSpread()) {
            BlockPos core = data.getCorePosition();
            long max = ParasiteConfig.maxSpreadRadius();
            if (core != null && core.m_123331_(pos) > max * max) return;
        }
        ResourceLocation rl = ForgeRegistries.BLOCKS.getKey(current.m_60734_());
        if (rl != null) data.recordOriginal(pos, rl);
        level.m_7731_(pos, mapped.m_49966_(), 2);
        // A fresh parasite block is itself a frontier cell.
        data.frontier.addLast(pos.m_7949_());
        BlockPos core = data.getCorePosition();
        if (core != null) data.updateTendrilReach((int) Math.sqrt(core.m_123331_(pos)));
        for (Direction d : DIRS) {
            anchorWater(level, data, pos.m_121945_(d));
        }
    }

    private static boolean bordersSolidCorruption(ServerLevel level, BlockPos p) {
        for (Direction d : DIRS) {
            BlockPos n = p.m_121945_(d);
            if (level.m_46749_(n) && BlockCorruptionMap.isParasite(level.m_8055_(n).m_60734_())) return true;
        }
        return false;
    }

    /** Re-derive the frontier from the set of tracked blocks connected to the core. If the tracked set
     *  exceeds {@code connectivityCap()} this pass is skipped and nothing changes. */
    private static void recomputeConnectivity(ServerLevel level, ParasiteWorldData data) {
        BlockPos core = data.getCorePosition();
        if (core == null) return;

        Map<BlockPos, ResourceLocation> originals = data.getOriginalBlocks();
        int cap = ParasiteConfig.connectivityCap();
        if (originals.size() > cap) return;

        // BFS over packed longs with one mutable cursor for lookups; the last chunk is cached so
        // same-chunk steps skip the chunk source lookup.
        LongOpenHashSet visited = new LongOpenHashSet(Math.max(16, originals.size() * 2));
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue(Math.max(16, originals.size() / 4));
        ArrayDeque<BlockPos> newFrontier = new ArrayDeque<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        LevelChunk cachedChunk = null;
        long cachedChunkKey = Long.MIN_VALUE;

        long coreLong = core.m_121878_();
        queue.enqueue(coreLong);
        visited.add(coreLong);

        while (!queue.isEmpty()) {
            long p = queue.dequeueLong();
            boolean pending = false; // still has a neighbor outside the tracked body — resume later
            for (Direction d : DIRS) {
                long n = BlockPos.m_121915_(p, d);
                // The core is seeded as visited and skipped, so it need not be among the recorded
                // originals.
                if (n == coreLong || visited.contains(n)) continue;
                int nx = BlockPos.m_121983_(n), ny = BlockPos.m_122008_(n), nz = BlockPos.m_122015_(n);
                cursor.m_122178_(nx, ny, nz);

                // Connectivity runs only through recorded originals; a parasite block that was
                // never recorded counts as outside the body.
                if (!originals.containsKey(cursor)) {
                    // Not part of the tracked body — this cell still borders unconverted ground.
                    pending = true;
                    continue;
                }

                long chunkKey = ChunkPos.m_45589_(nx >> 4, nz >> 4);
                if (chunkKey != cachedChunkKey) {
                    cachedChunkKey = chunkKey;
                    cachedChunk = level.m_7726_().m_7131_(nx >> 4, nz >> 4);
                }

                // Unloaded chunks are trusted as still connected.
                if (cachedChunk != null && !BlockCorruptionMap.isParasite(cachedChunk.m_8055_(cursor).m_60734_())) {
                    // Tracked but no longer parasite — drop the stale entry.
                    originals.remove(cursor);
                    pending = true;
                    continue;
                }
                visited.add(n);
                queue.enqueue(n);
            }
            // Only cells that still touch unconverted ground join the frontier.
            if (pending) newFrontier.add(BlockPos.m_122022_(p));
        }

        // Replaces the frontier wholesale with only the connected cells that still border
        // unconverted ground.
        data.frontier.clear();
        data.frontier.addAll(newFrontier);

        // Plan a tendril to any mass this pass found disconnected.
        planReconnect(level, data, originals, visited);
        // Rebuild nerve bundles for the connected body.
        ParasiteOrganManager.updateNerves(level, data, visited);
    }

    /** Pick the tracked block nearest the core that is not connected and route a tendril toward it —
     *  but only if it's within {@link #RECONNECT_RADIUS} of the connected body. */
    private static void planReconnect(ServerLevel level, ParasiteWorldData data,
                                      Map<BlockPos, ResourceLocation> originals, LongOpenHashSet visited) {
        // Every recompute discards the current tendril route, even one half laid, and plans
        // afresh.
        data.tendrilPath.clear();
        data.reconnectTarget = null;
        if (ApSpreadData.AP_PRESENT) return;
        BlockPos core = data.getCorePosition();
        if (core == null) return;

        BlockPos target = null;
        double best = Double.MAX_VALUE;
        // Only the single unconnected tracked block nearest the core is targeted per recompute.
        for (BlockPos p : originals.keySet()) {
            if (visited.contains(p.m_121878_())) continue;
            double d = core.m_123331_(p);
            if (d < best) {
                best = d;
                target = p;
            }
        }
        if (target == null) return;

        // If the target is loaded and no longer parasite, stop tracking it instead of reconnecting.
        if (level.m_46749_(target)
                && !BlockCorruptionMap.isParasite(level.m_8055_(target).m_60734_())) {
            originals.remove(target);
            return;
        }

        // Start from the connected cell nearest the target rather than always from the core.
        BlockPos start = core;
        double bestStart = core.m_123331_(target);
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (var it = visited.iterator(); it.hasNext(); ) {
            long packed = it.nextLong();
            probe.m_122178_(BlockPos.m_121983_(packed), BlockPos.m_122008_(packed), BlockPos.m_122015_(packed));
            double d = probe.m_123331_(target);
            if (d < bestStart) {
                bestStart = d;
                start = probe.m_7949_();
            }
        }
        // Squared compare: 48 blocks means 2304.
        if (start.m_123331_(target) > RECONNECT_RADIUS * RECONNECT_RADIUS) return;

        ArrayDeque<BlockPos> path = findReconnectPath(level, start, target);
        if (!path.isEmpty()) {
            data.reconnectTarget = target.m_7949_();
            data.tendrilPath.addAll(path);
        }
    }

    /**
     * Greedy walk: take axis steps toward the target (no diagonals), preferring downward on ties,
     * and bending around blocks that can't be laid on. Cells that are already parasite are walked
     * through but not added to the path. Returns an empty deque if it gets stuck or the path grows
     * too long — the next recompute retries.
     */
    private static ArrayDeque<BlockPos> findReconnectPath(ServerLevel level, BlockPos start, BlockPos target) {
        ArrayDeque<BlockPos> path = new ArrayDeque<>();
        Set<Long> seen = new HashSet<>();
        seen.add(start.m_121878_());
        BlockPos cur = start;
        // The walk is capped at 288 steps and 96 new blocks. Hitting either limit returns an empty
        // route, never a partial one.
        int guard = 288;
        while (guard-- > 0) {
            if (cur.m_123333_(target) <= 1) return path; // ortho-adjacent to the target — connected
            BlockPos next = stepToward(level, cur, target, seen);
            if (next == null) return new ArrayDeque<>(); // boxed in
            seen.add(next.m_121878_());
            cur = next;
            // Existing parasite is crossed but not queued. The start is never added, and the walk
            // stops next to the target, so neither appears in the route.
            if (!BlockCorruptionMap.isParasite(level.m_8055_(cur).m_60734_())) path.addLast(cur.m_7949_());
            if (path.size() > 96) return new ArrayDeque<>();
        }
        return new ArrayDeque<>();
    }

    private static BlockPos stepToward(ServerLevel level, BlockPos from, BlockPos to, Set<Long> seen) {
        for (Direction d : orderDirections(to.m_123341_() - from.m_123341_(),
                to.m_123342_() - from.m_123342_(), to.m_123343_() - from.m_123343_())) {
            BlockPos c = from.m_121945_(d);
            if (!seen.contains(c.m_121878_()) && isLayable(level, c)) return c;
        }
        return null;
    }

    /** Direction order for one greedy step: the axes toward the target, biggest remaining gap first
     *  (downward winning ties), then all six directions as fallback so the walk bends around walls. */
    private static Direction[] orderDirections(int dx, int dy, int dz) {
        record Step(Direction dir, int weight, int bias) {}
        List<Step> steps = new ArrayList<>();
        if (dx != 0) steps.add(new Step(dx > 0 ? Direction.EAST : Direction.WEST, Math.abs(dx), 0));
        if (dy != 0) steps.add(new Step(dy > 0 ? Direction.UP : Direction.DOWN,
                Math.abs(dy), dy < 0 ? 1 : -1));
        if (dz != 0) steps.add(new Step(dz > 0 ? Direction.SOUTH : Direction.NORTH, Math.abs(dz), 0));
        // Larger gap first. On equal gaps, the bias puts down (1) before horizontal (0) before up
        // (-1). Example: gap (3, -3, 0) tries DOWN, then EAST.
        steps.sort((a, b) -> b.weight != a.weight ? b.weight - a.weight : b.bias - a.bias);
        LinkedHashSet<Direction> order = new LinkedHashSet<>();
        for (Step s : steps) order.add(s.dir);
        // The LinkedHashSet keeps directions already added at their first position, so each of the
        // six appears once.
        order.add(Direction.DOWN);
        order.add(Direction.NORTH);
        order.add(Direction.EAST);
        order.add(Direction.SOUTH);
        order.add(Direction.WEST);
        order.add(Direction.UP);
        return order.toArray(new Direction[0]);
    }

    /** Where tendril can go: air, or loaded non-parasite blocks without a block entity that have a
     *  corrupted form. */
    private static boolean isLayable(ServerLevel level, BlockPos c) {
        if (!level.m_46749_(c)) return false;
        BlockState s = level.m_8055_(c);
        if (s.m_60795_()) return true; // open air / caves
        if (BlockCorruptionMap.isParasite(s.m_60734_()) || level.m_7702_(c) != null) return false;
        return BlockCorruptionMap.corruptedFor(s) != null;
    }

    /** Lay up to {@link #TENDRIL_BLOCKS_PER_TICK} blocks of organic tendril and queue them for spread. */
    private static void layReconnectTendril(ServerLevel level, ParasiteWorldData data) {
        // A stall leaves the route untouched and skips the completion check until the chunk loads.
        if (!layPath(level, data, data.tendrilPath, TENDRIL_BLOCKS_PER_TICK)) return;
        if (data.tendrilPath.isEmpty()) {
            data.reconnectTarget = null;
            // Route finished: force a connectivity recompute on the next step so the joined mass
            // is picked up.
            data.markSpreadDirty();
        }
    }

    /**
     * Lay up to {@code max} blocks of parasite tendril along a route, recording each original for
     * rollback and queuing it on the frontier so the spread continues from the tendril too.
     *
     * Returns {@code false} if it stalled on an unloaded chunk — the cell stays at the head of the
     * queue for a retry. Cells that can no longer take tendril are dropped.
     */
    private static boolean layPath(ServerLevel level, ParasiteWorldData data, ArrayDeque<BlockPos> queue, int max) {
        BlockPos core = data.getCorePosition();
        int laid = 0;
        while (laid < max && !queue.isEmpty()) {
            BlockPos p = queue.pollFirst();
            // Unloaded: put it back and stall rather than drop a segment of the route.
            if (!level.m_46749_(p)) {
                // Put back at the head, not the tail, so the route keeps its order.
                queue.addFirst(p);
                return false;
            }
            BlockState cur = level.m_8055_(p);
            // Skipped cells do not count toward max, so one call may drain several stale cells.
            if (BlockCorruptionMap.isParasite(cur.m_60734_()) || level.m_7702_(p) != null) continue;
            if (!cur.m_60795_() && BlockCorruptionMap.corruptedFor(cur) == null) continue; // no corrupted form

            ResourceLocation rl = ForgeRegistries.BLOCKS.getKey(cur.m_60734_());
            if (rl != null) data.recordOriginal(p, rl); // wipe-restorable like any conversion
            level.m_7731_(p, ModBlocks.PARASITE_TENDRIL.get().m_49966_(), 2);
            data.frontier.addLast(p.m_7949_());
            if (core != null) {
                data.updateTendrilReach((int) Math.sqrt(core.m_123331_(p)));
            }

            if (level.f_46441_.m_188503_(4) == 0) {
                level.m_8767_(ModParticles.CORRUPTION.get(),
                        p.m_123341_() + 0.5, p.m_123342_() + 0.7, p.m_123343_() + 0.5, 1, 0.2, 0.3, 0.2, 0.02);
            }
            laid++;
        }
        return true;
    }

    /** Bounded scan (first 8192 cells) for the frontier cell nearest the given position by squared
     *  distance. */
    private static BlockPos nearestFrontier(ArrayDeque<BlockPos> frontier, BlockPos to) {
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        int scanned = 0;
        for (BlockPos p : frontier) {
            double d = to.m_123331_(p);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
            // A larger frontier is only partly scanned, so the result is the nearest among the
            // first 8192 cells in queue order.
            if (++scanned >= 8192) break;
        }
        return best;
    }
}
