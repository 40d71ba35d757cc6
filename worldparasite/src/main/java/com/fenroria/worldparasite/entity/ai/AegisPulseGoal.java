package com.fenroria.worldparasite.entity.ai;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.entity.parasite.AegisEntity;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.util.Fx;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Periodic AoE pulse of the Aegis. It does two things:
 * <ul>
 *   <li><b>Warding</b> — gives two short beneficial effects to every warded entity inside its radius:
 *   members of the faction checked by {@link ParasiteMob#isApFaction}, and players carrying a parasite.</li>
 *   <li><b>Drawing</b> — every nearby mob of the faction checked by {@link ParasiteMob#isWpFaction} whose
 *   target is a warded entity switches its target to the Aegis and gets a short debuff.</li>
 * </ul>
 * While the pulse flash lasts the Aegis is marked as pulsing.
 */
public class AegisPulseGoal extends Goal {

    /**
     * The gap after a pulse is INTERVAL_MIN plus a random part bounded by INTERVAL_RAND, counted
     * in start checks.
     */
    private static final int INTERVAL_MIN = 140; // at least 7s between pulses
    private static final int INTERVAL_RAND = 100;
    private static final int FLASH_TICKS = 20;

    /** Area read for the warding buff. */
    private static final double WARD_RADIUS = 10.0;
    /** Area read for drawing hostiles (wider than the ward). */
    private static final double TAUNT_RADIUS = 16.0;

    private final AegisEntity mob;
    private int cooldown;
    private int flash;

    public AegisPulseGoal(AegisEntity mob) {
        this.mob = mob;
        // The first cooldown is drawn below INTERVAL_MIN, so Aegis created together do not all
        // start from the same count.
        this.cooldown = mob.m_217043_().m_188503_(INTERVAL_MIN);
        // An empty flag set, so this goal claims no control slot and runs alongside the movement
        // and attack goals.
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        // The cooldown does not count down while a flash is running. It is redrawn when the pulse
        // starts anyway.
        if (flash > 0) {
            return false;
        }
        // One step per start check, so the real gap depends on how often the check is made.
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        return mob.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        return flash > 0;
    }

    @Override
    public void m_8056_() {
        // The flash and the pulsing mark are set before emit, and the next cooldown is drawn only
        // after the pulse.
        flash = FLASH_TICKS;
        mob.setPulsing(true);
        emit();
        cooldown = INTERVAL_MIN + mob.m_217043_().m_188503_(INTERVAL_RAND);
    }

    @Override
    public void m_8037_() {
        // When this reaches 0, the continue check fails and the stop step clears the pulsing mark.
        flash--;
    }

    @Override
    public void m_8041_() {
        mob.setPulsing(false);
        // Zeroed in case the goal is stopped early, so the start check is not held off by a
        // leftover flash.
        flash = 0;
    }

    /** The pulse itself: ward the nearby allies, then draw the hostiles targeting them onto the Aegis. */
    private void emit() {
        // Off the server the pulse has no effect, but the flash and the pulsing mark still run
        // their course.
        if (!(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Warding buff for every warded entity in range.
        AABB wardBox = mob.m_20191_().m_82400_(WARD_RADIUS);
        // The 60-tick effect lapses long before the next pulse, which comes at least 140 checks
        // later.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, wardBox,
                AegisPulseGoal::isWarded)) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, false, true));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 140, 0, false, true));
        }

        // Drawing: every hostile close enough whose target is a warded entity turns its aggro on the Aegis.
        AABB tauntBox = mob.m_20191_().m_82400_(TAUNT_RADIUS);
        // The target's own position is never checked, so a hostile up to 16 blocks away is drawn
        // even when the ally it chases is outside the 10-block ward.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, tauntBox, this::isDrawableThreat)) {
            ((Mob) e).m_6710_(mob);
            // The cast on the line above is backed by the instanceof Mob test in isDrawableThreat.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, true));
        }

        level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11767_, SoundSource.HOSTILE, 1.0F,
                1.4F);
        Fx.particles(level, ParticleTypes.f_235898_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5,
                mob.m_20189_(), 40, mob.m_20205_(), mob.m_20206_() * 0.5, mob.m_20205_(), 0.04);
        Fx.particles(level, ParticleTypes.f_123745_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5,
                mob.m_20189_(), 20, mob.m_20205_() * 0.6, mob.m_20206_() * 0.4, mob.m_20205_() * 0.6, 0.02);
    }

    /**
     * The warding recipients: members of the faction checked by {@link ParasiteMob#isApFaction}, and players
     * that carry a parasite.
     */
    private static boolean isWarded(LivingEntity e) {
        if (ParasiteMob.isApFaction(e)) {
            return true;
        }
        if (e instanceof Player player) {
            ParasiteData data = ParasiteCapability.get(player);
            return data != null && data.hasParasite();
        }
        return false;
    }

    /**
     * A hostile the Aegis may draw: a mob of the faction checked by {@link ParasiteMob#isWpFaction} (not the
     * Aegis itself) that is currently targeting a warded entity.
     */
    private boolean isDrawableThreat(LivingEntity e) {
        // Excluding the Aegis keeps it from being set to target itself. Players carrying a
        // parasite count as warded, so hostiles chasing them are drawn too.
        return e != mob
                && e instanceof Mob mobEntity
                && ParasiteMob.isWpFaction(e)
                && mobEntity.m_5448_() != null
                && isWarded(mobEntity.m_5448_());
    }
}
