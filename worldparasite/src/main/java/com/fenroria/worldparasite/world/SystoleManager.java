package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ProgenitorEntity;
import com.fenroria.worldparasite.network.WorldFxPacket;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.util.Fx;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * EXPANDING CORRUPTION SYSTOLE.
 *
 * Once the infection is large enough, a slow thump rolls outward from the Heart
 * (or the core) as an expanding ring. As the front sweeps outward, organs it
 * crosses re-pulse, every player it reaches hears a warning THUMP, corrupted
 * ground near the front shimmers, and parasite mobs in the swept band are
 * briefly engorged with buffs. Nothing is spawned and no blocks are changed.
 *
 * All state is static and transient, cleared on reset.
 */
public final class SystoleManager {

    private SystoleManager() {}

    // --------------------------------------------------------------- tuning
    private static final int BEAT_PERIOD_TICKS = 20 * 75; // 75 s between beats
    /** A parasite world only beats once it has at least this many original blocks. */
    private static final int MIN_BLOCKS = 2000;
    /** Wave travel speed in blocks per server tick. */
    private static final double WAVE_SPEED = 0.9;
    /** Half-thickness of the band around the front used for the ground shimmer. */
    private static final double BAND_HALF_WIDTH = 3.5;
    /**
     * Hard ceiling on the reach, in blocks, so a vast world can't throw the
     * effect impossibly far.
     */
    private static final double MAX_EXTENT_CAP = 512.0;
    /** How long the engorge buffs last on a mob the front has crossed. */
    private static final int ENGORGE_TICKS = 20 * 8;
    /** How often (ticks) the wave's mob sweep runs. */
    private static final int MOB_SCAN_PERIOD = 5;
    /** Radius around each player scanned for mobs during the mob sweep. */
    private static final double MOB_SCAN_RADIUS = 48.0;
    /**
     * How many random columns are tested for the ground shimmer each pass, per
     * nearby player. It's cosmetic ambience.
     */
    private static final int FX_SAMPLES_PER_PLAYER = 90;
    /** Horizontal half-range samples are scattered over around the player. */
    private static final int FX_SAMPLE_RANGE = 22;

    /**
     * Once the front is within this distance of its maximum reach, the front
     * surge is (re)armed.
     */
    private static final double FRONT_ZONE = 24.0;
    /** How many ticks the front surge lingers after it was last refreshed. */
    private static final int FRONT_SURGE_LINGER = 20 * 3;
    /** Surge multiplier for use while {@link #frontSurgeActive} is true. */
    public static final float FRONT_SURGE_MULT = 2.5f;

    // ---------------------------------------------------------------- state
    /** {@code true} while a systole wave is still propagating. */
    private static boolean active;
    /** Center of the current wave — the Heart position, or the core if there is none. */
    private static BlockPos origin;
    /**
     * Current front radius. Something is crossed this tick when
     * {@code lastR < dist <= r} — i.e. exactly once as the front advances by
     * {@link #WAVE_SPEED}/tick.
     */
    private static double r;
    /** Radius the front started this tick at (0.0 at wave start). */
    private static double lastR;
    /** Reach this wave travels toward before ending (scaled to the tendril reach). */
    private static double maxR;
    /** Game-time gate for the next beat; {@code -1} means "not yet scheduled". */
    private static long nextBeatTime = -1L;
    /**
     * Game-time until which the front surge is active. Refreshed every tick the
     * front is within {@link #FRONT_ZONE} of its maximum reach.
     */
    private static long frontSurgeUntil = -1L;
    /** Radius the mob scan last ran at; the band it has since swept (engorging whoever was in it). */
    private static double lastMobScanR;


    /** Players whose warning THUMP has rolled over this wave. */
    private static final Set<UUID> THUMPED = new HashSet<>();
    /** entity id → game-time until which they are engorged. Pruned when a wave begins. */
    private static final Int2LongOpenHashMap ENGORGED = new Int2LongOpenHashMap();

    // ======================================================================
    //  Tick
    // ======================================================================

    /** Advances the running wave, or starts a new one once the beat is due. */
    public static void tick(ServerLevel level) {
        // Ending here also schedules the next beat a full period out, so re-enabling does not beat
        // at once.
        if (!ParasiteConfig.enabled()) {
            if (active) end(level);
            return;
        }

        // A running wave is only checked for isActive/isDying in runWave. Phase and MIN_BLOCKS
        // gate only the start of a wave.
        if (active) {
            runWave(level, ParasiteWorldData.get(level));
            return;
        }

        ParasiteWorldData data = ParasiteWorldData.get(level);
        if (!data.isActive()
                || data.isDying()
                || !data.getPhase().atLeast(ParasitePhase.EXPANSION)
                || data.getOriginalBlocks().size() < MIN_BLOCKS) {
            return;
        }

        long now = level.m_46467_();
        // The first eligible tick only schedules, so the first beat comes at least 1500 ticks
        // later. The schedule stays set if the conditions lapse, so the beat fires on the first
        // tick they hold again.
        if (nextBeatTime < 0L) {
            nextBeatTime = now + BEAT_PERIOD_TICKS;
            return;
        }
        if (now < nextBeatTime) return;

        begin(level, data);
    }

    private static void begin(ServerLevel level, ParasiteWorldData data) {
        // The Heart takes priority; the core is only the fallback.
        BlockPos o = data.getHeartPosition() != null ? data.getHeartPosition() : data.getCorePosition();
        if (o == null) {
            // No live seat to wave out from — push the next attempt a full beat out.
            nextBeatTime = level.m_46467_() + BEAT_PERIOD_TICKS;
            return;
        }

        // A wave lasts about maxR / 0.9 ticks. A tendril reach of 100 gives maxR 112 and 125
        // ticks; the 512 cap gives about 569 ticks.
        active = true;
        origin = o.m_7949_();
        r = 0.0;
        lastR = 0.0;
        lastMobScanR = 0.0;
        // Reach follows the measured tendril reach plus a margin, clamped to
        // [32, MAX_EXTENT_CAP].
        maxR = Math.min(MAX_EXTENT_CAP, Math.max(32.0, data.getTendrilReach() + 12.0));
        // Clearing this lets each player hear one THUMP per wave.
        THUMPED.clear();
        // This is the only place ENGORGED is pruned, so entries outlive the wave that set them.
        pruneEngorged(level.m_46467_());

        // First warning THUMP from the origin, with a second lower note under it.
        level.m_5594_(null, origin, SoundEvents.f_215762_, SoundSource.HOSTILE, 4.0F, 0.55F);
        level.m_5594_(null, origin, SoundEvents.f_215740_, SoundSource.HOSTILE, 2.0F, 0.5F);
        // Ring visual spanning the wave's full reach.
        WorldFxPacket.ring(level, Vec3.m_82512_(origin), (float) maxR, 0.9f, 0xBE5CFF);
    }

    private static void runWave(ServerLevel level, ParasiteWorldData data) {
        if (origin == null || !data.isActive() || data.isDying()) {
            // The parasite is gone or dying — the wave travels no further.
            end(level);
            return;
        }

        // Saving the old radius first makes each tick's band (lastR, r], so every distance is
        // crossed exactly once.
        lastR = r;
        r += WAVE_SPEED;
        long now = level.m_46467_();

        // Once the front is within FRONT_ZONE of its maximum reach, refresh the
        // front surge countdown.
        if (r >= Math.max(0.0, maxR - FRONT_ZONE)) {
            // With maxR 112 the surge is refreshed from r ≥ 88; with maxR 32, from r ≥ 8. It
            // lingers 60 ticks after the last refresh, which can be past the end of the wave.
            frontSurgeUntil = now + FRONT_SURGE_LINGER;
        }

        // Organs and players are checked every tick; the mob sweep runs on its
        // own MOB_SCAN_PERIOD cadence.
        crossOrgans(level, data);
        crossPlayers(level);

        // Cosmetic shimmer along the advancing front every other tick.
        if ((now % 2) == 0) shimmerTerrain(level);

        if ((now % MOB_SCAN_PERIOD) == 0 || r >= maxR) {
            engorgeCrossedMobs(level, now);
            // This only advances when a scan runs, so each scan covers the ticks since the last
            // one, about 4.5 blocks of front per 5 ticks; the final step always scans.
            lastMobScanR = r;
        }

        // The end check comes after the sweeps, so the final step still gets processed. On that
        // step r can overshoot maxR by up to 0.9.
        if (r >= maxR) {
            end(level);
        }
    }

    // ======================================================================
    //  Front interactions
    // ======================================================================

    /**
     * Light up organs in the band the front just crossed: a corruption puff,
     * soul motes and a deep organ thud. Dormant organs are skipped.
     */
    private static void crossOrgans(ServerLevel level, ParasiteWorldData data) {
        double r2 = r * r;
        double last2 = lastR * lastR;
        for (ParasiteWorldData.Organ organ : data.getOrgans()) {
            double d2 = organ.pos().m_123331_(origin);
            // Distances are squared and taken between block positions, not block centres.
            if (d2 > r2 || d2 <= last2 || data.isOrganDormant(organ.pos())) continue;
            BlockPos p = organ.pos();
            Fx.particles(level, ModParticles.CORRUPTION.get(), p.m_123341_() + 0.5, p.m_123342_() + 0.8,
                    p.m_123343_() + 0.5, 14, 0.6, 0.7, 0.6, 0.05);
            Fx.particles(level, ParticleTypes.f_235898_, p.m_123341_() + 0.5, p.m_123342_() + 1.0,
                    p.m_123343_() + 0.5, 4, 0.3, 0.4, 0.3, 0.02);
            level.m_5594_(null, p, SoundEvents.f_144212_, SoundSource.HOSTILE, 1.4f, 0.6f);
        }
    }

    /**
     * The front reaches a player: everyone inside hears ONE warning THUMP, louder
     * and with an extra sound if they're standing on corruption.
     */
    private static void crossPlayers(ServerLevel level) {
        double r2 = r * r;
        for (ServerPlayer p : level.m_6907_()) {
            // Unlike organs, players have no lower bound. Anyone inside r who has not been thumped
            // yet gets the THUMP, including someone who walks in behind the front.
            if (p.m_5833_() || THUMPED.contains(p.m_20148_())) continue;
            if (p.m_20275_(origin.m_123341_() + 0.5, origin.m_123342_() + 0.5, origin.m_123343_() + 0.5) > r2) continue;
            THUMPED.add(p.m_20148_());

            // Both the block under the feet and the block at the feet count.
            boolean onCorruption = BlockCorruptionMap.isParasite(
                    level.m_8055_(p.m_20183_().m_7495_()).m_60734_())
                    || BlockCorruptionMap.isParasite(level.m_8055_(p.m_20183_()).m_60734_());
            // Bigger warning where the ground is already corrupt — you're inside it.
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE,
                    onCorruption ? 1.2f : 0.35f, 0.65f);
            if (onCorruption) {
                level.m_5594_(null, p.m_20183_(), SoundEvents.f_215734_, SoundSource.HOSTILE,
                        0.9f, 0.6f);
            }
        }
    }

    /**
     * The ground shimmers along the band around the advancing front: corruption
     * particles + occasional soul motes rising from exposed corrupted blocks,
     * sampled around every player near the front. Cosmetic only — does NOT place
     * or destroy blocks. Only corruption whose block above is air qualifies, and
     * samples are capped per player so the cost stays bounded.
     */
    private static void shimmerTerrain(ServerLevel level) {
        // Sample within the band hugging the advancing front's ring.
        double inner = Math.max(0.0, r - BAND_HALF_WIDTH);
        // Clamped at 0, so early in the wave the band is a full disc rather than a ring.
        double inner2 = inner * inner;
        double outer2 = (r + BAND_HALF_WIDTH) * (r + BAND_HALF_WIDTH);
        double ox = origin.m_123341_() + 0.5;
        double oy = origin.m_123342_() + 0.5;
        double oz = origin.m_123343_() + 0.5;

        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_5833_()) continue;
            double dp = Math.sqrt(p.m_20275_(ox, oy, oz));
            // Players whose distance from the origin differs from r by more than 29.5 are skipped
            // entirely.
            if (Math.abs(dp - r) > 29.5) continue; // front not near them

            BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
            for (int i = 0; i < FX_SAMPLES_PER_PLAYER; i++) {
                // x and z offsets span [-22, 22] (45 values); the y offset spans [-8, 8].
                int x = p.m_146903_() + level.f_46441_.m_188503_(FX_SAMPLE_RANGE * 2 + 1) - FX_SAMPLE_RANGE;
                int y = p.m_146904_() + level.f_46441_.m_188503_(17) - 8;
                int z = p.m_146907_() + level.f_46441_.m_188503_(FX_SAMPLE_RANGE * 2 + 1) - FX_SAMPLE_RANGE;
                probe.m_122178_(x, y, z);
                double d2 = probe.m_203198_(ox, oy, oz);
                if (d2 < inner2 || d2 > outer2) continue; // not on the front ring
                if (!level.m_46749_(probe)) continue;
                if (!BlockCorruptionMap.isParasite(level.m_8055_(probe).m_60734_())) continue;
                if (!level.m_8055_(probe.m_7494_()).m_60795_()) continue; // exposed face only

                // Corruption particles rising from the exposed face + an occasional mote.
                level.m_8767_(ModParticles.CORRUPTION.get(), x + 0.5, y + 1.15, z + 0.5,
                        1, 0.25, 0.10, 0.25, 0.01);
                // Roughly one qualifying sample in six also gets a mote.
                if (level.f_46441_.m_188503_(6) == 0) {
                    level.m_8767_(ParticleTypes.f_235898_, x + 0.5, y + 1.2, z + 0.5,
                            1, 0.1, 0.1, 0.1, 0.01);
                }
            }
        }
    }

    /**
     * Parasite mobs within the band the front crossed since the last scan gain
     * short buffs + a corruption flare, unless already engorged or inside a
     * suppression field. Nothing is spawned.
     */
    private static void engorgeCrossedMobs(ServerLevel level, long now) {
        double r2 = r * r;
        double last2 = lastMobScanR * lastMobScanR;
        // Scan around each player; only mobs in the band swept since the last
        // scan are engorged.
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_5833_()) continue;
            AABB box = p.m_20191_().m_82400_(MOB_SCAN_RADIUS);
            for (LivingEntity mob : level.m_6443_(LivingEntity.class, box,
                    e -> e.m_6084_() && !(e instanceof ProgenitorEntity) && ParasiteMob.isWpFaction(e))) {
                double d2 = mob.m_20275_(origin.m_123341_() + 0.5, origin.m_123342_() + 0.5, origin.m_123343_() + 0.5);
                if (d2 > r2 || d2 <= last2) continue; // not in the band this interval swept
                // A missing id returns the map's default of 0, which is never > now, so
                // never-engorged mobs pass.
                if (ENGORGED.get(mob.m_19879_()) > now) continue; // already engorged
                // A suppressed mob is not recorded. Because each band is swept only once, it
                // misses this wave entirely.
                if (SuppressionField.isSuppressed(level, mob.m_20183_())) continue; // a suppression field blocks it

                // Recording before the next iteration also stops an overlapping box around a
                // second player from buffing the same mob twice in one scan.
                ENGORGED.put(mob.m_19879_(), now + ENGORGE_TICKS);
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19605_, ENGORGE_TICKS, 0, false, false));
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, ENGORGE_TICKS, 0, false, false));
                // A corruption flare + a sound as the front rolls into the mob.
                Fx.particles(level, ModParticles.CORRUPTION.get(), mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.6,
                        mob.m_20189_(), 8, 0.4, 0.5, 0.4, 0.04);
                level.m_5594_(null, mob.m_20183_(), SoundEvents.f_215734_, SoundSource.HOSTILE, 0.7f, 0.8f);
            }
        }
    }

    // ======================================================================
    //  Lifecycle
    // ======================================================================

    private static void end(ServerLevel level) {
        active = false;
        origin = null;
        r = 0.0;
        lastR = 0.0;
        lastMobScanR = 0.0;
        THUMPED.clear();
        // The next beat is timed from the wave's end, not its start. maxR, frontSurgeUntil and
        // ENGORGED are kept, so the surge and the engorged status outlive the wave.
        nextBeatTime = level.m_46467_() + BEAT_PERIOD_TICKS;
    }


    private static void pruneEngorged(long now) {
        ENGORGED.int2LongEntrySet().removeIf(e -> e.getLongValue() <= now);
    }

    /** {@code true} while the front surge is still lingering after its last refresh. */
    public static boolean frontSurgeActive(ServerLevel level) {
        // -1 means never set. The last tick is inclusive.
        return frontSurgeUntil > 0L && level.m_46467_() <= frontSurgeUntil;
    }

    /** {@code true} if this entity is currently engorged by a systole. */
    public static boolean isEngorged(LivingEntity e) {
        long until = ENGORGED.get(e.m_19879_());
        // 0 is the map's default for an id with no entry, so it means not engorged.
        return until != 0L && e.m_9236_().m_46467_() <= until;
    }

    /** Drops every scrap of wave state. */
    public static void reset() {
        active = false;
        origin = null;
        r = 0.0;
        lastR = 0.0;
        maxR = 0.0;
        lastMobScanR = 0.0;
        // After a reset, the first beat again waits a full period once the conditions hold.
        nextBeatTime = -1L;
        frontSurgeUntil = -1L;
        THUMPED.clear();
        ENGORGED.clear();
    }

    /** Ends any running wave and starts a new one immediately. */
    public static void forceBeat(ServerLevel level) {
        if (active) end(level);
        // This skips the enabled, phase and block-count gates. With no Heart or core, begin only
        // reschedules.
        begin(level, ParasiteWorldData.get(level));
    }
}
