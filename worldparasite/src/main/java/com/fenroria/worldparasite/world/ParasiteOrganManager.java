package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.block.ParasiteOrganBlock;
import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteSporeEntity;
import com.fenroria.worldparasite.entity.parasite.ProgenitorEntity;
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
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Parasitic ORGANS — structures the World Parasite grows on its corrupted
 * surface, built block by block from a queue.
 *
 * Current organs:
 *  - Ganglion : nerve node. Each awake ganglion raises the parasite's
 *               intelligence; destroying ganglia lowers it.
 *  - Spore Spire : periodically vents spores that debuff nearby players.
 *  - Maw : lobs spores at the nearest player in range.
 *  - Sclerite : pulses protective effects onto nearby parasite-faction mobs.
 */
public final class ParasiteOrganManager {

    public static final int TYPE_GANGLION = 0;
    public static final int TYPE_SPIRE = 1;
    public static final int TYPE_MAW = 2;
    public static final int TYPE_SCLERITE = 3;

    /**
     * Each awake ganglion adds this much, so the MAX_GANGLIA of 3 gives at most 0.45.
     */
    public static final float IQ_PER_GANGLION = 0.15F;

    private static final int GROW_INTERVAL = 600;
    /**
     * organDied and hijack reset the stagger to this, and tick counts it down by one per tick.
     */
    public static final int STAGGER_TICKS = 600; // shared organ-stagger cooldown
    private static final int VERIFY_INTERVAL = 100;
    /** Blocks laid per server tick — fast, but visibly "shooting up". */
    private static final int BUILD_PER_TICK = 2;
    /**
     * Compared against squared block distances, so organs stay at least 24 blocks apart.
     */
    private static final int MIN_SPACING_SQ = 24 * 24;
    /**
     * These maxima add up to 8, but tryGrow caps the total at 7, so all four types can never all
     * be at their maximum.
     */
    private static final int MAX_GANGLIA = 3, MAX_SPIRES = 2, MAX_MAWS = 2, MAX_SCLERITES = 1;

    private ParasiteOrganManager() {
    }

    private static final int SPIRE_VENT_PERIOD = 280;  // ~14s per spire
    private static final int SPIRE_VENT_RADIUS = 9;
    private static final int MAW_SHOOT_PERIOD = 70;    // ~3.5s per maw
    private static final int MAW_RANGE = 16;

    private static final int NERVE_PULSE_PERIOD = 110; // ~5.5s per organ — faint "nerve" pulse to the core
    private static final int SCLERITE_PERIOD = 40;     // ~2s shield pulse from a sclerite
    private static final int SCLERITE_RADIUS = 14;

    /**
     * Only awake ganglia count, so a dormant ganglion adds nothing until updateNerves wakes it.
     */
    public static float intelligenceBonus(ParasiteWorldData data) {
        return IQ_PER_GANGLION * data.countAwakeOrgans(TYPE_GANGLION);
    }

    /** Marks organs whose position is not in the reachable set as dormant, and wakes the rest. */
    public static void updateNerves(net.minecraft.server.level.ServerLevel level, ParasiteWorldData data, it.unimi.dsi.fastutil.longs.LongOpenHashSet reachable) {
        for (ParasiteWorldData.Organ organ : data.getOrgans()) {
            net.minecraft.core.BlockPos pos = organ.pos();
            // The reachable set holds long keys, so each organ position is turned into a long the
            // same way before the lookup.
            boolean dormant = !reachable.contains(pos.m_121878_());
            // When setOrganDormant returns false, this organ plays no sound and shows no
            // particles.
            if (!data.setOrganDormant(pos, dormant)) continue;
            if (dormant) {
                level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_144214_, net.minecraft.sounds.SoundSource.BLOCKS, 1.2f, 0.5f);
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                        pos.m_123341_() + 0.5d, pos.m_123342_() + 0.8d, pos.m_123343_() + 0.5d,
                        14, 0.4d, 0.4d, 0.4d, 0.01d);
            } else {
                level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_144212_, net.minecraft.sounds.SoundSource.BLOCKS, 1.2f, 1.4f);
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_,
                        pos.m_123341_() + 0.5d, pos.m_123342_() + 0.8d, pos.m_123343_() + 0.5d,
                        18, 0.5d, 0.5d, 0.5d, 0.05d);
            }
        }
    }

    /** A queued, visible block-by-block build step. */
    private record BuildStep(BlockPos pos, Block block, int organType) {
    }

    /**
     * Static in-memory deques, one per level: queued steps are not part of ParasiteWorldData and
     * are laid by the next tick call for their own level.
     */
    private static final java.util.Map<ServerLevel, java.util.ArrayDeque<BuildStep>> BUILD_QUEUES = new java.util.WeakHashMap<>();

    private static java.util.ArrayDeque<BuildStep> buildQueue(ServerLevel level) {
        return BUILD_QUEUES.computeIfAbsent(level, l -> new java.util.ArrayDeque<>());
    }

    public static void tick(ServerLevel level, ParasiteWorldData data) {
        // Counts down one per tick and stops at 0.
        if (data.getOrganStagger() > 0) data.setOrganStagger(data.getOrganStagger() - 1);
        // The queue is laid before verifyOrgans and tryGrow run, so an organ finished this tick is
        // already registered when they look at the organ list.
        layBuildQueue(level, data);

        long t = level.m_46467_();
        // 600 is a multiple of 100, so on grow ticks verification runs first and tryGrow sees a
        // pruned organ list.
        if (t % VERIFY_INTERVAL == 0) verifyOrgans(level, data);
        if (t % GROW_INTERVAL == 0) tryGrow(level, data);
        behave(level, data, t);
    }

    private static void tryGrow(ServerLevel level, ParasiteWorldData data) {
        // Waiting for an empty queue means only one structure is ever growing through this path;
        // growAt does not wait.
        if (!data.getPhase().atLeast(ParasitePhase.TENDRILS) || !buildQueue(level).isEmpty()) return;
        int blocks = data.getOriginalBlocks().size();
        // Example: 0 corrupted blocks gives a cap of 1, 12,000 gives 3, and 36,000 or more gives
        // the full 7.
        int cap = Math.min(7, 1 + blocks / 6000);
        if (data.getOrgans().size() >= cap) return;

        java.util.List<Integer> options = new java.util.ArrayList<>(3);
        // Ganglion is added twice for double weight. With every type open, a ganglion is picked 2
        // times in 5 and each other type 1 time in 5.
        if (data.countOrgans(TYPE_GANGLION) < MAX_GANGLIA) { options.add(TYPE_GANGLION); options.add(TYPE_GANGLION); }
        if (blocks >= ParasiteConfig.wpTier1Blocks()) {
            if (data.countOrgans(TYPE_SPIRE) < MAX_SPIRES) options.add(TYPE_SPIRE);
            if (data.countOrgans(TYPE_MAW) < MAX_MAWS) options.add(TYPE_MAW);
        }
        if (blocks >= ParasiteConfig.wpTier2Blocks() && data.countOrgans(TYPE_SCLERITE) < MAX_SCLERITES) {
            options.add(TYPE_SCLERITE);
        }
        if (options.isEmpty()) return;

        int type = options.get(level.f_46441_.m_188503_(options.size()));
        BlockPos spot = findSpot(level, data, type);
        if (spot != null) queueBuild(level, data, type, spot);
    }

    @Nullable
    private static BlockPos findSpot(ServerLevel level, ParasiteWorldData data, int type) {
        Map<BlockPos, ResourceLocation> originals = data.getOriginalBlocks();
        BlockPos core = data.getCorePosition();
        if (originals.isEmpty() || core == null) return null;
        // Nearest player within 256 blocks of the core, or null; only maws and sclerites use it.
        Player prey = level.m_45924_(core.m_123341_() + 0.5D, core.m_123342_() + 0.5D, core.m_123343_() + 0.5D, 256.0D, false);
        // Sample the set (cheap) and pick the best suitable spot by a type-specific heuristic.
        int stride = Math.max(1, originals.size() / 400);
        int idx = 0;
        BlockPos best = null;
        // The lowest score wins, so a negated distance makes the farthest spot the best one.
        double bestScore = Double.MAX_VALUE;
        for (BlockPos p : originals.keySet()) {
            // Example: 20,000 originals give stride 50, so every 50th key in the map's iteration
            // order is tested, about 400 in all; below 800 entries the stride is 1 and every key
            // is tested.
            if (idx++ % stride != 0) continue;
            if (!suitable(level, data, p, core)) continue;
            double score = switch (type) {
                case TYPE_GANGLION -> core.m_123331_(p);                       // nearest to the heart
                // Squared distance to the player; with no player nearby these organs fall back to
                // the farthest-from-core rule used by spires.
                case TYPE_MAW, TYPE_SCLERITE -> prey != null ? prey.m_20275_(p.m_123341_(), p.m_123342_(), p.m_123343_()) : -core.m_123331_(p); // nearest to the hunter
                default -> -core.m_123331_(p);                                 // spires far from the core (area denial at the perimeter)
            };
            if (score < bestScore) {
                bestScore = score;
                best = p;
            }
        }
        return best;
    }

    private static boolean suitable(ServerLevel level, ParasiteWorldData data, BlockPos p, BlockPos core) {
        if (!level.m_46749_(p)) return false;
        BlockState s = level.m_8055_(p);
        if (!BlockCorruptionMap.isParasite(s.m_60734_())) return false; // corrupted only
        if (s.m_60713_(ModBlocks.PARASITE_CORE_MASS.get()) || s.m_60713_(ModBlocks.PARASITE_HEART.get())) return false;
        if (s.m_60734_() instanceof ParasiteOrganBlock) return false;
        // The two blocks above the base must be air, leaving room for the pieces queued at +1 and
        // +2.
        if (!level.m_8055_(p.m_7494_()).m_60795_() || !level.m_8055_(p.m_6630_(2)).m_60795_()) return false;
        // Keep organs outside the Heart's encase radius.
        int keepOut = Math.max(6, ParasiteConfig.heartEncaseRadius() + 4);
        // Squared distance against a squared radius. Example: an encase radius of 3 gives keepOut
        // 7, so spots closer than 7 blocks to the core are rejected.
        if (core.m_123331_(p) < keepOut * keepOut) return false;
        // Purifier wards: organs never grow in warded ground.
        if (PurifierWards.isWarded(level, p)) return false;
        for (ParasiteWorldData.Organ o : data.getOrgans()) {
            // Only registered organs are checked; queued structures are not yet in the list, which
            // is why tryGrow waits for an empty queue.
            if (o.pos().m_123331_(p) < MIN_SPACING_SQ) return false;
        }
        return true;
    }

    /** Queue the blocks of a new organ structure on top of the given base spot. */
    private static void queueBuild(ServerLevel level, ParasiteWorldData data, int type, BlockPos base) {
        java.util.ArrayDeque<BuildStep> queue = buildQueue(level);
        Block tendril = ModBlocks.PARASITE_TENDRIL.get();
        switch (type) {
            case TYPE_GANGLION -> {
                // The four tendrils are queued before the organ, so the organ block, the only step
                // with a type of 0 or more, is registered last.
                queue.add(new BuildStep(base.m_122012_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_122019_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_122024_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_122029_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_7494_(), ModBlocks.PARASITE_GANGLION.get(), TYPE_GANGLION));
            }
            case TYPE_SPIRE -> {
                // Height is 4 or 5, so the spire block sits 5 or 6 above the base; witherSupports
                // walks down at most 8 blocks to remove this column.
                int h = 4 + level.f_46441_.m_188503_(2);
                for (int i = 1; i <= h; i++) queue.add(new BuildStep(base.m_6630_(i), tendril, -1));
                queue.add(new BuildStep(base.m_6630_(h + 1), ModBlocks.SPORE_SPIRE.get(), TYPE_SPIRE));
            }
            case TYPE_MAW -> { // flat feeding maw on the ground
                queue.add(new BuildStep(base.m_122012_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_122019_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_122024_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_122029_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_7494_(), ModBlocks.PARASITE_MAW.get(), TYPE_MAW));
            }
            case TYPE_SCLERITE -> { // raised pylon on a tendril stem
                queue.add(new BuildStep(base.m_122012_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_122019_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_122024_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_122029_().m_7494_(), tendril, -1));
                queue.add(new BuildStep(base.m_7494_(), tendril, -1));
                // The sclerite sits on the stem at base+2, with the tendril cross one level lower
                // around the stem, which is the shape witherSupports clears.
                queue.add(new BuildStep(base.m_6630_(2), ModBlocks.PARASITE_SCLERITE.get(), TYPE_SCLERITE));
            }
            default -> {}
        }
        level.m_5594_(null, base, SoundEvents.f_215740_, SoundSource.BLOCKS, 1.2f, 0.6f);
    }

    /** Public hook — queue a build at a chosen base spot. */
    public static boolean growAt(ServerLevel level, ParasiteWorldData data, int type, BlockPos base) {
        // The phase, the organ cap, spacing, spot suitability and the empty-queue rule are all
        // skipped here; the caller's base is used as it is.
        if (!data.isActive() || data.isDying()) return false;
        queueBuild(level, data, type, base);
        return true;
    }

    /** Lay up to {@link #BUILD_PER_TICK} queued blocks, registering finished organs. */
    private static void layBuildQueue(ServerLevel level, ParasiteWorldData data) {
        java.util.ArrayDeque<BuildStep> queue = buildQueue(level);
        int laid = 0;
        while (laid < BUILD_PER_TICK && !queue.isEmpty()) {
            BuildStep step = queue.pollFirst();
            // An unloaded position goes back to the front and laying stops for this tick, so later
            // steps wait and the build order is kept.
            if (!level.m_46749_(step.pos())) { queue.addFirst(step); return; } // keep for later
            BlockState current = level.m_8055_(step.pos());
            // Only overwrite air or corrupted terrain — never a player's build.
            if (!current.m_60795_() && !BlockCorruptionMap.isParasite(current.m_60734_())) continue;
            ResourceLocation rl = ForgeRegistries.BLOCKS.getKey(current.m_60734_());
            // The block that was there is recorded before it is overwritten, so it can be reverted
            // later.
            if (rl != null) data.recordOriginal(step.pos(), rl);
            // Flag 2 sends the change to clients.
            level.m_7731_(step.pos(), step.block().m_49966_(), 2);
            level.m_8767_(ModParticles.CORRUPTION.get(),
                    step.pos().m_123341_() + 0.5, step.pos().m_123342_() + 0.6, step.pos().m_123343_() + 0.5,
                    4, 0.3, 0.3, 0.3, 0.02);
            if (step.organType() >= 0) {
                data.addOrgan(step.pos(), step.organType());
                level.m_5594_(null, step.pos(), SoundEvents.f_215738_, SoundSource.BLOCKS, 1.4f, 0.5f);
            }
            laid++;
        }
    }

    /**
     * Purge dead or smothered parasitic organs so the network stays honest:
     * - an organ whose block was removed or replaced dies;
     * - an organ fully encased in core mass is smothered and turns into
     *   core mass itself.
     */
    private static void verifyOrgans(ServerLevel level, ParasiteWorldData data) {
        if (data.getOrgans().isEmpty()) return;
        // A copy is iterated because organDied and removeOrgan change the organ list inside the
        // loop.
        for (ParasiteWorldData.Organ organ : java.util.List.copyOf(data.getOrgans())) {
            BlockPos pos = organ.pos();
            // Organs in unloaded chunks are neither killed nor smothered until their chunk is
            // loaded.
            if (!level.m_46749_(pos)) continue;
            // Any type other than ganglion, spire or sclerite is expected to be a maw block.
            if (!level.m_8055_(pos).m_60713_(expectedBlock(organ.type()))) {
                organDied(level, data, organ);
                continue;
            }
            // A smothered organ is removed without organDied, so there is no stagger, no withering
            // of tendrils and no assimilation burst.
            if (smothered(level, pos)) {
                data.removeOrgan(pos);
                level.m_7731_(pos, ModBlocks.PARASITE_CORE_MASS.get().m_49966_(), 2);
                level.m_5594_(null, pos, SoundEvents.f_215735_, SoundSource.BLOCKS, 0.8f, 0.4f);
            }
        }
    }

    private static boolean smothered(ServerLevel level, BlockPos pos) {
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
            // All six faces, including above and below, must be core mass.
            if (!level.m_8055_(pos.m_121945_(d)).m_60713_(ModBlocks.PARASITE_CORE_MASS.get())) return false;
        }
        return true;
    }

    private static Block expectedBlock(int type) {
        return switch (type) {
            case TYPE_GANGLION -> ModBlocks.PARASITE_GANGLION.get();
            case TYPE_SPIRE -> ModBlocks.SPORE_SPIRE.get();
            case TYPE_SCLERITE -> ModBlocks.PARASITE_SCLERITE.get();
            default -> ModBlocks.PARASITE_MAW.get();
        };
    }

    /** Hook from block break — if the broken block is an organ, tear its network. */
    public static void onOrganBroken(ServerLevel level, ParasiteWorldData data, BlockPos pos, @Nullable Player player) {
        ParasiteWorldData.Organ organ = data.organAt(pos);
        if (organ == null) return;
        organDied(level, data, organ);
        // The advancement needs both a ganglion and a server player; a null player gets nothing.
        if (organ.type() == TYPE_GANGLION && player instanceof ServerPlayer sp) {
            AdvancementUtil.grant(sp, "lobotomy");
        }
    }

    /**
     * Neural hijack — the player claims a parasite organ: it is detached from the
     * parasite's network and replaced by a graft block registered with
     * {@link ApGraftManager}.
     */
    public static void hijack(ServerLevel level, ParasiteWorldData data, ParasiteWorldData.Organ organ,
            ServerPlayer player) {
        BlockPos pos = organ.pos();

        // Detach it from the parasite's organ network.
        data.removeOrgan(pos);
        data.setOrganStagger(STAGGER_TICKS);
        // It's no longer part of the parasite's original-block record — it won't be reverted with it.
        data.getOriginalBlocks().remove(pos);
        data.markSpreadDirty();
        data.m_77762_();
        // Replace it with the matching graft block and register it.
        level.m_7731_(pos, ApGraftManager.graftBlockFor(organ.type()).m_49966_(), 2);
        ApGraftManager.register(level, pos, organ.type());

        level.m_5594_(null, pos, SoundEvents.f_215750_, SoundSource.HOSTILE, 1.4f, 0.8f);
        level.m_5594_(null, pos, SoundEvents.f_144217_, SoundSource.PLAYERS, 1.4f, 1.3f);
        Fx.particles(level, ParticleTypes.f_123745_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 40, 0.8, 0.8, 0.8, 0.06);
        AssimilationManager.assimilateNearby(level, pos.m_123341_() + 0.5D,
                pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 20.0D, 3);
        AdvancementUtil.grant(player, "neural_graft");
        player.m_5661_(Component.m_237113_("The organ answers your parasite's protocol — it serves you now, for a while.")
                .m_130940_(ChatFormatting.AQUA), true);
    }

    /** An organ died — drop it from the network and wither the tendrils that fed it. */
    private static void organDied(ServerLevel level, ParasiteWorldData data, ParasiteWorldData.Organ organ) {
        // The organ record still holds its position and type after removal; witherSupports relies
        // on them.
        data.removeOrgan(organ.pos());
        data.setOrganStagger(STAGGER_TICKS);
        BlockPos pos = organ.pos();
        level.m_5594_(null, pos, SoundEvents.f_215750_, SoundSource.HOSTILE, 1.6f, 0.7f);
        Fx.particles(level, ParticleTypes.f_235898_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 30, 1.2, 1.2, 1.2, 0.1);
        Fx.particles(level, ModParticles.CORRUPTION.get(),
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 24, 1.5, 1.0, 1.5, 0.05);
        witherSupports(level, data, organ);
        // Rupture the dead bloom outward onto the surroundings.
        AssimilationManager.assimilateNearby(level, pos.m_123341_() + 0.5D,
                pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 20.0D, 3);
    }

    /**
     * Revert the tendrils that supported the dead organ. The offsets mirror the
     * growth shape (see {@link #queueBuild}).
     */
    private static void witherSupports(ServerLevel level, ParasiteWorldData data, ParasiteWorldData.Organ organ) {
        BlockPos pos = organ.pos();
        switch (organ.type()) {
            // The same four sides, at the organ's own level, where queueBuild placed the ganglion
            // and maw tendrils.
            case TYPE_GANGLION, TYPE_MAW -> witherIfTendril(level, data,
                    pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_());
            case TYPE_SPIRE -> {
                // Spire tendrils are a tall column directly below it.
                BlockPos p = pos.m_7495_();
                // Stops at the first block below that is not a tendril it could revert, and never
                // checks more than 8 blocks.
                for (int i = 0; i < 8 && witherIfTendril(level, data, p); i++) p = p.m_7495_();
            }
            case TYPE_SCLERITE -> {
                BlockPos stem = pos.m_7495_();
                witherIfTendril(level, data, stem, stem.m_122012_(), stem.m_122019_(),
                        stem.m_122029_(), stem.m_122024_());
            }
            default -> {}
        }
    }

    /** Revert each position that still holds a tendril; returns true if any withered. */
    private static boolean witherIfTendril(ServerLevel level, ParasiteWorldData data, BlockPos... positions) {
        boolean any = false;
        for (BlockPos p : positions) {
            if (!level.m_46749_(p)) continue;
            // A position counts only if it holds a tendril and revertBlock returns true.
            if (level.m_8055_(p).m_60713_(ModBlocks.PARASITE_TENDRIL.get()) && data.revertBlock(level, p)) {
                any = true;
                level.m_8767_(ModParticles.CORRUPTION.get(), p.m_123341_() + 0.5, p.m_123342_() + 0.5,
                        p.m_123343_() + 0.5, 5, 0.2, 0.2, 0.2, 0.02);
            }
        }
        return any;
    }

    private static void behave(ServerLevel level, ParasiteWorldData data, long t) {
        for (ParasiteWorldData.Organ organ : data.getOrgans()) {
            // floorMod keeps the offset in 0..996 even for negative keys, so organs fire on
            // different ticks. Example: phase 37 with period 110 fires when t mod 110 is 73.
            long phase = Math.floorMod(organ.pos().m_121878_(), 997);
            // Dormant organs do nothing: no pulse and no organ behaviour.
            if (data.isOrganDormant(organ.pos())) continue;
            // Faint network signal — every awake organ shows a quiet pulse to the core.
            if ((t + phase) % NERVE_PULSE_PERIOD == 0) nervePulse(level, data, organ.pos());
            switch (organ.type()) {
                case TYPE_GANGLION -> { /* passive intelligence bonus */ }
                case TYPE_SPIRE -> {
                    if ((t + phase) % SPIRE_VENT_PERIOD == 0) vent(level, organ.pos());
                }
                case TYPE_MAW -> {
                    if ((t + phase) % MAW_SHOOT_PERIOD == 0) mawShoot(level, organ.pos());
                }
                case TYPE_SCLERITE -> {
                    if ((t + phase) % SCLERITE_PERIOD == 0) shieldPulse(level, organ.pos());
                }
                default -> {}
            }
        }
    }

    /** A living ward-plate: grants protective effects to nearby parasite-faction mobs. */
    private static void shieldPulse(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) return;
        // Inflating the block box by 14 gives a 29-block cube, so its corners reach past the
        // radius-14 ring drawn below.
        AABB box = new AABB(pos).m_82400_(SCLERITE_RADIUS);
        java.util.List<LivingEntity> mobs = level.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && !(e instanceof ProgenitorEntity) && ParasiteMob.isWpFaction(e));
        if (mobs.isEmpty()) return;
        for (LivingEntity mob : mobs) {
            // The 60-tick effect outlasts the 40-tick pulse period, so mobs in range keep it
            // without a gap.
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0, false, false)); // ~3s
            // The second effect is given only while m_6103_() is below 6.0.
            if (mob.m_6103_() < 6.0f) mob.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 60, 0, false, false));
        }
        // Faint ward ring around it, only when a player is near enough to see it.
        if (level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 48.0, false) != null) {
            int points = 12;
            for (int i = 0; i < points; i++) {
                double ang = 2 * Math.PI * i / points;
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_,
                        pos.m_123341_() + 0.5 + Math.cos(ang) * SCLERITE_RADIUS, pos.m_123342_() + 1.0,
                        pos.m_123343_() + 0.5 + Math.sin(ang) * SCLERITE_RADIUS, 1, 0.0, 0.05, 0.0, 0.0);
            }
        }
    }

    /**
     * A faint, thin bezier line from the core to the organ — the "nerve
     * impulse" that links each organ to the core.
     */
    private static void nervePulse(ServerLevel level, ParasiteWorldData data, BlockPos organPos) {
        BlockPos core = data.getCorePosition();
        if (core == null) return;
        if (level.m_45924_(organPos.m_123341_() + 0.5, organPos.m_123342_() + 0.5, organPos.m_123343_() + 0.5, 64.0, false) == null) return;

        double x0 = core.m_123341_() + 0.5, y0 = core.m_123342_() + 1.5, z0 = core.m_123343_() + 0.5;
        double x1 = organPos.m_123341_() + 0.5, y1 = organPos.m_123342_() + 0.6, z1 = organPos.m_123343_() + 0.5;
        double cx = (x0 + x1) / 2.0, cz = (z0 + z1) / 2.0;
        // The control point is the midpoint raised 5 above the higher end. The curve peaks lower
        // than that: with y0 65.5, y1 64.6 and cy 70.5, the middle point is at about 67.8.
        double cy = Math.max(y0, y1) + 5.0;

        // i runs from 0 to 14 inclusive, so 15 particles are drawn, one at each end.
        int steps = 14;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double omt = 1 - t;
            double x = omt * omt * x0 + 2 * omt * t * cx + t * t * x1;
            double y = omt * omt * y0 + 2 * omt * t * cy + t * t * y1;
            double z = omt * omt * z0 + 2 * omt * t * cz + t * t * z1;
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
        }
    }

    private static void vent(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) return;
        level.m_5594_(null, pos, SoundEvents.f_215750_, SoundSource.BLOCKS, 1.0f, 1.4f);
        // Rising column of toxic spores — visible and ominous.
        for (int i = 0; i < 5; i++) {
            Fx.particles(level, ModParticles.PARASITE_SPORE.get(),
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.8 + i * 0.8, pos.m_123343_() + 0.5,
                    6, 0.6 + i * 0.25, 0.3, 0.6 + i * 0.25, 0.02);
        }
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_7500_() || p.m_5833_()) continue;
            // Squared distance against 81, so only players within 9 blocks are affected.
            if (p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > SPIRE_VENT_RADIUS * SPIRE_VENT_RADIUS) continue;
            ParasiteData pd = ParasiteCapability.get(p);
            // A player whose capability is null is still debuffed.
            if (pd != null && (pd.hasParasite() || pd.hasCorruptionImmunity())) continue;
            // The 80-tick effects end long before the next vent 280 ticks later, so they do not
            // stack into a constant debuff.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0, false, true));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 0, false, true));
        }
    }

    /** Feeding maw: lob a spore at the nearest player in range. */
    private static void mawShoot(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) return;
        Player target = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, MAW_RANGE, false);
        // Only the nearest player is considered. If that player is in creative or spectator mode,
        // no spore is fired, even at other players in range.
        if (target == null || target.m_7500_() || target.m_5833_()) return;

        ParasiteSporeEntity spore = new ParasiteSporeEntity(ModParasiteMobs.SPORE.get(), level);
        double sx = pos.m_123341_() + 0.5, sy = pos.m_123342_() + 1.1, sz = pos.m_123343_() + 0.5;
        spore.m_6034_(sx, sy, sz);
        // Lob toward the target's torso with a slight arc.
        double dx = target.m_20185_() - sx, dy = target.m_20227_(0.5) - sy, dz = target.m_20189_() - sz;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Vertical aim is raised by 12% of the horizontal distance. Example: a target 10 blocks
        // away at the same height is aimed 1.2 blocks high.
        spore.m_6686_(dx, dy + horiz * 0.12, dz, 0.9f, 4.0f);
        level.m_7967_(spore);
        level.m_5594_(null, pos, SoundEvents.f_12098_, SoundSource.HOSTILE, 1.2f, 0.5f);
    }
}
