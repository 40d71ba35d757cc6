/*
 * Defines a parasite mob that latches onto one living host at a time, stays pinned to it and keeps
 * applying TakeoverEffect until it is shaken off. latchOnto claims the host in the shared static
 * HELD map, sets the synced clinging flag and starts a countdown. While clinging, the overridden
 * update method looks the host up by UUID, pins the mob to it, counts player swings and sends
 * tether effects. It calls detach when time runs out, the struggle goal is met or the host is in
 * liquid. Both detach and the removal override release the HELD entry.
 */
package com.fenroria.worldparasite.entity.parasite;

import com.fenroria.worldparasite.effect.TakeoverEffect;
import com.fenroria.worldparasite.entity.ai.LatchGoal;
import com.fenroria.worldparasite.network.WorldFxPacket;
import com.fenroria.worldparasite.registry.ModParticles;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class UsurperEntity extends ParasiteMob {

    private static final int CLING_TICKS = 90;
    private static final int STRUGGLE_GOAL = 5;
    private static final int DEEPEN_PERIOD = 40;
    private static final int RELATCH_COOLDOWN = 220;
    private static final int MISS_COOLDOWN = 50;

    // Host UUID -> UUID of the usurper clinging to it; at most one usurper per host.
    private static final Map<UUID, UUID> HELD = new ConcurrentHashMap<>();

    private static final EntityDataAccessor<Boolean> DATA_CLINGING =
            SynchedEntityData.m_135353_(UsurperEntity.class, EntityDataSerializers.f_135035_);

    private UUID clingHost;
    private int clingTicks;
    private int struggle;
    private int latchCooldown;
    private boolean prevSwing;

    public UsurperEntity(EntityType<? extends ParasiteMob> type, Level level) {
        super(type, level);
    }

    /**
     * Registers the synced clinging flag with a default of false, so isClinging has a value to
     * read before any latch happens.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_CLINGING, false);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new LatchGoal(this));
    }

    public boolean isClinging() {
        return this.f_19804_.m_135370_(DATA_CLINGING);
    }

    public boolean canLatch() {
        return !this.isClinging() && this.latchCooldown <= 0;
    }

    /**
     * A missed pounce blocks latching for 50 counts, much shorter than the 220 set after a detach.
     */
    public void noteMissedPounce() {
        this.latchCooldown = MISS_COOLDOWN;
    }

    public static boolean isHeld(LivingEntity host) {
        return HELD.containsKey(host.m_20148_());
    }

    public static void clearHolds() {
        HELD.clear();
    }

    public boolean latchOnto(LivingEntity host) {
        if (this.m_9236_().f_46443_ || !TakeoverEffect.canAfflict(host) || UsurperEntity.isHeld(host)) return false;
        // isHeld is only a quick check; putIfAbsent is the actual claim, so when two usurpers race
        // for one host only the first succeeds, and the other returns false with its state
        // untouched.
        if (HELD.putIfAbsent(host.m_20148_(), this.m_20148_()) != null) return false;
        this.clingHost = host.m_20148_();
        this.clingTicks = CLING_TICKS;
        this.struggle = 0;
        this.prevSwing = false;
        this.f_19804_.m_135381_(DATA_CLINGING, true);
        this.m_21557_(true);
        this.f_19794_ = true;
        this.m_20256_(Vec3.f_82478_);
        TakeoverEffect.afflict(host, 1, 200);
        this.m_5496_(SoundEvents.f_215750_, 1.4F, 0.8F);
        return true;
    }

    private void detach(LivingEntity host) {
        this.f_19804_.m_135381_(DATA_CLINGING, false);
        this.m_21557_(false);
        this.f_19794_ = false;
        // The two-argument remove deletes the entry only while it still maps to this usurper, so
        // it never clears another usurper's hold on the same host.
        if (this.clingHost != null) HELD.remove(this.clingHost, this.m_20148_());
        this.clingHost = null;
        this.clingTicks = 0;
        this.struggle = 0;
        this.latchCooldown = RELATCH_COOLDOWN;
        if (host != null) {
            Vec3 away = new Vec3(this.m_20185_() - host.m_20185_(), 0.0, this.m_20189_() - host.m_20189_());
            // A horizontal offset too short to normalize falls back to the other vector, so the
            // push never normalizes a near-zero length.
            away = away.m_82556_() > 1.0E-4 ? away.m_82541_() : this.m_20154_().m_82548_();
            this.m_20334_(away.f_82479_ * 0.5, 0.42, away.f_82481_ * 0.5);
            this.f_19812_ = true;
        }
        this.m_5496_(SoundEvents.f_144214_, 1.0F, 0.6F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level lvl = this.m_9236_();
        // The same level flag that makes latchOnto refuse also stops all logic here, so holds and
        // counters only change where latching can happen.
        if (lvl.f_46443_) return;
        if (!this.isClinging()) {
            // The cooldown counts down only while the mob is free, so a detach keeps canLatch
            // false for 220 updates.
            if (this.latchCooldown > 0) this.latchCooldown--;
            return;
        }

        Entity e = (this.clingHost != null && lvl instanceof ServerLevel slCling) ? slCling.m_8791_(this.clingHost) : null;
        if (!(e instanceof LivingEntity host) || !host.m_6084_() || !TakeoverEffect.canAfflict(host)) {
            // A host that still exists but has died or can no longer be afflicted is still used
            // for the push-away; a missing host gives null and no push.
            this.detach(e instanceof LivingEntity survivor ? survivor : null);
            return;
        }

        this.m_6034_(host.m_20185_(), host.m_20186_() + host.m_20206_() * 0.45, host.m_20189_());
        this.m_20256_(Vec3.f_82478_);
        this.m_146922_(host.m_146908_());
        this.f_19789_ = 0.0F;

        this.clingTicks--;

        if (host instanceof Player player) {
            boolean swing = player.f_20911_;
            // Only a change from not swinging to swinging counts, so holding a swing adds one;
            // five such swings shed the usurper.
            if (swing && !this.prevSwing) this.struggle++;
            this.prevSwing = swing;
        }

        boolean shedLiquid = host.m_20072_() || host.m_20077_();

        if (this.clingTicks % 5 == 0 && lvl instanceof ServerLevel sl) {
            WorldFxPacket.tether(this, host, 8, 0xBE5CFF);
        }
        // Starting from 90 and decrementing first, this fires at 80, 40 and 0, giving three
        // afflictions after the one at latch; at 0 the timeout detach follows in the same call.
        if (this.clingTicks % DEEPEN_PERIOD == 0) {
            TakeoverEffect.afflict(host, 1, 200);
            if (lvl instanceof ServerLevel sl) {
                sl.m_8767_(com.fenroria.worldparasite.registry.ModParticles.CORRUPTION.get(),
                        host.m_20185_(), host.m_20186_() + host.m_20206_() * 0.6, host.m_20189_(),
                        6, 0.3, 0.4, 0.3, 0.02);
            }
        }

        boolean shedByTime = this.clingTicks <= 0;
        boolean shedByHost = this.struggle >= STRUGGLE_GOAL;
        boolean shed = shedByTime || shedByHost || shedLiquid;
        if (shed) this.detach(host);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Releases the hold when the mob is removed mid-cling; otherwise HELD would keep the host
        // marked and block every other usurper from it.
        if (this.clingHost != null) {
            HELD.remove(this.clingHost, this.m_20148_());
            this.clingHost = null;
        }
        this.f_19794_ = false;
        this.f_19804_.m_135381_(DATA_CLINGING, false);
        super.m_142687_(reason);
    }
}
