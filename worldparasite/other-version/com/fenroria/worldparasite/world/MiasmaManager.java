/*
 * Runs at most one timed miasma surge, held in static fields that every caller shares. While idle,
 * tick waits for the parasite to qualify and for a cooldown to expire, then begin places a zone
 * centre. While active, tick hands each call to runSurge, which grows, holds and shrinks the
 * radius and periodically calls pulse (effects on players and faction mobs) and drawHaze
 * (particles). end clears the state and schedules the next surge; reset clears it and leaves the
 * next surge unscheduled, and forceSurge starts one on demand.
 */
package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ProgenitorEntity;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.Fx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

public final class MiasmaManager {

    /** Radius within which any player counts as "in range" to trigger a surge. */
    private static final double ACTIVATION_RANGE = 96.0;

    /**
     * Pulse and haze fire on ticks where the m_46467_ value is a multiple of the period, not a
     * fixed count after the surge began.
     */
    private static final int PULSE_PERIOD = 20;     // effect application, once per second
    private static final int PARTICLE_PERIOD = 10;  // haze, twice per second
    /**
     * Number of ticks the expand stage spends covering the target radius, since each tick adds
     * targetRadius / EXPAND_TICKS.
     */
    private static final int EXPAND_TICKS = 100;
    /** Each awake organ widens the zone. */
    private static final double SPIRE_RADIUS_BONUS = 6.0;
    /** Absolute ceiling so organs can't push the zone to an absurd radius. */
    private static final double HARD_MAX_RADIUS = 34.0;
    /**
     * Lasts longer than PULSE_PERIOD, so buffs stay up while a mob remains inside and run out soon
     * after it leaves.
     */
    private static final int MOB_BUFF_TICKS = 50;
    /**
     * Twice PULSE_PERIOD, so each pulse refreshes these effects before they expire.
     */
    private static final int TOXIN_TICKS = 40;
    private static final int MAX_TOXIN_AMP = 2;
    /**
     * Accumulated dwell ticks per amplifier step: 60 ticks is three pulses of 20.
     */
    private static final int DWELL_PER_AMP = 60;
    /** A stagger-wounded core may surge this many ticks earlier than scheduled. */
    private static final long WOUND_EARLY_TICKS = 1200L;
    private static final int EDGE_RING_POINTS = 22;

    private static boolean active;
    private static BlockPos center;
    private static double radius;
    private static double targetRadius;
    private static int stage;          // 0 expand, 1 hold, 2 dissipate
    private static int holdTicks;
    /** Next game time a surge may begin; -1 = unscheduled. */
    private static long nextSurgeTime = -1L;
    /**
     * Exposure ticks per player, keyed by m_20148_; removing an entry drops that player back to
     * amplifier 0.
     */
    private static final Map<UUID, Integer> DWELL = new HashMap<>();

    private MiasmaManager() {
    }

    /** World-tick entry point. */
    public static void tick(ServerLevel level) {
        // A running surge finishes even if the config or parasite conditions change, because this
        // branch comes before those checks.
        if (active) {
            runSurge(level, ParasiteWorldData.get(level));
            return;
        }
        if (!ParasiteConfig.miasmaEnabled()) {
            return;
        }
        ParasiteWorldData data = ParasiteWorldData.get(level);
        if (!data.isActive() || data.isDying()
                || !data.getPhase().atLeast(ParasitePhase.ASSIMILATION)
                || data.getOriginalBlocks().size() < ParasiteConfig.miasmaMinBlocks()) {
            return;
        }
        long now = level.m_46467_();
        // The first qualifying tick only schedules a surge one cooldown ahead, so nothing fires
        // the moment conditions are met.
        if (nextSurgeTime < 0L) {
            nextSurgeTime = now + cooldownTicks();
            return;
        }
        // Stagger-wounded cores surge sooner.
        long due = data.getOrganStagger() > 0
                ? nextSurgeTime - WOUND_EARLY_TICKS
                : nextSurgeTime;
        // Example: scheduled at 10000 with stagger above zero, due becomes 8800.
        if (now < due) {
            return;
        }
        BlockPos pos = chooseCenter(level, data);
        if (pos == null) {
            nextSurgeTime = now + 200L; // nowhere nearby — retry shortly
            return;
        }
        begin(level, data, pos);
    }

    /**
     * Returns null when no candidate is found, which makes tick retry 200 ticks later instead of
     * waiting a full cooldown.
     */
    private static BlockPos chooseCenter(ServerLevel level, ParasiteWorldData data) {
        // Prefer the frontier near a player.
        BlockPos frontier = data.frontierNearAnyPlayer(level, ACTIVATION_RANGE);
        if (frontier != null) {
            return frontier;
        }
        // Falls back to the core only when m_45924_ around its block centre, within
        // ACTIVATION_RANGE, returns non-null.
        BlockPos core = data.getCorePosition();
        if (core != null && level.m_45924_(
                core.m_123341_() + 0.5, core.m_123342_() + 0.5, core.m_123343_() + 0.5,
                ACTIVATION_RANGE, false) != null) {
            return core;
        }
        return null;
    }

    /**
     * Starts from radius 1 in the expand stage and clears old exposure; nextSurgeTime is left
     * alone because end sets it when this surge finishes.
     */
    private static void begin(ServerLevel level, ParasiteWorldData data, BlockPos at) {
        active = true;
        center = at.m_7949_();
        radius = 1.0;
        stage = 0;
        targetRadius = computeTarget(data);
        holdTicks = ParasiteConfig.miasmaDurationSeconds() * 20;
        DWELL.clear();
        level.m_5594_(null, center, SoundEvents.f_215750_, SoundSource.HOSTILE, 4.0F, 0.5F);
        level.m_5594_(null, center, SoundEvents.f_215740_, SoundSource.HOSTILE, 3.0F, 0.6F);
    }

    /**
     * Example: base 16 with two awake organs gives 16 + 12 = 28; with four it gives 40, capped to
     * 34.
     */
    private static double computeTarget(ParasiteWorldData data) {
        double base = ParasiteConfig.miasmaRadius();
        double withSpires = base + SPIRE_RADIUS_BONUS * data.countAwakeOrgans(1);
        return Math.min(HARD_MAX_RADIUS, withSpires);
    }

    /**
     * Runs on every tick while active; targetRadius is recomputed first so all three stages work
     * toward the current organ count.
     */
    private static void runSurge(ServerLevel level, ParasiteWorldData data) {
        if (center == null || !data.isActive() || data.isDying()) {
            // The parasite was cancelled or reset mid-surge — collapse instantly.
            end(level, false);
            return;
        }
        // The target follows the current organ count while the surge runs.
        targetRadius = computeTarget(data);
        switch (stage) {
            case 0 -> {
                // Surge: reach the edge in ~5 seconds.
                radius = Math.min(targetRadius, radius + targetRadius / EXPAND_TICKS);
                // The 0.5 tolerance lets the stage switch without waiting for an exact match.
                if (radius >= targetRadius - 0.5) {
                    stage = 1;
                }
            }
            case 1 -> {
                // Hold at the target radius for the configured duration.
                radius += (targetRadius - radius) * 0.08;
                holdTicks -= 1;
                if (holdTicks <= 0) {
                    stage = 2;
                }
            }
            default -> {
                // Dissipate into nothing.
                radius -= Math.max(0.15, radius * 0.03);
                if (radius <= 1.0) {
                    end(level, true);
                    return;
                }
            }
        }
        long time = level.m_46467_();
        if (time % PULSE_PERIOD == 0) {
            pulse(level, data);
        }
        if (time % PARTICLE_PERIOD == 0) {
            drawHaze(level);
        }
    }

    /**
     * Membership is a squared comparison of m_20275_ against radius squared from the block centre,
     * so no square root is taken.
     */
    private static void pulse(ServerLevel level, ParasiteWorldData data) {
        double r2 = radius * radius;
        double cx = center.m_123341_() + 0.5;
        double cy = center.m_123342_() + 0.5;
        double cz = center.m_123343_() + 0.5;

        for (ServerPlayer p : level.m_6907_()) {
            boolean inside = p.m_20275_(cx, cy, cz) <= r2;
            // Players excluded here, or outside the zone, lose their DWELL entry, so leaving and
            // re-entering restarts exposure at amplifier 0.
            if (inside && !p.m_7500_() && !p.m_5833_()) {
                ParasiteData parasite = ParasiteCapability.get(p);
                if (parasite != null && (parasite.hasParasite() || parasite.hasCorruptionImmunity())) {
                    DWELL.remove(p.m_20148_());
                    continue; // hosts and immune players are unaffected
                }
                // Suppression fields shield the player.
                if (SuppressionField.isSuppressed(level, p.m_20183_())) {
                    DWELL.remove(p.m_20148_());
                    continue;
                }
                // Exposure grows each second inside, up to amplifier MAX_TOXIN_AMP.
                int dwell = DWELL.merge(p.m_20148_(), PULSE_PERIOD, Integer::sum);
                // Dwell grows 20 per pulse: pulses one and two give amplifier 0, pulse three
                // reaches 60 and gives 1, pulse six reaches 120 and gives the cap of 2.
                int amp = Math.min(MAX_TOXIN_AMP, dwell / DWELL_PER_AMP);
                p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, TOXIN_TICKS, amp, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19613_, TOXIN_TICKS, 0, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, TOXIN_TICKS, 0, false, true));
            } else {
                DWELL.remove(p.m_20148_());
            }
        }

        // Parasite-faction mobs inside the zone get buffs.
        AABB box = new AABB(cx, cy, cz, cx, cy, cz).m_82400_(radius);
        List<LivingEntity> mobs = level.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && !(e instanceof ProgenitorEntity)
                        && ParasiteMob.isWpFaction(e));
        for (LivingEntity mob : mobs) {
            if (mob.m_20275_(cx, cy, cz) > r2) {
                continue;
            }
            if (SuppressionField.isSuppressed(level, mob.m_20183_())) {
                continue;
            }
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, MOB_BUFF_TICKS, 0, false, false));
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, MOB_BUFF_TICKS, 0, false, false));
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19605_, MOB_BUFF_TICKS, 0, false, false));
        }
    }

    /**
     * Per-player fog is shown only to players inside the zone who fail m_5833_; the perimeter ring
     * is drawn whenever the m_45924_ check finds someone.
     */
    private static void drawHaze(ServerLevel level) {
        double cx = center.m_123341_() + 0.5;
        double cy = center.m_123342_() + 0.5;
        double cz = center.m_123343_() + 0.5;
        // Nobody near enough to see it → skip the particle cost entirely.
        if (level.m_45924_(cx, cy, cz, radius + 40.0, false) == null) {
            return;
        }
        double r2 = radius * radius;
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_20275_(cx, cy, cz) > r2 || p.m_5833_()) {
                continue;
            }
            // Personal fog around each player inside the zone.
            Fx.particles(level, ModParticles.PARASITE_SPORE.get(),
                    p.m_20185_(), p.m_20186_() + 0.3, p.m_20189_(), 6, 2.0, 0.6, 2.0, 0.01);
            Fx.particles(level, ModParticles.CORRUPTION.get(),
                    p.m_20185_(), p.m_20186_() + 0.1, p.m_20189_(), 3, 1.6, 0.3, 1.6, 0.005);
        }
        // One low ring marks the perimeter.
        for (int i = 0; i < EDGE_RING_POINTS; i++) {
            // 22 points spaced 2π/22 apart, about 16.4 degrees, sit on the current radius, so the
            // ring follows the expand and shrink.
            double ang = 2.0 * Math.PI * i / EDGE_RING_POINTS;
            level.m_8767_(ModParticles.PARASITE_SPORE.get(),
                    cx + Math.cos(ang) * radius, cy + 0.4, cz + Math.sin(ang) * radius,
                    1, 0.0, 0.2, 0.0, 0.01);
        }
    }

    /**
     * The closing sound plays only after a natural dissipation; a cancelled or replaced surge ends
     * silently. Either way the next surge is scheduled one cooldown after now.
     */
    private static void end(ServerLevel level, boolean dissipated) {
        if (dissipated && center != null) {
            level.m_5594_(null, center, SoundEvents.f_144212_, SoundSource.HOSTILE, 1.2F, 0.5F);
        }
        active = false;
        center = null;
        radius = 0.0;
        stage = 0;
        DWELL.clear();
        nextSurgeTime = level.m_46467_() + cooldownTicks();
    }

    private static long cooldownTicks() {
        return ParasiteConfig.miasmaCooldownSeconds() * 20L;
    }

    /** Is this block position currently inside an active surge? */
    public static boolean isInMiasma(BlockPos pos) {
        // The center check lets a call made after end or reset return false without touching a
        // null centre.
        if (!active || center == null) {
            return false;
        }
        // Uses the same squared-radius comparison as pulse, measured from the centre block via
        // m_123331_.
        return center.m_123331_(pos) <= radius * radius;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Unlike end, this sets nextSurgeTime to -1, so the next qualifying tick schedules a full
     * cooldown before any surge.
     */
    public static void reset() {
        active = false;
        center = null;
        radius = 0.0;
        stage = 0;
        nextSurgeTime = -1L;
        DWELL.clear();
    }

    /** Forces a surge at an explicit position, ending any running one first. */
    public static void forceSurge(ServerLevel level, BlockPos at) {
        // Ending first with dissipated false replaces a running surge without its closing sound;
        // begin then overwrites every field end cleared.
        if (active) {
            end(level, false);
        }
        begin(level, ParasiteWorldData.get(level), at);
    }
}
