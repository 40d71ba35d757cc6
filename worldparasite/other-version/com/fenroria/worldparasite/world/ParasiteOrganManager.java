package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.block.ParasiteOrganBlock;
import com.fenroria.worldparasite.blockentity.machine.GeneratorBlockEntity;
import com.fenroria.worldparasite.blockentity.machine.MachineBlockEntity;
import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.energy.ModEnergyStorage;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteSporeEntity;
import com.fenroria.worldparasite.entity.parasite.ProgenitorEntity;
import com.fenroria.worldparasite.network.WorldFxPacket;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.AdvancementUtil;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.util.Fx;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Parasite organ system. The parasite grows organs out of its corruption: each organ is
 * a real block in the world, raised on tendril supports and crowned with a function block.
 * <ul>
 *   <li><b>Ganglia</b> raise mob intelligence.</li>
 *   <li><b>Spires</b> vent spores that poison nearby players.</li>
 *   <li><b>Maws</b> shoot spores at nearby players.</li>
 *   <li><b>Sclerites</b> shield nearby parasite-faction mobs.</li>
 *   <li><b>Glands</b> drain stored energy from nearby machines.</li>
 * </ul>
 *
 * <p>Organs only grow once the parasite has reached the tendril phase, and their number
 * scales with the size of the corruption. Positions are recorded in
 * {@link ParasiteWorldData}. Each organ sends a nerve pulse from the core; organs cut off
 * from the core go dormant. Breaking an organ, or smothering it in core mass, kills it,
 * and a dead organ's supports are reverted.
 */
public final class ParasiteOrganManager {

    /**
     * Static-only holder; never instantiated.
     */
    private ParasiteOrganManager() {}

    // ---- growth staging ----
    public static final int TYPE_GANGLION = 0;
    public static final int TYPE_SPIRE = 1;
    public static final int TYPE_MAW = 2;
    /** Shield organ: buffs parasite-faction mobs around it. */
    public static final int TYPE_SCLERITE = 3;
    /** Solvent gland: drains energy from nearby machines. */
    public static final int TYPE_GLAND = 4;
    /** Mob-IQ each awake ganglion adds. */
    public static final float IQ_PER_GANGLION = 0.15f;
    /** Organ cooldown (ticks) set after an organ dies or is hijacked. */
    public static final int STAGGER_TICKS = 600;

    /**
     * Intervals are in game ticks at 20 per second and are tested against level time, so every
     * level shares the same schedule.
     */
    private static final int GROW_INTERVAL = 600; // evaluate growth every 30s
    private static final int VERIFY_INTERVAL = 100; // verify organs every 5s
    private static final int BUILD_PER_TICK = 2; // queued structure blocks laid per tick
    private static final int MIN_SPACING_SQ = 24 * 24;

    public static final int MAX_GANGLIA = 3;
    private static final int MAX_SPIRES = 2;
    private static final int MAX_MAWS = 2; // floor; maw count also scales up with engine size
    private static final int MAX_MAWS_HARD_CAP = 5;
    private static final int MAW_BLOCKS_PER_EXTRA = 20000; // one extra maw per this many engine blocks
    private static final int MAX_SCLERITES = 1;
    private static final int MAX_GLANDS = 1;

    // ---- decay (retire outward organs the frontier has left behind) ----
    private static final int STALE_CHECK_INTERVAL = 2400; // every 2min and on loaded chunks only
    private static final double STALE_RADIUS = 100.0; // organs farther than this from the frontier retire

    // ---- effect periods (engine ticks) ----
    private static final int SPIRE_VENT_PERIOD = 14 * 20;
    private static final int SPIRE_VENT_RADIUS = 9;
    private static final int MAW_SHOOT_PERIOD = 70;
    private static final int MAW_RANGE = 16;
    /** Per-organ nerve pulse period (phase-offset per organ). */
    private static final int NERVE_PULSE_PERIOD = 110;
    /** Sclerite Shield pulse: how often it re-buffs the parasite-wp faction. */
    private static final int SCLERITE_PERIOD = 40;
    private static final int SCLERITE_RADIUS = 14;
    /** Solvent Gland drain cadence. */
    private static final int SOLVENT_PERIOD = 100;
    private static final int SOLVENT_RADIUS = 10;
    /** FE a gland takes from each machine per drain pulse. */
    private static final int GLAND_DRAIN = 2_500;
    /** Most machines a single gland will digest at once. */
    private static final int GLAND_MAX_TARGETS = 8;

    // ---- pending structure builds: a queue of (position, block) laid over several
    // ticks so assembly is a visible emergence, not an instant cloud of blocks ----
    private static final java.util.ArrayDeque<BuildStep> BUILD_QUEUE = new java.util.ArrayDeque<>();

    /**
     * organType is -1 for support blocks and a TYPE_ constant for the crown, which is always
     * queued last. An organ therefore only exists once its whole structure is laid.
     */
    private record BuildStep(BlockPos pos, Block block, int organType) {}

    // ================= live effects + nervous system =================

    /** Ganglion contribution to mob IQ: a fixed amount per awake ganglion. */
    public static float intelligenceBonus(ParasiteWorldData data) {
        // Dormant ganglia add nothing.
        return IQ_PER_GANGLION * data.countAwakeOrgans(TYPE_GANGLION);
    }

    /**
     * Maw budget grows with the engine: one extra maw per {@link #MAW_BLOCKS_PER_EXTRA}
     * blocks, capped by {@link #MAX_MAWS_HARD_CAP} hard safety ceiling.
     */
    private static int maxMaws(int blocks) {
        // Example: 45000 blocks gives 2 + 2 = 4 maws. From 60000 blocks on, 2 + 3 reaches the cap
        // of 5.
        return Math.min(MAX_MAWS_HARD_CAP, MAX_MAWS + blocks / MAW_BLOCKS_PER_EXTRA);
    }

    /**
     * Sync each organ's dormancy to current engine connectivity. Organs no longer
     * reachable from the core go dormant; reconnected organs wake up. Each change is
     * marked with a sound and particles.
     */
    public static void updateNerves(ServerLevel level, ParasiteWorldData data, LongOpenHashSet reachable) {
        for (var organ : data.getOrgans()) {
            BlockPos p = organ.pos();
            // reachable holds packed positions, so the organ position is compared in the same
            // packed form.
            boolean connected = reachable.contains(p.m_121878_());
            // Continue only when the dormancy flag actually changed. Sounds and particles mark
            // transitions, not steady state.
            if (!data.setOrganDormant(p, !connected)) {
                continue;
            }
            if (!connected) {
                level.m_5594_(null, p, SoundEvents.f_144214_, SoundSource.BLOCKS, 1.2f, 0.5f);
                level.m_8767_(ParticleTypes.f_123762_, p.m_123341_() + 0.5, p.m_123342_() + 0.8, p.m_123343_() + 0.5,
                        14, 0.4, 0.4, 0.4, 0.01);
            } else {
                level.m_5594_(null, p, SoundEvents.f_144212_, SoundSource.BLOCKS, 1.2f, 1.4f);
                level.m_8767_(ParticleTypes.f_175830_, p.m_123341_() + 0.5, p.m_123342_() + 0.8, p.m_123343_() + 0.5,
                        18, 0.5, 0.5, 0.5, 0.05);
            }
        }
    }

    /** Per-tick driver: lays queued builds, verifies, retires and grows organs, runs their effects. */
    public static void tick(ServerLevel level, ParasiteWorldData data) {
        // Counts down to zero and stops there. Nothing in tick reads it.
        if (data.getOrganStagger() > 0) {
            data.setOrganStagger(data.getOrganStagger() - 1);
        }

        // Assembly is always visible: lay a few queued blocks each tick.
        layBuildQueue(level, data);

        // At a multiple of 2400 all three run in this order. Verification frees dead organs from
        // the cap and spacing checks before growth looks at them.
        long t = level.m_46467_();
        if (t % VERIFY_INTERVAL == 0L) {
            verifyOrgans(level, data);
        }
        if (t % STALE_CHECK_INTERVAL == 0L) {
            retireStaleOrgans(level, data);
        }
        if (t % GROW_INTERVAL == 0L) {
            tryGrow(level, data);
        }
        behave(level, data, t);
    }

    // ================= organ check / growth =================

    /**
     * Organ count scales with the engine: at most {@code 1 + blocks/6000} organs total,
     * bounded by the sum of the per-type caps. Ganglia can grow at any size, spires and
     * maws from the first config tier, sclerites and glands from the second. The type is
     * picked at random from the eligible ones, with ganglia weighted double.
     */
    private static void tryGrow(ServerLevel level, ParasiteWorldData data) {
        // Growth waits for the queue to drain. Spacing checks only see registered organs, so a
        // second build queued now could land beside one still being laid.
        if (!data.getPhase().atLeast(ParasitePhase.TENDRILS) || !BUILD_QUEUE.isEmpty()) {
            return; // only polish the corruption that has visibly taken hold
        }
        int blocks = data.getOriginalBlocks().size();
        int maxMawsNow = maxMaws(blocks);
        // Total organ cap: the sum of the per-type caps, limited by engine size.
        int cap = Math.min(MAX_GANGLIA + MAX_SPIRES + maxMawsNow + MAX_SCLERITES + MAX_GLANDS, 1 + blocks / 6000);
        if (data.getOrgans().size() >= cap) {
            return;
        }

        // Initial capacity only; the list grows as needed.
        List<Integer> eligible = new ArrayList<>(3);
        if (data.countOrgans(TYPE_GANGLION) < MAX_GANGLIA) {
            eligible.add(TYPE_GANGLION);
            // Added twice, so with all five types eligible a ganglion is drawn 2 times in 6.
            eligible.add(TYPE_GANGLION); // ganglia form first and most often
        }
        if (blocks >= ParasiteConfig.wpTier1Blocks()) {
            if (data.countOrgans(TYPE_SPIRE) < MAX_SPIRES) {
                eligible.add(TYPE_SPIRE);
            }
            if (data.countOrgans(TYPE_MAW) < maxMawsNow) {
                eligible.add(TYPE_MAW);
            }
        }
        if (blocks >= ParasiteConfig.wpTier2Blocks()) {
            if (data.countOrgans(TYPE_SCLERITE) < MAX_SCLERITES) {
                eligible.add(TYPE_SCLERITE);
            }
            if (data.countOrgans(TYPE_GLAND) < MAX_GLANDS) {
                eligible.add(TYPE_GLAND);
            }
        }
        if (eligible.isEmpty()) {
            return;
        }

        int type = eligible.get(level.f_46441_.m_188503_(eligible.size()));
        BlockPos spot = findSpot(level, data, type);
        if (spot != null) {
            queueBuild(level, data, type, spot);
        }
    }

    /** Picks a suitable corrupted tile to anchor the organ's base. */
    @Nullable
    private static BlockPos findSpot(ServerLevel level, ParasiteWorldData data, int type) {
        var originals = data.getOriginalBlocks();
        BlockPos core = data.getCorePosition();
        if (originals.isEmpty() || core == null) {
            return null;
        }
        // Outward structures (maws, sclerites, glands) bloom at the spreading front,
        // nearest the closest player. The others scan the original-block set with a
        // stride so this stays cheap on large engines.
        Player prey = level.m_45924_(core.m_123341_() + 0.5, core.m_123342_() + 0.5, core.m_123343_() + 0.5, 256.0,
                false);
        boolean frontal = type == TYPE_MAW || type == TYPE_SCLERITE || type == TYPE_GLAND;
        // If no frontier tile is suitable, the full scan below runs instead.
        if (frontal && !data.frontier.isEmpty()) {
            BlockPos spot = bestFrontierSpot(level, data, prey, core);
            if (spot != null) {
                return spot;
            }
        }
        // Example: 100000 originals gives stride 250, so about 400 tiles are tested. Which ones
        // depends on map iteration order.
        int stride = Math.max(1, originals.size() / 400);
        int idx = 0;
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        for (BlockPos p : originals.keySet()) {
            if (idx++ % stride != 0 || !suitable(level, data, p, core)) {
                continue;
            }
            double distSq;
            // Lower score wins. Negating the squared distance to the core makes the farthest tile
            // win.
            switch (type) {
                case TYPE_GANGLION -> distSq = core.m_123331_(p);
                // With no player within 256 blocks, outward organs fall back to the farthest tile
                // from the core.
                case TYPE_MAW, TYPE_SCLERITE, TYPE_GLAND -> distSq = prey != null
                        ? prey.m_20275_(p.m_123341_(), p.m_123342_(), p.m_123343_())
                        : -core.m_123331_(p);
                default -> distSq = -core.m_123331_(p); // spires: as far from the core as possible
            }
            double score = distSq;
            if (score < bestScore) {
                bestScore = score;
                best = p;
            }
        }
        return best;
    }

    /** Nearest-the-prey suitable tile on the frontier (outward structures). */
    @Nullable
    private static BlockPos bestFrontierSpot(ServerLevel level, ParasiteWorldData data,
                                             @Nullable Player prey, BlockPos core) {
        // Same sampling as the full scan, with about 200 frontier tiles tested.
        int stride = Math.max(1, data.frontier.size() / 200);
        int idx = 0;
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        for (BlockPos p : data.frontier) {
            if (idx++ % stride != 0 || !suitable(level, data, p, core)) {
                continue;
            }
            double score = prey != null
                    ? prey.m_20275_(p.m_123341_(), p.m_123342_(), p.m_123343_())
                    : -core.m_123331_(p);
            if (score < bestScore) {
                bestScore = score;
                best = p;
            }
        }
        return best;
    }

    private static boolean suitable(ServerLevel level, ParasiteWorldData data, BlockPos p, BlockPos core) {
        // Unloaded positions are rejected before any block state is read.
        if (!level.m_46749_(p)) {
            return false;
        }
        BlockState s = level.m_8055_(p);
        // The anchor must be parasite corruption, but not core mass, the heart or an existing
        // organ.
        if (!BlockCorruptionMap.isParasite(s.m_60734_()) || s.m_60713_(ModBlocks.PARASITE_CORE_MASS.get())
                || s.m_60713_(ModBlocks.PARASITE_HEART.get())
                || s.m_60734_() instanceof ParasiteOrganBlock) {
            return false;
        }
        // Needs a free footprint: base surface plus headroom for the growing stem.
        if (!level.m_8055_(p.m_7494_()).m_60795_() || !level.m_8055_(p.m_6630_(2)).m_60795_()) {
            return false;
        }
        // Example: an encase radius of 5 gives a 9-block keep-out, so tiles under 81 squared
        // blocks from the core are rejected. It is never less than 6.
        int keepOut = Math.max(6, ParasiteConfig.heartEncaseRadius() + 4);
        // Never grow into the encased core or the apron kept clear around it.
        if (core.m_123331_(p) < keepOut * keepOut) {
            return false;
        }
        // And never into a purifier's ward.
        if (com.fenroria.worldparasite.world.PurifierWards.isWarded(level, p)) {
            return false;
        }
        for (var organ : data.getOrgans()) {
            // MIN_SPACING_SQ is 24 blocks squared, 576, measured against registered organ
            // positions only.
            if (organ.pos().m_123331_(p) < MIN_SPACING_SQ) {
                return false;
            }
        }
        return true;
    }

    /** Queues the stem + crown block ops; they stream into the world in {@link #layBuildQueue}. */
    private static void queueBuild(ServerLevel level, ParasiteWorldData data, int type, BlockPos base) {
        Block stem = ModBlocks.PARASITE_TENDRIL.get();
        switch (type) {
            case TYPE_GANGLION -> {
                // A low ganglion: four tendril braces around the head on the corruption.
                BUILD_QUEUE.add(new BuildStep(base.m_122012_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122019_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122024_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122029_().m_7494_(), stem, -1));
                // The crown is queued after its four braces, so it is laid last.
                BUILD_QUEUE.add(new BuildStep(base.m_7494_(), ModBlocks.PARASITE_GANGLION.get(), TYPE_GANGLION));
            }
            case TYPE_SPIRE -> {
                // Height is 4 or 5, so the spore spire crown sits 5 or 6 blocks above the base.
                int h = 4 + level.f_46441_.m_188503_(2);
                for (int i = 1; i <= h; i++) {
                    BUILD_QUEUE.add(new BuildStep(base.m_6630_(i), stem, -1));
                }
                BUILD_QUEUE.add(new BuildStep(base.m_6630_(h + 1), ModBlocks.SPORE_SPIRE.get(), TYPE_SPIRE));
            }
            case TYPE_MAW -> {
                BUILD_QUEUE.add(new BuildStep(base.m_122012_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122019_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122024_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122029_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_7494_(), ModBlocks.PARASITE_MAW.get(), TYPE_MAW));
            }
            case TYPE_SCLERITE -> {
                // A buttressed pillar: four braces and a stem under a cap.
                BUILD_QUEUE.add(new BuildStep(base.m_122012_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122019_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122024_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122029_().m_7494_(), stem, -1));
                // A centre stem at base+1 lifts the crown to base+2.
                BUILD_QUEUE.add(new BuildStep(base.m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_6630_(2), ModBlocks.PARASITE_SCLERITE.get(), TYPE_SCLERITE));
            }
            case TYPE_GLAND -> {
                BUILD_QUEUE.add(new BuildStep(base.m_122012_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122019_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122024_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_122029_().m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_7494_(), stem, -1));
                BUILD_QUEUE.add(new BuildStep(base.m_6630_(2), ModBlocks.PARASITE_GLAND.get(), TYPE_GLAND));
            }
            default -> {}
        }
        level.m_5594_(null, base, SoundEvents.f_215740_, SoundSource.BLOCKS, 1.2f, 0.6f);
    }

    /** Queues a full organ build at {@code base} while the parasite is active and not dying. */
    public static boolean growAt(ServerLevel level, ParasiteWorldData data, int type, BlockPos base) {
        if (!data.isActive() || data.isDying()) {
            return false;
        }
        // Unlike tryGrow, this skips the cap, eligibility and suitability checks. Any position and
        // type passed in is queued as is.
        queueBuild(level, data, type, base);
        return true;
    }

    /** Lays at most {@value #BUILD_PER_TICK} queued blocks into the world per tick. */
    private static void layBuildQueue(ServerLevel level, ParasiteWorldData data) {
        int laid = 0;
        while (laid < BUILD_PER_TICK && !BUILD_QUEUE.isEmpty()) {
            BuildStep step = BUILD_QUEUE.pollFirst();
            if (!level.m_46749_(step.pos())) {
                // The step goes back to the front and the loop stops, so build order is kept. The
                // whole queue, including builds in loaded chunks, waits until this chunk loads
                // again.
                BUILD_QUEUE.addFirst(step); // try again when the chunk is back
                break;
            }
            BlockState current = level.m_8055_(step.pos());
            if (!current.m_60795_() && !BlockCorruptionMap.isParasite(current.m_60734_())) {
                // A skipped step is dropped for good. If it was the crown step, that organ is
                // never registered, though its supports may already stand.
                continue; // a player built here mid-growth — skip, never overwrite
            }
            // The block being replaced is recorded before the overwrite so that a later revert of
            // this position has something to restore.
            ResourceLocation rl = ForgeRegistries.BLOCKS.getKey(current.m_60734_());
            if (rl != null) {
                data.recordOriginal(step.pos(), rl);
            }
            level.m_7731_(step.pos(), step.block().m_49966_(), 2);
            level.m_8767_(ModParticles.CORRUPTION.get(),
                    step.pos().m_123341_() + 0.5, step.pos().m_123342_() + 0.6, step.pos().m_123343_() + 0.5,
                    4, 0.3, 0.3, 0.3, 0.02);
            // Only crown steps carry a type of 0 or more. Support steps use -1 and are never
            // registered as organs.
            if (step.organType() >= 0) {
                data.addOrgan(step.pos(), step.organType());
                level.m_5594_(null, step.pos(), SoundEvents.f_215738_,
                        SoundSource.BLOCKS, 1.4f, 0.5f);
            }
            laid++;
        }
    }

    // ================= organ verification =================

    private static void verifyOrgans(ServerLevel level, ParasiteWorldData data) {
        if (data.getOrgans().isEmpty()) {
            return;
        }
        // Iterates a copy because organDied and removeOrgan change the organ list during the loop.
        for (var organ : List.copyOf(data.getOrgans())) {
            BlockPos pos = organ.pos();
            if (!level.m_46749_(pos)) {
                continue; // can't verify unloaded organs — leave them be
            }
            // expectedBlock maps any unknown type to the maw block, so a bad type is treated as a
            // broken maw.
            if (!level.m_8055_(pos).m_60713_(expectedBlock(organ.type()))) {
                organDied(level, data, organ); // broken / destroyed / swapped out
                continue;
            }
            // An organ whose six neighbours are all core mass is smothered and turns
            // into core mass itself.
            if (smothered(level, pos)) {
                // The organ is dropped from the data before its block is replaced, so the next
                // verify does not count the core mass as a broken organ. This path sets no
                // cooldown and leaves the supports standing.
                data.removeOrgan(pos);
                level.m_7731_(pos, ModBlocks.PARASITE_CORE_MASS.get().m_49966_(), 2);
                level.m_5594_(null, pos, SoundEvents.f_215735_, SoundSource.BLOCKS, 0.8f, 0.4f);
            }
        }
    }

    /**
     * Outward organs (maws, sclerites, glands) that the frontier has moved away from
     * are retired: their supports wither and the organ turns back into a tendril.
     */
    private static void retireStaleOrgans(ServerLevel level, ParasiteWorldData data) {
        // Without a frontier, nearFrontier would be false for every organ and all outward organs
        // would retire at once.
        if (data.frontier.isEmpty() || data.getOrgans().isEmpty()) {
            return;
        }
        for (var organ : List.copyOf(data.getOrgans())) {
            if ((organ.type() != TYPE_MAW && organ.type() != TYPE_SCLERITE && organ.type() != TYPE_GLAND)
                    || !level.m_46749_(organ.pos())) {
                continue;
            }
            if (nearFrontier(data, organ.pos())) {
                continue;
            }
            retireOrgan(level, data, organ);
        }
    }

    private static boolean nearFrontier(ParasiteWorldData data, BlockPos pos) {
        // Bounded scan: frontier sets can run to thousands of blocks on big engines;
        // only the first 40 are sampled.
        int checked = 0;
        for (BlockPos f : data.frontier) {
            // Compares squared distances: 100 * 100 = 10000.
            if (pos.m_123331_(f) <= STALE_RADIUS * STALE_RADIUS) {
                return true;
            }
            // Only the first 40 frontier entries in set iteration order are tested. An organ can
            // retire even though a later, unsampled frontier block lies within range.
            if (++checked >= 40) {
                break;
            }
        }
        return false;
    }

    private static void retireOrgan(ServerLevel level, ParasiteWorldData data, ParasiteWorldData.Organ organ) {
        data.removeOrgan(organ.pos());
        witherSupports(level, data, organ);
        // Retiring replaces the crown with a tendril and sets no cooldown, unlike organDied.
        level.m_7731_(organ.pos(), ModBlocks.PARASITE_TENDRIL.get().m_49966_(), 2);
        level.m_5594_(null, organ.pos(), SoundEvents.f_144212_, SoundSource.BLOCKS, 0.6f, 0.4f);
        level.m_8767_(ParticleTypes.f_123762_, organ.pos().m_123341_() + 0.5, organ.pos().m_123342_() + 0.8,
                organ.pos().m_123343_() + 0.5, 10, 0.3, 0.3, 0.3, 0.01);
    }

    /** Smothered: all six face-neighbours are core mass. */
    private static boolean smothered(ServerLevel level, BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (!level.m_8055_(pos.m_121945_(d)).m_60713_(ModBlocks.PARASITE_CORE_MASS.get())) {
                return false;
            }
        }
        return true;
    }

    private static Block expectedBlock(int type) {
        return switch (type) {
            case TYPE_GANGLION -> ModBlocks.PARASITE_GANGLION.get();
            case TYPE_SPIRE -> ModBlocks.SPORE_SPIRE.get();
            case TYPE_SCLERITE -> ModBlocks.PARASITE_SCLERITE.get();
            case TYPE_GLAND -> ModBlocks.PARASITE_GLAND.get();
            default -> ModBlocks.PARASITE_MAW.get();
        };
    }

    // ================= the Hijack =================

    /**
     * Hijack: the organ is removed from the parasite and replaced in place by the
     * matching graft block, registered with {@link ApGraftManager}. Sets the organ
     * cooldown and grants the player the neural graft advancement.
     */
    public static void hijack(ServerLevel level, ParasiteWorldData data, ParasiteWorldData.Organ organ,
                              ServerPlayer player) {
        BlockPos pos = organ.pos();
        data.removeOrgan(pos);
        // tick lowers this by one per tick, so 600 ticks is 30 s at 20 ticks per second.
        data.setOrganStagger(STAGGER_TICKS);
        // The grafted block is no longer parasite body, so it stops counting as
        // corruption: drop it from bookkeeping.
        data.getOriginalBlocks().remove(pos);
        data.markSpreadDirty();
        data.m_77762_();
        level.m_7731_(pos, ApGraftManager.graftBlockFor(organ.type()).m_49966_(), 2);
        ApGraftManager.register(level, pos, organ.type());
        level.m_5594_(null, pos, SoundEvents.f_215750_, SoundSource.HOSTILE, 1.4f, 0.8f);
        level.m_5594_(null, pos, SoundEvents.f_144217_, SoundSource.PLAYERS, 1.4f, 1.3f);
        Fx.particles(level, ParticleTypes.f_123745_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 40, 0.8, 0.8, 0.8, 0.06);
        AssimilationManager.assimilateNearby(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5, 20.0, 3);
        AdvancementUtil.grant(player, "neural_graft");
        player.m_5661_(Component.m_237113_(
                "The organ answers your parasite's protocol — it serves you now, for a while.")
                .m_130940_(ChatFormatting.AQUA), true);
    }

    // ================= death consequences =================

    /**
     * An organ broken in the world dies; breaking a ganglion grants the lobotomy
     * advancement to the player who did it.
     */
    public static void onOrganBroken(ServerLevel level, ParasiteWorldData data, BlockPos pos,
                                     @Nullable Player player) {
        ParasiteWorldData.Organ organ = data.organAt(pos);
        // Not a registered organ, for example a support tendril or a graft; nothing happens.
        if (organ == null) {
            return;
        }
        organDied(level, data, organ);
        if (organ.type() == TYPE_GANGLION && player instanceof ServerPlayer sp) {
            AdvancementUtil.grant(sp, "lobotomy");
        }
    }

    private static void organDied(ServerLevel level, ParasiteWorldData data, ParasiteWorldData.Organ organ) {
        data.removeOrgan(organ.pos());
        data.setOrganStagger(STAGGER_TICKS);
        BlockPos pos = organ.pos();

        level.m_5594_(null, pos, SoundEvents.f_215750_, SoundSource.HOSTILE, 1.6f, 0.7f);
        Fx.particles(level, ParticleTypes.f_235898_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5, 30, 1.2, 1.2, 1.2, 0.1);
        Fx.particles(level, ModParticles.CORRUPTION.get(), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5, 24, 1.5, 1.0, 1.5, 0.05);

        witherSupports(level, data, organ);
        AssimilationManager.assimilateNearby(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5, 20.0, 3);
    }

    /** Revert the tendril supports that were holding the organ up. */
    private static void witherSupports(ServerLevel level, ParasiteWorldData data, ParasiteWorldData.Organ organ) {
        BlockPos pos = organ.pos();
        switch (organ.type()) {
            // The crown sits on base+1 and the braces at base+1 beside it, so the braces are the
            // crown's four horizontal neighbours.
            case TYPE_GANGLION, TYPE_MAW -> witherIfTendril(level, data,
                    pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_());
            case TYPE_SPIRE -> {
                BlockPos p = pos.m_7495_();
                // Walks down the stem and stops at the first block that is not a tendril or will
                // not revert. Stems are 4–5 blocks high, so 8 covers them.
                for (int i = 0; i < 8 && witherIfTendril(level, data, p); i++) {
                    p = p.m_7495_();
                }
            }
            case TYPE_SCLERITE, TYPE_GLAND -> {
                // For these types the crown is at base+2, so the stem is just below it and the
                // braces sit beside the stem.
                BlockPos stem = pos.m_7495_();
                witherIfTendril(level, data, stem, stem.m_122012_(), stem.m_122019_(), stem.m_122029_(),
                        stem.m_122024_());
            }
            default -> {}
        }
    }

    private static boolean witherIfTendril(ServerLevel level, ParasiteWorldData data, BlockPos... positions) {
        boolean any = false;
        for (BlockPos p : positions) {
            if (level.m_46749_(p) && level.m_8055_(p).m_60713_(ModBlocks.PARASITE_TENDRIL.get())
                    && data.revertBlock(level, p)) {
                any = true;
                level.m_8767_(ModParticles.CORRUPTION.get(), p.m_123341_() + 0.5, p.m_123342_() + 0.5,
                        p.m_123343_() + 0.5, 5, 0.2, 0.2, 0.2, 0.02);
            }
        }
        return any;
    }

    // ================= phased behaviour =================

    private static void behave(ServerLevel level, ParasiteWorldData data, long t) {
        // Iterates the live list, so nothing called from this loop may add or remove organs.
        for (var organ : data.getOrgans()) {
            // floorMod keeps the offset in 0..996 even for negative packed positions. This spreads
            // organs of the same type across different ticks.
            long phase = Math.floorMod(organ.pos().m_121878_(), 997L); // de-sync organs
            // Dormant organs skip both the nerve pulse and their type's effect.
            if (data.isOrganDormant(organ.pos())) {
                continue; // severed from the engine core — inert
            }
            if ((t + phase) % NERVE_PULSE_PERIOD == 0L) {
                nervePulse(level, data, organ.pos());
            }
            switch (organ.type()) {
                case TYPE_GANGLION -> {
                    // No periodic effect beyond the nerve pulse above.
                }
                case TYPE_SPIRE -> {
                    if ((t + phase) % SPIRE_VENT_PERIOD == 0L) {
                        vent(level, organ.pos());
                    }
                }
                case TYPE_MAW -> {
                    if ((t + phase) % MAW_SHOOT_PERIOD == 0L) {
                        mawShoot(level, organ.pos());
                    }
                }
                case TYPE_SCLERITE -> {
                    if ((t + phase) % SCLERITE_PERIOD == 0L) {
                        shieldPulse(level, organ.pos());
                    }
                }
                case TYPE_GLAND -> {
                    if ((t + phase) % SOLVENT_PERIOD == 0L) {
                        solventDrain(level, organ.pos());
                    }
                }
                default -> {}
            }
        }
    }

    /**
     * Sclerite Shield: short buffs on every living parasite-faction mob in range
     * (progenitors excluded), with a ring of particles while a player is nearby.
     */
    private static void shieldPulse(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) {
            return;
        }
        AABB box = new AABB(pos).m_82400_(SCLERITE_RADIUS);
        List<LivingEntity> mobs = level.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && !(e instanceof ProgenitorEntity)
                        && ParasiteMob.isWpFaction(e));
        if (mobs.isEmpty()) {
            return;
        }
        for (LivingEntity mob : mobs) {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0, false, false));
            // The second effect is only reapplied while the mob's absorption is below 6.0.
            if (mob.m_6103_() < 6.0f) {
                // Top up the second effect only while the mob's absorption has run low.
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 60, 0, false, false));
            }
        }
        // A ward ring of particles, shown only when a player is near enough to see it.
        Player raider = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 48.0,
                false);
        if (raider != null) {
            for (int i = 0; i < 12; i++) {
                double ang = (2 * Math.PI * i) / 12;
                level.m_8767_(ParticleTypes.f_123797_,
                        pos.m_123341_() + 0.5 + Math.cos(ang) * SCLERITE_RADIUS, pos.m_123342_() + 1.0,
                        pos.m_123343_() + 0.5 + Math.sin(ang) * SCLERITE_RADIUS, 1, 0, 0.05, 0, 0);
            }
        }
    }

    /**
     * Solvent Gland: pulls stored FE out of nearby machines and generators. Only runs
     * while a player is within 96 blocks; skips warded and suppressed machines and
     * drains at most {@link #GLAND_MAX_TARGETS} machines per pulse.
     */
    private static void solventDrain(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) {
            return;
        }
        // Checked before the chunk scan, so with no player within 96 blocks the gland does no
        // work.
        Player prey = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 96.0, false);
        if (prey == null) {
            return; // nobody around — the gland stays idle
        }
        int r = SOLVENT_RADIUS;
        double r2 = (double) r * r;
        // Shifting right by 4 floors to chunk coordinates, including for negatives. Example: x =
        // -3 with r = 10 spans chunks -13>>4 = -1 through 7>>4 = 0.
        int minCX = (pos.m_123341_() - r) >> 4, maxCX = (pos.m_123341_() + r) >> 4;
        int minCZ = (pos.m_123343_() - r) >> 4, maxCZ = (pos.m_123343_() + r) >> 4;
        int targets = 0;
        long drainedTotal = 0;
        outer:
        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) {
                    continue; // unloaded chunks are left alone
                }
                for (var e : chunk.m_62954_().entrySet()) {
                    // Checked before each entry, so a pulse stops after 8 successful drains.
                    // Empty, unpowered or skipped machines do not count.
                    if (targets >= GLAND_MAX_TARGETS) {
                        break outer;
                    }
                    BlockEntity be = e.getValue();
                    if (!(be instanceof MachineBlockEntity) && !(be instanceof GeneratorBlockEntity)) {
                        continue;
                    }
                    BlockPos mp = e.getKey();
                    // Range uses squared distance, 10 * 10 = 100, from the machine to the gland
                    // position.
                    if (mp.m_123331_(pos) > r2 || com.fenroria.worldparasite.world.PurifierWards.isWarded(level, mp)
                            || com.fenroria.worldparasite.world.SuppressionField.isSuppressed(level, mp)) {
                        continue; // out of range, warded or suppressed
                    }
                    IEnergyStorage cap = be.getCapability(ForgeCapabilities.ENERGY).orElse(null);
                    if (!(cap instanceof ModEnergyStorage store)) {
                        continue; // only the mod's own energy storage can be drained
                    }
                    int have = store.getEnergyStored();
                    if (have <= 0) {
                        continue;
                    }
                    // Example: a machine holding 1000 FE loses all 1000. One pulse removes at most
                    // 8 * 2500 = 20000 FE.
                    int take = Math.min(GLAND_DRAIN, have);
                    store.setEnergy(have - take);
                    // Marks the block entity changed so the lowered energy level is kept.
                    be.m_6596_();
                    drainedTotal += take;
                    targets++;
                    digestBeam(level, pos, mp);
                }
            }
        }
        if (drainedTotal > 0) {
            level.m_5594_(null, pos, SoundEvents.f_215740_, SoundSource.BLOCKS, 1.0f, 0.6f);
            Fx.particles(level, ParticleTypes.f_123771_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1,
                    pos.m_123343_() + 0.5, 10, 0.4, 0.4, 0.4, 0.02);
            // The occasional hint that something out there is feeding on your machines.
            if (level.f_46441_.m_188503_(12) == 0) {
                Player p = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 96.0,
                        false);
                if (p instanceof ServerPlayer sp) {
                    sp.m_5661_(Component.m_237113_(
                            "Your power bleeds into the corruption — a Solvent Gland is digesting the grid.")
                            .m_130940_(ChatFormatting.DARK_GREEN), true);
                }
            }
        }
    }

    /** A particle arc from a drained machine up over the gap to the gland's crown. */
    private static void digestBeam(ServerLevel level, BlockPos gland, BlockPos machine) {
        // Quadratic Bezier with the control point raised above the higher end.
        double x0 = machine.m_123341_() + 0.5, y0 = machine.m_123342_() + 0.6, z0 = machine.m_123343_() + 0.5;
        double x1 = gland.m_123341_() + 0.5, y1 = gland.m_123342_() + 1.1, z1 = gland.m_123343_() + 0.5;
        double cx = (x0 + x1) / 2.0 , cz = (z0 + z1) / 2.0;
        // The curve passes below its control point. With both ends at the same height h, the apex
        // at t = 0.5 is h + 1.5.
        double cy = Math.max(y0, y1) + 3.0;
        int steps = 12;
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            double omt = 1 - t;
            double x = omt * omt * x0 + 2 * omt * t * cx + t * t * x1;
            double y = omt * omt * y0 + 2 * omt * t * cy + t * t * y1;
            double z = omt * omt * z0 + 2 * omt * t * cz + t * t * z1;
            level.m_8767_(ParticleTypes.f_123771_, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
        }
        level.m_8767_(ParticleTypes.f_235898_, x0, y0 + 0.3, z0, 4, 0.2, 0.2, 0.2, 0.01);
    }

    private static final double NERVE_SPEED = 2.2; // blocks/tick the pulse travels at

    /**
     * A nerve pulse travelling from the engine core to an organ, sent to clients as a
     * world effect. Its duration follows the distance, clamped to 20–100 ticks. Only
     * sent while a player is within 64 blocks of the organ.
     */
    private static void nervePulse(ServerLevel level, ParasiteWorldData data, BlockPos organPos) {
        BlockPos core = data.getCorePosition();
        if (core == null) {
            return;
        }
        Player near = level.m_45924_(organPos.m_123341_() + 0.5, organPos.m_123342_() + 0.5,
                organPos.m_123343_() + 0.5, 64.0, false);
        if (near == null) {
            return; // nobody to see it — send nothing
        }
        Vec3 from = new Vec3(core.m_123341_() + 0.5, core.m_123342_() + 1.5, core.m_123343_() + 0.5);
        Vec3 to = new Vec3(organPos.m_123341_() + 0.5, organPos.m_123342_() + 0.9, organPos.m_123343_() + 0.5);
        // Example: 110 blocks at 2.2 per tick is 50 ticks. 22 blocks gives 10, raised to 20. 300
        // blocks gives about 136, lowered to 100.
        int ticks = (int) Mth.m_14008_(from.m_82554_(to) / NERVE_SPEED, 20.0, 100.0);
        WorldFxPacket.pulse(level, from, to, ticks, 0xBE5CFF);
    }

    /** Periodic spore vent above the spire + soft poison on nearby players. */
    private static void vent(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) {
            return;
        }
        level.m_5594_(null, pos, SoundEvents.f_215750_, SoundSource.BLOCKS, 1.0f, 1.4f);
        // A rising column, widening as it climbs out of the spore block.
        for (int i = 0; i < 5; i++) {
            Fx.particles(level, ModParticles.PARASITE_SPORE.get(),
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.8 + i * 0.8, pos.m_123343_() + 0.5,
                    6, 0.6 + i * 0.25, 0.3, 0.6 + i * 0.25, 0.02);
        }

        // Checks every player in the level, not only those near the spire.
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_7500_() || p.m_5833_()) {
                continue;
            }
            // Squared distance from the spire block centre, compared with 9 * 9 = 81.
            if (p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
                    > SPIRE_VENT_RADIUS * SPIRE_VENT_RADIUS) {
                continue;
            }
            ParasiteData pd = ParasiteCapability.get(p);
            // Players without parasite data are still affected.
            if (pd != null && (pd.hasParasite() || pd.hasCorruptionImmunity())) {
                continue; // the colony knows its own smell
            }
            p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0, false, true));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 0, false, true));
        }
    }

    /** A visible spore shot hurled at a nearby player by the maw. */
    private static void mawShoot(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) {
            return;
        }
        Player target = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                MAW_RANGE, false);
        if (target == null || target.m_7500_() || target.m_5833_()) {
            return;
        }
        ParasiteSporeEntity spore = new ParasiteSporeEntity(ModParasiteMobs.SPORE.get(), level);
        double sx = pos.m_123341_() + 0.5;
        double sy = pos.m_123342_() + 1.1;
        double sz = pos.m_123343_() + 0.5;
        spore.m_6034_(sx, sy, sz);
        double dx = target.m_20185_() - sx;
        double dy = target.m_20227_(0.5) - sy;
        double dz = target.m_20189_() - sz;
        // Only horizontal distance sets the lift. Example: a player 10 blocks away adds 1.2 to the
        // aim height.
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Aim a little higher with distance to offset the spore's drop.
        spore.m_6686_(dx, dy + dist * 0.12, dz, 0.9f, 4.0f);
        level.m_7967_(spore);

        level.m_5594_(null, pos, SoundEvents.f_12098_, SoundSource.HOSTILE, 1.2f, 0.5f);
    }

}
