package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.ApBlockMap;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.util.Fx;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Drives the spread, breach and decay of the Artificial Parasite wave.
 */
public final class ApSpreadManager {

    private static final int SPREAD_PER_TICK = 48;
    private static final int DECAY_PER_TICK = 160;
    private static final int MAX_BLOCKS = Integer.MAX_VALUE;
    /** Sphere radius of the core mass placed at the origin. */
    private static final int CORE_RADIUS = 3;
    /** Runaway guard: stop growing the frontier past this many candidates. */
    private static final int FRONTIER_CAP = 16384;
    /** Late-game breach lays this many blocks per tick along the path. */
    private static final int BREACH_BLOCKS_PER_TICK = 5;
    /** Number of frontier heads sampled per nearest-first pick during a surge. */
    private static final int DIRECTED_SAMPLE = 12;

    private ApSpreadManager() {
    }

    /** Starts the spread with a core sphere just above {@code origin}. */
    public static void begin(ServerLevel level, BlockPos origin) {
        ApSpreadData data = ApSpreadData.get(level);
        data.setActive(true);
        data.setDecaying(false);
        data.setBreachAllowed(false);
        data.frontier.clear();
        buildCoreSphere(level, data, origin.m_7494_());
        data.m_77762_();
    }

    /** Fills a sphere with core mass, recording the originals, then seeds the
     * frontier from the shell around it. Parasite-corrupted cells keep their
     * true original for the decay restore. */
    private static void buildCoreSphere(ServerLevel level, ApSpreadData data, BlockPos center) {
        ParasiteWorldData wp = ParasiteWorldData.get(level);
        int r = CORE_RADIUS;
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    if (x * x + y * y + z * z > r * r) continue;
                    BlockPos p = center.m_7918_(x, y, z);
                    if (!level.m_46749_(p)) continue;
                    BlockState s = level.m_8055_(p);
                    if (s.m_60713_(ModBlocks.AP_CORE_MASS.get()) || s.m_60734_() == Blocks.f_50752_) continue;
                    // The original is captured before the cell is overwritten. Cells skipped above
                    // are neither recorded nor replaced.
                    ResourceLocation original = originalOf(level, wp, p, s);
                    if (original != null) data.record(p, original);
                    level.m_7731_(p, ModBlocks.AP_CORE_MASS.get().m_49966_(), 2);
                }
            }
        }
        // Seed the frontier from the shell around the sphere.
        int b = r + 2;
        for (int x = -b; x <= b; x++) {
            for (int y = -b; y <= b; y++) {
                for (int z = -b; z <= b; z++) {
                    int d2 = x * x + y * y + z * z;
                    // With r = 3 and b = 5, only cells with squared distance in (9, 25] are
                    // seeded, so the filled sphere itself is never queued.
                    if (d2 <= r * r || d2 > b * b) continue;
                    BlockPos p = center.m_7918_(x, y, z);
                    if (level.m_46749_(p) && ApBlockMap.apFor(level.m_8055_(p)) != null) {
                        data.frontier.add(p.m_7949_());
                    }
                }
            }
        }
    }

    /** Re-seeds the frontier around {@code pos}; scans a wider area if nothing
     * was seeded and the frontier is empty. */
    public static void reseed(ServerLevel level, BlockPos pos) {
        ApSpreadData data = ApSpreadData.get(level);
        // Reseeding is refused once the frontier reaches a quarter of the cap, 4096 entries.
        if (!data.isActive() || data.isDecaying()
                || data.getOriginals().size() >= MAX_BLOCKS
                || data.frontier.size() >= FRONTIER_CAP / 4) return;
        boolean seeded = false;
        for (Direction d : Direction.values()) {
            BlockPos p = pos.m_121945_(d);
            if (level.m_46749_(p) && ApBlockMap.apFor(level.m_8055_(p)) != null) {
                data.frontier.add(p.m_7949_());
                seeded = true;
            }
        }
        if (level.m_46749_(pos) && ApBlockMap.apFor(level.m_8055_(pos)) != null) {
            data.frontier.add(pos.m_7949_());
            seeded = true;
        }
        // The wide scan covers 13 × 5 × 13 = 845 cells. It runs only when the direct neighbours
        // gave nothing and the frontier is already empty.
        if (!seeded && data.frontier.isEmpty()) {
            int r = 6;
            for (int x = -r; x <= r; x++) {
                for (int y = -2; y <= 2; y++) {
                    for (int z = -r; z <= r; z++) {
                        BlockPos p = pos.m_7918_(x, y, z);
                        if (level.m_46749_(p) && ApBlockMap.apFor(level.m_8055_(p)) != null) {
                            data.frontier.add(p.m_7949_());
                        }
                    }
                }
            }
        }
    }

    /** Switches the spread into decay. */
    public static void beginDecay(ServerLevel level) {
        ApSpreadData data = ApSpreadData.get(level);
        // An idle spread is left alone. A spread already decaying only has its frontier cleared
        // again.
        if (!data.isActive() && !data.isDecaying()) return;
        data.setActive(false);
        data.setDecaying(true);
        data.frontier.clear();
        data.m_77762_();
    }

    public static void serverTick(ServerLevel level) {
        ApSpreadData data = ApSpreadData.get(level);
        // Decay takes precedence over an active spread.
        if (data.isDecaying()) {
            tickDecay(level, data);
            return;
        }
        if (!data.isActive()) return;
        spread(level, data);
        if (data.isBreachAllowed()) tickBreach(level, data);
    }

    /** Squared distance from the parasite core at which the breach pierces it. */
    private static double breachTriggerSq() {
        // For example, a heartEncaseRadius of 5 gives r = 7 and a trigger of 49. Any value below 4
        // is raised to a radius of 6.
        int r = Math.max(6, ParasiteConfig.heartEncaseRadius() + 2);
        return (double) r * r;
    }

    private static void spread(ServerLevel level, ApSpreadData data) {
        if (data.getOriginals().size() >= MAX_BLOCKS) return;
        ParasiteWorldData wp = ParasiteWorldData.get(level);
        BlockPos wpCore = wp.isActive() && !wp.isDying() ? wp.getCorePosition() : null;
        ArrayDeque<BlockPos> frontier = data.frontier;
        int budget = SPREAD_PER_TICK;
        int processed = 0;
        boolean changed = false;
        while (!frontier.isEmpty() && processed < budget) {
            BlockPos pos = frontier.poll();
            processed++;
            if (!level.m_46749_(pos)) {
                // Not loaded — keep it for later instead of dropping the wave.
                frontier.addLast(pos);
                continue;
            }
            BlockState state = level.m_8055_(pos);
            Block ap = ApBlockMap.apFor(state);
            if (ap == null || PurifierWards.isWarded(level, pos)) continue;
            convert(level, data, wp, pos, state, ap);
            changed = true;
            // Pierce the core as soon as a conversion lands within trigger range.
            if (wpCore != null && data.isBreachAllowed() && pos.m_123331_(wpCore) <= breachTriggerSq()) {
                pierceCore(level, wp, data, wpCore);
                // Clearing wpCore makes the core pierce at most once per call.
                wpCore = null; // core is gone; stop probing this tick
            }
            if (data.getOriginals().size() >= MAX_BLOCKS) break;
            // Neighbours are only queued below the cap. There is no duplicate check, so a position
            // can be queued more than once.
            if (frontier.size() < FRONTIER_CAP) {
                for (Direction dir : Direction.values()) {
                    BlockPos n = pos.m_121945_(dir);
                    if (level.m_46749_(n) && ApBlockMap.apFor(level.m_8055_(n)) != null) {
                        frontier.add(n);
                    }
                }
            }
        }
        if (changed) data.m_77762_();
    }

    /**
     * Burst of spread biased toward {@code target}, converting up to
     * {@code blocks} blocks. Only a small nearest-first sample of the frontier
     * is examined per pick, never the whole frontier.
     */
    public static void surgeToward(ServerLevel level, BlockPos target, int blocks) {
        ApSpreadData data = ApSpreadData.get(level);
        if (!data.isActive() || data.isDecaying()) return;
        ParasiteWorldData wp = ParasiteWorldData.get(level);
        BlockPos wpCore = wp.isActive() && !wp.isDying() ? wp.getCorePosition() : null;
        ArrayDeque<BlockPos> frontier = data.frontier;
        int converted = 0;
        int pops = 0;
        int maxPops = blocks * 6 + Math.min(frontier.size(), 1024);
        // pops counts every iteration, including unloaded re-queues and skipped cells. This bounds
        // the loop when nothing converts; for example blocks 10 with a frontier of 5000 gives 60 +
        // 1024 = 1084 pops.
        while (!frontier.isEmpty() && converted < blocks && pops++ < maxPops) {
            BlockPos pos = pollNearest(frontier, target);
            if (pos == null) continue;
            if (!level.m_46749_(pos)) {
                frontier.addLast(pos);
                continue;
            }
            BlockState state = level.m_8055_(pos);
            Block ap = ApBlockMap.apFor(state);
            if (ap == null || PurifierWards.isWarded(level, pos)) continue;
            convert(level, data, wp, pos, state, ap);
            converted++;
            // Check the breach on every conversion, as in the normal spread.
            if (wpCore != null && data.isBreachAllowed() && pos.m_123331_(wpCore) <= breachTriggerSq()) {
                pierceCore(level, wp, data, wpCore);
                wpCore = null;
            }
            // Re-feed with the fresh ring and let it re-sort on the next pop.
            for (Direction dir : Direction.values()) {
                BlockPos n = pos.m_121945_(dir);
                if (level.m_46749_(n) && ApBlockMap.apFor(level.m_8055_(n)) != null) {
                    // Neighbours go on the head so the next pollNearest sample sees them first.
                    frontier.addFirst(n);
                }
            }
        }
        if (converted > 0) data.m_77762_();
    }

    /** Reverts up to {@code blocks} recorded AP blocks nearest {@code toward}. */
    public static void recede(ServerLevel level, BlockPos toward, int blocks) {
        ApSpreadData data = ApSpreadData.get(level);
        if (!data.isActive() && !data.isDecaying()) return;
        if (data.getOriginals().isEmpty()) return;
        // Keep the nearest positions in a bounded farthest-eviction heap over a
        // capped sample of the recorded originals.
        PriorityQueue<BlockPos> nearest = new PriorityQueue<>((first, second) ->
                Double.compare(toward.m_123331_(second), toward.m_123331_(first)));
        int scanned = 0;
        for (BlockPos p : data.getOriginals().keySet()) {
            nearest.add(p);
            if (nearest.size() > blocks) {
                nearest.poll();
            }
            // Only the first FRONTIER_CAP keys in the map's iteration order are considered, so the
            // result is nearest within that sample, not across every record.
            if (++scanned >= FRONTIER_CAP) {
                break;
            }
        }
        int reverted = 0;
        BlockPos closest = null;
        // Iterating a PriorityQueue is not ordered, so closest is found by its own minimum search.
        // revertApBlock removes map entries here, after the key-set loop has finished.
        for (BlockPos p : nearest) {
            if (closest == null || toward.m_123331_(p) < toward.m_123331_(closest)) closest = p;
            if (revertApBlock(level, data, p)) reverted++;
        }
        if (reverted > 0) {
            data.m_77762_();
            if (closest != null) {
                level.m_5594_(null, closest, SoundEvents.f_215735_, SoundSource.BLOCKS, 1.2F, 0.5F);
                level.m_8767_(ModParticles.CORRUPTION.get(), closest.m_123341_() + 0.5, closest.m_123342_() + 0.8, closest.m_123343_() + 0.5,
                        12, 1.5, 1.0, 1.5, 0.03);
            }
        }
    }

    /**
     * Allows the breach and plots a straight path from the nearest converted
     * block to the parasite core; the path is laid in {@link #tickBreach}.
     */
    public static void beginBreach(ServerLevel level, BlockPos wpCore) {
        ApSpreadData data = ApSpreadData.get(level);
        data.setBreachAllowed(true);
        plotBreach(level, data, wpCore);
    }

    private static void plotBreach(ServerLevel level, ApSpreadData data, BlockPos wpCore) {
        data.breachPath.clear();
        BlockPos start = null;
        double best = Double.MAX_VALUE;
        int scanned = 0;
        for (BlockPos p : data.getOriginals().keySet()) {
            double d = wpCore.m_123331_(p);
            if (d < best) {
                best = d;
                start = p;
            }
            if (++scanned >= FRONTIER_CAP) break;
        }
        if (start == null) return;
        BlockPos cur = start;
        int guard = 256;
        // The path excludes start and ends at wpCore unless the guard runs out first, so a start
        // more than 256 steps away gives a truncated path.
        while (guard-- > 0 && !cur.equals(wpCore)) {
            cur = stepToward(cur, wpCore);
            data.breachPath.addLast(cur.m_7949_());
        }
    }

    /** Steps one block along the axis with the largest remaining distance. */
    private static BlockPos stepToward(BlockPos from, BlockPos to) {
        int dx = to.m_123341_() - from.m_123341_();
        int dy = to.m_123342_() - from.m_123342_();
        int dz = to.m_123343_() - from.m_123343_();
        int ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        // Ties go to x, then z, then y. From (0,0,0) to (3,1,2) the steps are x, x, z, x, z, y:
        // six steps, equal to the Manhattan distance.
        if (ax >= ay && ax >= az) return from.m_7918_(dx > 0 ? 1 : -1, 0, 0);
        if (az >= ay) return from.m_7918_(0, 0, dz > 0 ? 1 : -1);
        return from.m_7918_(0, dy > 0 ? 1 : -1, 0);
    }

    /** Lays the breach path a few blocks per tick and pierces the core once
     * the path comes within trigger range. */
    private static void tickBreach(ServerLevel level, ApSpreadData data) {
        ParasiteWorldData wp = ParasiteWorldData.get(level);
        BlockPos wpCore = wp.isActive() && !wp.isDying() ? wp.getCorePosition() : null;
        if (wpCore == null) {
            // Core already gone — nothing left to breach.
            data.breachPath.clear();
            return;
        }
        if (data.breachPath.isEmpty()) {
            // Re-plot periodically while the path is empty.
            if (level.m_46467_() % 40L == 0L) {
                plotBreach(level, data, wpCore);
            }
            return;
        }
        int laid = 0;
        while (laid < BREACH_BLOCKS_PER_TICK && !data.breachPath.isEmpty()) {
            BlockPos p = data.breachPath.pollFirst();
            if (!level.m_46749_(p)) {
                // Returning instead of skipping keeps the path in order; an unloaded head stalls
                // the whole breach until it passes the m_46749_ check.
                data.breachPath.addFirst(p); // re-queue, try again when loaded
                return;
            }
            // The pierce happens before anything is placed at p. With a trigger radius of at least
            // 6, the laid path stops short of the core itself.
            if (p.m_123331_(wpCore) <= breachTriggerSq()) {
                pierceCore(level, wp, data, wpCore);
                return;
            }
            // Air becomes tendril; unmapped or already-AP cells are skipped.
            BlockState s = level.m_8055_(p);
            Block ap = s.m_60795_() ? ModBlocks.AP_TENDRIL.get() : ApBlockMap.apFor(s);
            // Skipped cells do not count toward laid, so one tick can consume more than
            // BREACH_BLOCKS_PER_TICK path entries.
            if (ap == null || ApBlockMap.isAp(s.m_60734_())) {
                continue;
            }
            ResourceLocation original = originalOf(level, wp, p, s);
            if (original != null) {
                data.record(p, original);
            }
            level.m_7731_(p, ap.m_49966_(), 2);
            Fx.particles(level, ParticleTypes.f_235898_, p.m_123341_() + 0.5, p.m_123342_() + 0.6, p.m_123343_() + 0.5,
                    2, 0.25, 0.25, 0.25, 0.02);
            laid++;
        }
        if (!data.breachPath.isEmpty() && level.m_46467_() % 10L == 0L) {
            BlockPos head = data.breachPath.peekFirst();
            level.m_5594_(null, head, SoundEvents.f_215753_, SoundSource.BLOCKS, 1.4F, 0.55F);
        }
    }

    private static void pierceCore(ServerLevel level, ParasiteWorldData wp, ApSpreadData data, BlockPos wpCore) {
        data.breachPath.clear();
        level.m_5594_(null, wpCore, SoundEvents.f_215771_, SoundSource.HOSTILE, 2.0F, 0.6F);
        Fx.particles(level, ParticleTypes.f_235902_, wpCore.m_123341_() + 0.5, wpCore.m_123342_() + 0.5,
                wpCore.m_123343_() + 0.5, 1, 0, 0, 0, 0);
        Fx.particles(level, ParticleTypes.f_235898_, wpCore.m_123341_() + 0.5, wpCore.m_123342_() + 0.5,
                wpCore.m_123343_() + 0.5, 60, 2.0, 2.0, 2.0, 0.15);
        ParasiteDeathManager.heartLost(level, wp);
        data.m_77762_();
    }

    /**
     * Pop up to {@link #DIRECTED_SAMPLE} candidates off the head of the
     * frontier, remove the one closest to {@code target}, and push the rest
     * back onto the head preserving their order. It favours whatever is
     * nearest within the sampled window only.
     */
    private static BlockPos pollNearest(ArrayDeque<BlockPos> frontier, BlockPos target) {
        BlockPos best = frontier.pollFirst();
        if (best == null) return null;
        double bestD = target.m_123331_(best);
        ArrayDeque<BlockPos> rest = null;
        // The sample goes into rest in reverse with addFirst and is pushed back with addFirst,
        // which reverses it again and keeps the frontier order. For a head of [A, B, C] where B is
        // nearest, rest becomes [C, A] and the frontier head becomes [A, C].
        for (int i = 1; i < DIRECTED_SAMPLE; i++) {
            BlockPos p = frontier.pollFirst();
            if (p == null) break;
            if (rest == null) rest = new ArrayDeque<>(DIRECTED_SAMPLE);
            double d = target.m_123331_(p);
            if (d < bestD) {
                rest.addFirst(best);
                best = p;
                bestD = d;
            } else {
                rest.addFirst(p);
            }
        }
        if (rest != null) {
            while (!rest.isEmpty()) {
                frontier.addFirst(rest.pollFirst());
            }
        }
        return best;
    }

    private static void convert(ServerLevel level, ApSpreadData data, ParasiteWorldData wp, BlockPos pos, BlockState state, Block ap) {
        // Capture a revertible original — the true one for parasite cells —
        // before covering it.
        ResourceLocation original = originalOf(level, wp, pos, state);
        if (original != null) {
            data.record(pos, original);
        }
        level.m_7731_(pos, ap.m_49966_(), 2);
        // There is a 1 in 24 chance of a particle per conversion.
        if (level.f_46441_.m_188503_(24) == 0) {
            level.m_8767_(ModParticles.CORRUPTION.get(),
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.7, pos.m_123343_() + 0.5,
                    1, 0.2, 0.2, 0.2, 0.01);
        }
    }

    /** The block a conversion of {@code pos} should be able to restore: a
     * parasite cell gives its recorded original (or a guess), anything else
     * gives itself. */
    private static ResourceLocation originalOf(ServerLevel level, ParasiteWorldData wp, BlockPos pos, BlockState state) {
        Block block = state.m_60734_();
        if (BlockCorruptionMap.isParasite(block)) {
            // Removing the entry moves the restore duty from the parasite data to this spread. A
            // second call for the same position finds nothing and falls back to the guess.
            ResourceLocation wpOrig = wp.getOriginalBlocks().remove(pos.m_7949_());
            wp.markSpreadDirty();
            return wpOrig != null ? wpOrig : ForgeRegistries.BLOCKS.getKey(BlockCorruptionMap.originalGuess(block));
        }
        return ForgeRegistries.BLOCKS.getKey(block);
    }

    /**
     * Reverts AP cells around {@code center} to their recorded originals (or a
     * guess). Bounded by {@code cap}; returns the number reverted.
     */
    public static int revertArea(ServerLevel level, BlockPos center, int radiusXZ, int radiusY, int cap) {
        ApSpreadData data = ApSpreadData.get(level);
        if (!data.isActive() && !data.isDecaying()) {
            return 0;
        }
        int count = 0;
        // Each loop checks cap, so exactly cap cells at most are reverted. The scanned box is
        // (2·radiusXZ+1)² × (2·radiusY+1) cells.
        for (int y = -radiusY; y <= radiusY && count < cap; y++) {
            for (int x = -radiusXZ; x <= radiusXZ && count < cap; x++) {
                for (int z = -radiusXZ; z <= radiusXZ && count < cap; z++) {
                    if (revertApBlock(level, data, center.m_7918_(x, y, z))) {
                        count++;
                    }
                }
            }
        }
        if (count > 0) data.m_77762_();
        return count;
    }

    private static boolean revertApBlock(ServerLevel level, ApSpreadData data, BlockPos pos) {
        if (!level.m_46749_(pos)) return false;
        Block block = level.m_8055_(pos).m_60734_();
        // Core mass is never reverted here; tickDecay has no such exclusion. A non-AP cell returns
        // false and keeps its originals entry.
        if (!ApBlockMap.isAp(block) || block == ModBlocks.AP_CORE_MASS.get()) return false;
        // The entry is removed whether or not it existed; without a record the ApBlockMap guess is
        // used.
        ResourceLocation rl = data.getOriginals().remove(pos.m_7949_());
        Block original = rl != null ? ForgeRegistries.BLOCKS.getValue(rl) : ApBlockMap.originalGuess(block);
        if (original == null) original = Blocks.f_50016_;
        level.m_7731_(pos, original.m_49966_(), 2);
        return true;
    }

    private static void tickDecay(ServerLevel level, ApSpreadData data) {
        Map<BlockPos, ResourceLocation> originals = data.getOriginals();
        // Decay ends only when every record has been handled, so unloaded entries keep it running.
        if (originals.isEmpty()) {
            data.reset();
            return;
        }
        int done = 0;
        // Unloaded entries are skipped without counting toward done, so one tick may walk many of
        // them. They stay until a later tick can revert them.
        Iterator<Map.Entry<BlockPos, ResourceLocation>> it = originals.entrySet().iterator();
        while (it.hasNext() && done < DECAY_PER_TICK) {
            Map.Entry<BlockPos, ResourceLocation> e = it.next();
            BlockPos p = e.getKey();
            if (!level.m_46749_(p)) {
                // Not loaded: keep the entry so a later tick can revert it.
                continue;
            }
            Block cur = level.m_8055_(p).m_60734_();
            if (ApBlockMap.isAp(cur)) {
                Block original = ForgeRegistries.BLOCKS.getValue(e.getValue());
                if (original == null) original = Blocks.f_50016_;
                level.m_7731_(p, original.m_49966_(), 2);
                if (level.f_46441_.m_188503_(24) == 0) {
                    level.m_8767_(ModParticles.CORRUPTION.get(),
                            p.m_123341_() + 0.5, p.m_123342_() + 0.6, p.m_123343_() + 0.5,
                            1, 0.2, 0.2, 0.2, 0.01);
                }
            }
            // Entries whose cell is no longer AP are dropped without restoring anything.
            it.remove();
            done++;
        }
        data.m_77762_();
    }
}
