/*
 * Keeps a static list of timed spherical zones, each tied to one dimension, that deploy adds and
 * tick expires and services. Each server level's tick first removes fields whose end time has
 * passed by that level's game time, whatever their dimension. It then reapplies effects to mobs
 * and players every 20th tick and draws a particle ring every 10th tick, for fields in that
 * level's dimension only. isSuppressed lets other code ask whether a position lies in any live
 * field, and reset empties the list.
 */
package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ProgenitorEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Temporary suppression fields. While a field lasts, parasite mobs inside it are
 * weakened and slowed, uninfected players inside it are shielded from corruption,
 * and systole waves do not engorge mobs within it. The Progenitor is unaffected.
 */
public final class SuppressionField {

    private SuppressionField() {}

    public static final int RADIUS = 10;
    /** Active lifetime of a field, in ticks. */
    public static final int DURATION_TICKS = 20 * 45;

    /** Corruption-immunity shield granted to players caught inside a field. */
    private static final int PLAYER_SHIELD_TICKS = 60;
    /**
     * Longer than the 20-tick pulse, so the effects stay active without a gap while an entity
     * stays inside; after it leaves they fade within about 40 to 60 ticks.
     */
    private static final int EFFECT_TICKS = 60; // 3 s, reapplied each pulse

    private static final long PULSE_PERIOD = 20;   // effect reapplication cadence
    private static final long PARTICLE_PERIOD = 10;

    private static final List<Field> FIELDS = new ArrayList<>();

    private static final class Field {
        final ResourceKey<Level> dimension;
        final BlockPos center;
        final int radius;
        final long endTime;

        Field(ResourceKey<Level> dimension, BlockPos center, int radius, long endTime) {
            this.dimension = dimension;
            this.center = center;
            this.radius = radius;
            this.endTime = endTime;
        }
    }

    public static void deploy(ServerLevel level, BlockPos center, int radius) {
        // The end time is absolute game time: a field deployed at tick 1000 is live through tick
        // 1899 and expires at 1900.
        FIELDS.add(new Field(level.m_46472_(), center.m_7949_(), radius, level.m_46467_() + DURATION_TICKS));
    }

    /** {@code true} while any live field encloses {@code pos}. */
    public static boolean isSuppressed(Level level, BlockPos pos) {
        if (FIELDS.isEmpty()) return false;
        long now = level.m_46467_();
        ResourceKey<Level> dim = level.m_46472_();
        for (Field f : FIELDS) {
            // Expired fields are skipped here because the list is only pruned during tick.
            if (f.endTime <= now) continue;
            if (!f.dimension.equals(dim)) continue;
            // The radius is squared as a long so the product cannot overflow int, and it is
            // compared with squared distance to avoid a square root. Radius 10 gives 100, and a
            // position offset by 6 and 8 gives exactly 100, which still counts as inside.
            long rSq = (long) f.radius * f.radius;
            if (f.center.m_123331_(pos) <= rSq) return true;
        }
        return false;
    }

    public static void tick(ServerLevel level) {
        if (FIELDS.isEmpty()) return;
        long now = level.m_46467_();
        FIELDS.removeIf(f -> f.endTime <= now);
        if (FIELDS.isEmpty()) return;

        // Both cadences test absolute game time, so they only fire when tick runs on a matching
        // tick.
        boolean pulse = now % PULSE_PERIOD == 0;
        boolean particles = now % PARTICLE_PERIOD == 0;

        ResourceKey<Level> dim = level.m_46472_();
        for (Field f : FIELDS) {
            if (!f.dimension.equals(dim)) continue;
            if (pulse) applyEffects(level, f);
            if (particles) drawRing(level, f);
        }
    }

    private static void applyEffects(ServerLevel level, Field f) {
        double cx = f.center.m_123341_() + 0.5;
        double cy = f.center.m_123342_() + 0.5;
        double cz = f.center.m_123343_() + 0.5;
        double r2 = (double) f.radius * f.radius;
        // The box is a cube around the block centre, and the distance check below trims it to the
        // sphere.
        AABB box = new AABB(cx, cy, cz, cx, cy, cz).m_82400_(f.radius);

        // Weaken and slow parasite mobs inside the field.
        for (LivingEntity mob : level.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && !(e instanceof ProgenitorEntity) && ParasiteMob.isWpFaction(e))) {
            if (mob.m_20275_(cx, cy, cz) > r2) continue;
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, EFFECT_TICKS, 1, false, false));
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, EFFECT_TICKS, 1, false, false));
        }

        // Shield un-infected players inside the field from corruption.
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_20275_(cx, cy, cz) > r2) continue;
            ParasiteData pd = ParasiteCapability.get(p);
            // Players with no data or who already carry a parasite get no shield.
            if (pd != null && !pd.hasParasite()) {
                // Math.max means a field never shortens a longer immunity that is already running.
                pd.setCorruptionImmunityTicks(
                        Math.max(pd.getCorruptionImmunityTicks(), PLAYER_SHIELD_TICKS));
            }
        }
    }

    private static void drawRing(ServerLevel level, Field f) {
        double cx = f.center.m_123341_() + 0.5;
        double cy = f.center.m_123342_() + 0.5;
        double cz = f.center.m_123343_() + 0.5;
        // Twenty points spaced 18 degrees apart trace a flat circle at the field radius, slightly
        // above the centre height, whatever the terrain does.
        int points = 20;
        for (int i = 0; i < points; i++) {
            double a = (2.0 * Math.PI * i) / points;
            double x = cx + Math.cos(a) * f.radius;
            double z = cz + Math.sin(a) * f.radius;
            level.m_8767_(ParticleTypes.f_123810_, x, cy + 0.4, z, 1, 0, 0.05, 0, 0.01);
        }
    }

    /** Drops every active field. */
    public static void reset() {
        FIELDS.clear();
    }
}
