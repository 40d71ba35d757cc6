/*
 * Runs the server side of the parasite player's powers: use dispatches six cooldown-gated
 * abilities, unlockSkill and applyPassives turn unlocked skills into attribute modifiers, and
 * startGrab/stopGrab register held tethers on mobs. tick is expected once per server tick and
 * advances, in order, the active grabs, carapace overlay expiries and queued structure animations.
 * The animations take each block structure through build, hold, dissolve and a short flight toward
 * its owner. Cooldown timestamps, overlay expiries, grabs and animations sit in static maps and a
 * list shared by all players and keyed by player UUID. Methods that change cooldowns or skills
 * finish with ParasiteSyncPacket.sync so the player's client sees the new values.
 */
package com.fenroria.worldparasite.ability;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.network.AssimilatePacket;
import com.fenroria.worldparasite.network.ModPackets;
import com.fenroria.worldparasite.network.ParasiteSyncPacket;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.Fx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side manager for the unlockable MAS abilities — cooldowns, effects and
 * the configurable "structure" bring-in / fly-to-player animations.
 */
public final class ParasiteAbilityManager {
    /**
     * Ticks at 20 per second. The first three values are stored as counters in ParasiteData, while
     * RUPTURE, SPIT and FRENZY use literal tick counts in use() tracked through COOLDOWNS.
     */
    private static final int LASH_COOLDOWN = 100;     // 5s
    private static final int SPORE_COOLDOWN = 180;    // 9s
    private static final int CARAPACE_COOLDOWN = 600; // 30s
    /**
     * Charged only by the block-anchor branch of startGrab; the mob branch sets 40 or 80 instead.
     */
    private static final int ATTACK_COOLDOWN = 120;   // 6s

    // ---- passive skill modifier UUIDs (stable so they can be re-applied cleanly) ----
    private static final UUID VITALITY_ID  = UUID.fromString("6f2c0a10-0000-4000-8000-000000000001");
    /**
     * Each passive gets its own fixed id so applyPassive can find and remove exactly its modifier
     * before adding it again.
     */
    private static final UUID FEROCITY_ID  = UUID.fromString("6f2c0a10-0000-4000-8000-000000000002");
    private static final UUID ALACRITY_ID  = UUID.fromString("6f2c0a10-0000-4000-8000-000000000003");
    private static final UUID TOUGHNESS_ID = UUID.fromString("6f2c0a10-0000-4000-8000-000000000004");

    /** player → per-ability cooldown expiry in ticks. */
    private static final Map<UUID, long[]> COOLDOWNS = new HashMap<>();
    /** player → game time (ticks) until the carapace overlay ends. */
    private static final Map<UUID, Long> CARAPACE_OVERLAY = new HashMap<>();

    // ---- fly-to-player tunables ----
    private static final int FLIGHT_TAIL = 4;       // trailing block segment length
    /**
     * Progress grows by 0.14 per tick, so the flight draws on seven ticks (0.14 … 0.98) and ends
     * on the eighth call, when progress reaches 1.12.
     */
    private static final double FLIGHT_STEP = 0.14; // fraction of the path per tick

    private ParasiteAbilityManager() {}

    /**
     * A player with no array yet has never used a map-tracked ability and is ready; otherwise the
     * stored absolute game time must have been reached.
     */
    private static boolean ready(ServerPlayer player, AbilityType type) {
        long[] cds = COOLDOWNS.get(player.m_20148_());
        return cds == null || player.m_9236_().m_46467_() >= cds[type.id()];
    }

    /**
     * The array is sized to every AbilityType and indexed by type.id(), so the slots of the other
     * abilities stay at 0 and count as ready. Storing now + ticks (e.g. 1000 + 160) avoids any
     * per-tick countdown.
     */
    private static void setCooldown(ServerPlayer player, AbilityType type, int ticks) {
        COOLDOWNS.computeIfAbsent(player.m_20148_(), k -> new long[AbilityType.values().length])
                [type.id()] = player.m_9236_().m_46467_() + ticks;
    }

    // ======================================================================
    // Abilities
    // ======================================================================

    /** Fires the given ability server-side. Returns true if it actually triggered. */
    public static boolean use(ServerPlayer player, AbilityType type) {
        // A missing capability, a locked-out skill or the ability lock all return false without
        // touching any cooldown or sending a sync.
        ParasiteData data = ParasiteCapability.get(player);
        if (data == null || !ApAbility.forType(type).isUnlocked(data)) return false;
        if (data.isAbilityLocked()) return false;
        ServerLevel level = (ServerLevel) player.m_9236_();
        boolean fired = false;
        // The first three cases gate on ParasiteData counters, the last three on the COOLDOWNS
        // map; each case sets its cooldown only after the effect has run, and break leaves fired
        // false. A type with no case also returns false.
        switch (type) {
            case LASH -> {
                if (data.getWallCooldown() > 0) break;
                lash(player, level, data);
                data.setWallCooldown(LASH_COOLDOWN);
                fired = true;
            }
            case SPORE_BURST -> {
                if (data.getPlatformCooldown() > 0) break;
                sporeBurst(player, level);
                data.setPlatformCooldown(SPORE_COOLDOWN);
                fired = true;
            }
            case CARAPACE -> {
                if (data.getCarapaceCooldown() > 0) break;
                carapace(player, level);
                data.setCarapaceCooldown(CARAPACE_COOLDOWN);
                fired = true;
            }
            case RUPTURE -> {
                if (!ready(player, AbilityType.RUPTURE)) break;
                rupture(player, level);
                setCooldown(player, AbilityType.RUPTURE, 160);
                fired = true;
            }
            case SPIT -> {
                if (!ready(player, AbilityType.SPIT)) break;
                spit(player, level);
                setCooldown(player, AbilityType.SPIT, 30);
                fired = true;
            }
            case FRENZY -> {
                if (!ready(player, AbilityType.FRENZY)) break;
                frenzy(player, level);
                setCooldown(player, AbilityType.FRENZY, 600);
                fired = true;
            }
        }
        // Sent only when something fired, so a rejected press costs no packet.
        if (fired) ParasiteSyncPacket.sync(player); // sync cooldowns to the client
        return fired;
    }

    // ---- basic: tether pulls the target close ----
    private static void lash(ServerPlayer player, ServerLevel level, ParasiteData data) {
        // Base damage is 6, or 8 with FEROCITY unlocked. The pull aims at a point 0.2 above the
        // player's position, normalised to length 1.5, with 0.25 added to the vertical part.
        double range = 16.0;
        LivingEntity target = TendrilGrabAbility.findTarget(level, player, range);
        if (target != null) {
            float dmg = 6.0f + (ApAbility.FEROCITY.isUnlocked(data) ? 2.0f : 0.0f);
            target.m_6469_(level.m_269111_().m_269333_(player), dmg);
            Vec3 pull = player.m_20182_().m_82520_(0, 0.2, 0).m_82546_(target.m_20182_());
            // If the target sits on that point, normalising a zero vector is avoided by using a
            // straight upward nudge instead.
            pull = pull.m_82556_() < 1.0E-4 ? new Vec3(0, 0.3, 0) : pull.m_82541_().m_82490_(1.5);
            target.m_20334_(pull.f_82479_, pull.f_82480_ + 0.25, pull.f_82481_);
            // Marks the new velocity so it reaches clients rather than being applied silently on
            // the server.
            target.f_19864_ = true;
            TendrilGrabAbility.lash(player, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0));
        } else {
            // With no entity in 16 blocks, the tether is drawn to the block hit point purely as a
            // visual.
            TendrilGrabAbility.lash(player, TendrilGrabAbility.blockHit(level, player, range));
        }
        player.m_6674_(InteractionHand.MAIN_HAND);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11941_,
                SoundSource.PLAYERS, 1.0f, 0.6f);
    }

    // ---- basic: corrosive AoE around the player ----
    private static void sporeBurst(ServerPlayer player, ServerLevel level) {
        // Box grown by 5 on every axis around the player's bounds; only entities passing isFoe
        // take 5 damage and two timed effects (140 and 80 ticks).
        AABB box = player.m_20191_().m_82400_(5.0);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, t -> isFoe(player, t))) {
            e.m_6469_(level.m_269111_().m_269425_(), 5.0f);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 140, 0));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 0));
        }
        double px = player.m_20185_(), py = player.m_20186_() + 1.0, pz = player.m_20189_();
        Fx.particles(level, ParticleTypes.f_123745_, px, py, pz, 90, 2.6, 1.0, 2.6, 0.05);
        Fx.particles(level, ParticleTypes.f_235898_, px, py, pz, 70, 2.6, 1.0, 2.6, 0.02);
        Fx.particles(level, ParticleTypes.f_123763_, px, py, pz, 60, 3.0, 1.0, 3.0, 0.1);
        // a ring of particles around the player marking the burst area
        for (int i = 0; i < 28; i++) {
            // 28 steps of π/14 (about 12.9° each) cover a full circle from 0 to just under 2π at
            // radius 4.5, 0.6 below the burst centre.
            double a = (i * Math.PI) / 14.0;
            Fx.particles(level, ParticleTypes.f_123745_, px + Math.cos(a) * 4.5, py - 0.6,
                    pz + Math.sin(a) * 4.5, 1, 0.05, 0.05, 0.05, 0.01);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 0.8f, 1.4f);
    }

    // ---- upgrade: defensive buffs plus a timed carapace overlay ----
    private static void carapace(ServerPlayer player, ServerLevel level) {
        // Three self-effects of 400, 600 and 200 ticks; the overlay expiry below is also set 400
        // ticks ahead, matching the first.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
        // Turn the overlay on for tracking clients; tickCarapaceOverlay turns it off again.
        ModPackets.sendToTracking(new AssimilatePacket(player.m_19879_(), true, true), player);
        // A second use before expiry overwrites the entry, so the overlay end moves to the newer
        // time.
        CARAPACE_OVERLAY.put(player.m_20148_(), level.m_46467_() + 400L);
        Fx.particles(level, ModParticles.CORRUPTION.get(), player.m_20185_(), player.m_20186_() + 1.0,
                player.m_20189_(), 50, 0.6, 1.0, 0.6, 0.02);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12362_,
                SoundSource.PLAYERS, 1.0f, 0.8f);
    }

    // ---- upgrade: volumetric rupture splashing enemies back ----
    private static void rupture(ServerPlayer player, ServerLevel level) {
        // Wider horizontally (6) than vertically (3). Each foe takes 7 damage and is pushed along
        // the horizontal direction away from the player at 0.9, with a fixed 0.55 upward part.
        AABB box = player.m_20191_().m_82377_(6.0, 3.0, 6.0);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, t -> isFoe(player, t))) {
            e.m_6469_(level.m_269111_().m_269333_(player), 7.0f);
            Vec3 push = e.m_20182_().m_82546_(player.m_20182_());
            // An entity at the player's exact position gets an upward unit vector, so its
            // horizontal push is zero and only the 0.55 lift applies.
            push = push.m_82556_() < 1.0E-4 ? new Vec3(0, 1, 0) : push.m_82541_();
            e.m_5997_(push.f_82479_ * 0.9, 0.55, push.f_82481_ * 0.9);
            e.f_19864_ = true;
        }
        Fx.particles(level, ParticleTypes.f_123813_, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                6, 3.0, 0.2, 3.0, 0.0);
        Fx.particles(level, ModParticles.CORRUPTION.get(), player.m_20185_(), player.m_20186_() + 0.2,
                player.m_20189_(), 90, 4.0, 0.4, 4.0, 0.05);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 1.0f, 0.7f);
    }

    // ---- upgrade: ranged acid spit ----
    private static void spit(ServerPlayer player, ServerLevel level) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        double range = 26.0;
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        // The search box is the player's bounds swept along the full 26-block look vector and
        // grown by 1, so the entity pick only considers entities near the ray.
        AABB search = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
        EntityHitResult ehit = ProjectileUtil.m_37304_(level, player, eye, end, search,
                e -> e instanceof LivingEntity le && isFoe(player, le));
        Vec3 impact;
        if (ehit != null) {
            LivingEntity victim = (LivingEntity) ehit.m_82443_();
            impact = ehit.m_82450_();
            victim.m_6469_(level.m_269111_().m_269333_(player), 6.0f);
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120, 0));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0));
        } else {
            // Only runs when no foe was picked; a miss ends the trail at the full-range point so
            // the visual still has an endpoint.
            BlockHitResult bhit = level.m_45547_(new ClipContext(eye, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            impact = bhit.m_6662_() == HitResult.Type.MISS ? end : bhit.m_82450_();
        }
        // Three trail points per block of distance, with at least one step so a zero-length shot
        // still draws: a 10-block hit gives 30 steps and 31 particles, from i = 0 to 30.
        int steps = Math.max(1, (int) (eye.m_82554_(impact) * 3));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = eye.m_165921_(impact, (double) i / steps);
            Fx.particles(level, ParticleTypes.f_123745_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
        }
        Fx.particles(level, ParticleTypes.f_235898_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 16, 0.2, 0.2, 0.2, 0.05);
        player.m_6674_(InteractionHand.MAIN_HAND);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12098_,
                SoundSource.PLAYERS, 1.0f, 0.8f);
    }

    // ---- upgrade: overdrive frenzy ----
    private static void frenzy(ServerPlayer player, ServerLevel level) {
        // All three self-effects share the 240-tick duration, which is shorter than FRENZY's
        // 600-tick cooldown.
        int dur = 240;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, dur, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, dur, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, dur, 0));
        Fx.particles(level, ParticleTypes.f_123792_, player.m_20185_(), player.m_20186_() + 1.6,
                player.m_20189_(), 12, 0.5, 0.5, 0.5, 0.0);
        Fx.particles(level, ModParticles.CORRUPTION.get(), player.m_20185_(), player.m_20186_() + 1.0,
                player.m_20189_(), 40, 0.6, 1.0, 0.6, 0.05);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12363_,
                SoundSource.PLAYERS, 1.0f, 1.4f);
    }

    /** True for combat targets that should take the ability hits — never players or AP-faction mobs. */
    private static boolean isFoe(ServerPlayer player, LivingEntity e) {
        // The AP-faction test runs before the Enemy test, so an AP mob that also implements Enemy
        // is still excluded; players, including the caster, are always excluded.
        if (e == player || !e.m_6084_() || e instanceof Player) return false;
        if (ParasiteMob.isApFaction(e)) return false;
        return e instanceof Enemy || ParasiteMob.isWpFaction(e);
    }

    // ======================================================================
    // Skill allocation / passives
    // ======================================================================

    /** Spends a skill point to unlock one passive skill, then refreshes modifiers + client. */
    public static void unlockSkill(ServerPlayer player, int ordinal) {
        ParasiteData data = ParasiteCapability.get(player);
        if (data == null) return;
        ApAbility skill = ApAbility.byOrdinal(ordinal);
        // canUnlock decides eligibility, so the point is only spent after it passes. The bit is
        // added first, then one point is removed.
        if (!skill.canUnlock(data)) return;
        data.addUnlockedSkill(skill.bit());
        data.setSkillPoints(data.getSkillPoints() - 1);
        // Run straight away so the new passive affects stats before the client sync.
        applyPassives(player, data);
        player.m_213846_(Component.m_237113_("[ AP ] Skill unlocked: " + skill.displayName)
                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 1.0f, 1.0f);
        ParasiteSyncPacket.sync(player);
    }

    /**
     * (Re)applies the passive stat modifiers for the player's unlocked MAS skills.
     * All are transient, so they must be reapplied after a respawn / login.
     */
    public static void applyPassives(ServerPlayer player, ParasiteData data) {
        // A player without a parasite is treated as having no skills, which strips every passive
        // modifier while keeping the stored bits.
        long mask = data.hasParasite() ? data.getUnlockedSkills() : 0L;
        // MULTIPLY_BASE adds a fraction of the base value; for example 0.2 on a base of 20 adds 4.
        // TOUGHNESS instead adds a flat 8.
        applyPassive(player, Attributes.f_22276_, VITALITY_ID, "ap.vitality", 0.2,
                AttributeModifier.Operation.MULTIPLY_BASE, ApAbility.VITALITY.isUnlocked(mask));
        applyPassive(player, Attributes.f_22281_, FEROCITY_ID, "ap.ferocity", 0.25,
                AttributeModifier.Operation.MULTIPLY_BASE, ApAbility.FEROCITY.isUnlocked(mask));
        applyPassive(player, Attributes.f_22279_, ALACRITY_ID, "ap.alacrity", 0.15,
                AttributeModifier.Operation.MULTIPLY_BASE, ApAbility.ALACRITY.isUnlocked(mask));
        applyPassive(player, Attributes.f_22284_, TOUGHNESS_ID, "ap.toughness", 8.0,
                AttributeModifier.Operation.ADDITION, ApAbility.TOUGHNESS.isUnlocked(mask));
    }

    /**
     * Called with active false to remove a passive. Removing first keeps at most one modifier per
     * id, so repeated calls neither stack nor fail on an already-applied id.
     */
    private static void applyPassive(ServerPlayer player, Attribute attr, UUID id, String name,
                                     double amount, AttributeModifier.Operation op, boolean active) {
        AttributeInstance inst = player.m_21051_(attr);
        // Players lacking the attribute are skipped silently.
        if (inst == null) return;
        inst.m_22120_(id);
        if (active) inst.m_22118_(new AttributeModifier(id, name, amount, op));
    }

    /** Ends the carapace overlay once it expires. */
    private static void tickCarapaceOverlay(MinecraftServer server) {
        // Expiry is compared against the time read from the server's m_129783_ level, the same
        // source tick uses for animations.
        if (CARAPACE_OVERLAY.isEmpty()) return;
        long now = server.m_129783_().m_46467_();
        Iterator<Map.Entry<UUID, Long>> it = CARAPACE_OVERLAY.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> e = it.next();
            if (now < e.getValue()) continue;
            // The entry is removed before the player lookup, so players who went offline are also
            // dropped and never receive an off packet.
            it.remove();
            ServerPlayer p = server.m_6846_().m_11259_(e.getKey());
            if (p == null) continue;
            // Core-form players keep the overlay; everyone else drops it.
            ParasiteData d = ParasiteCapability.get(p);
            // Core form keeps the overlay: no off packet is sent.
            if (d != null && d.isCoreForm()) continue;
            ModPackets.sendToTracking(new AssimilatePacket(p.m_19879_(), false, true), p);
        }
    }

    // ======================================================================
    // Structure animation (build, hold, dissolve, then fly to the owner)
    // ======================================================================

    private enum Phase { BUILD, HOLD, DISSOLVE, FLIGHT }

    /**
     * State for one structure: positions are in build order, originals and placed are parallel
     * arrays indexed like positions, and placed records which positions were actually replaced, so
     * only those are restored.
     */
    private static final class Animation {
        final ResourceKey<Level> dim;
        final UUID player;
        final List<BlockPos> positions;
        final BlockState[] originals;
        final boolean[] placed;
        final Vec3 centroid;
        final int buildPerTick;
        final int dissolvePerTick;
        final int duration;
        /**
         * Only tick advances phase, strictly BUILD → HOLD → DISSOLVE → FLIGHT.
         */
        Phase phase = Phase.BUILD;
        int placeIndex;
        int removeCount;
        long holdUntil;
        double flightProgress;
        /**
         * Blocks drawn by the flight on the previous tick, with the states they replaced in the
         * same order, so clearFlightSegment can undo them pairwise.
         */
        final List<BlockPos> flightSeg = new ArrayList<>();
        final List<BlockState> flightOrig = new ArrayList<>();

        Animation(ResourceKey<Level> dim, UUID player, List<BlockPos> positions,
                  int buildPerTick, int duration, int dissolvePerTick) {
            this.dim = dim;
            this.player = player;
            this.positions = positions;
            this.originals = new BlockState[positions.size()];
            this.placed = new boolean[positions.size()];
            // Clamped to at least 1 so BUILD and DISSOLVE always progress; duration is not
            // clamped, and zero or negative makes HOLD end on the first tick it is checked.
            this.buildPerTick = Math.max(1, buildPerTick);
            this.duration = duration;
            this.dissolvePerTick = Math.max(1, dissolvePerTick);
            this.centroid = centroidOf(positions);
        }
    }

    private static final List<Animation> ANIMATIONS = new ArrayList<>();

    /** Queues a structure animation for {@code owner} over a copy of {@code ordered}. */
    public static void animate(ServerPlayer owner, List<BlockPos> ordered, int buildPerTick, int durationTicks,
                               int dissolvePerTick) {
        // An empty list queues nothing.
        if (ordered.isEmpty()) return;
        // The list is copied so later changes by the caller cannot shift indices the animation
        // relies on.
        ANIMATIONS.add(new Animation(owner.m_9236_().m_46472_(), owner.m_20148_(), new ArrayList<>(ordered),
                buildPerTick, durationTicks, dissolvePerTick));
    }

    /** Runs server-side once per tick — drives grabs, the carapace overlay and structure animations. */
    public static void tick(MinecraftServer server) {
        // Grabs and overlays are handled before the early return, so they run even when no
        // structure is animating.
        tickGrabs(server);
        tickCarapaceOverlay(server);
        if (ANIMATIONS.isEmpty()) return;
        long now = server.m_129783_().m_46467_();
        Iterator<Animation> it = ANIMATIONS.iterator();
        while (it.hasNext()) {
            Animation a = it.next();
            ServerLevel level = server.m_129880_(a.dim);
            // If the dimension cannot be found the animation is dropped at once, without restoring
            // any of its blocks.
            if (level == null) { it.remove(); continue; }
            // The arrow switch runs one phase per tick; a phase change takes effect on the next
            // tick.
            switch (a.phase) {
                case BUILD -> {
                    int n = 0;
                    // Places up to buildPerTick positions this tick, e.g. 10 positions at 3 per
                    // tick finish over four ticks (3, 3, 3, 1).
                    while (n < a.buildPerTick && a.placeIndex < a.positions.size()) {
                        placeStructureBlock(level, a, a.placeIndex);
                        n++;
                        a.placeIndex++;
                    }
                    if (a.placeIndex >= a.positions.size()) {
                        a.phase = Phase.HOLD;
                        // The hold end is counted from the tick the last block was placed.
                        a.holdUntil = now + a.duration;
                    }
                }
                case HOLD -> {
                    if (now >= a.holdUntil) a.phase = Phase.DISSOLVE;
                }
                case DISSOLVE -> {
                    int n = 0;
                    // Counted per position, including skipped ones, so DISSOLVE always lasts
                    // ceil(size / dissolvePerTick) ticks.
                    while (n < a.dissolvePerTick && a.removeCount < a.positions.size()) {
                        dissolveStructureBlock(level, a);
                        n++;
                        a.removeCount++;
                    }
                    if (a.removeCount >= a.positions.size()) a.phase = Phase.FLIGHT;
                }
                case FLIGHT -> {
                    // Removal happens only once the flight reports arrival.
                    if (tickFlight(level, a, server)) it.remove();
                }
            }
        }
    }

    /** Places one replacement block, remembering what it overwrote (skipping occupied blocks). */
    private static void placeStructureBlock(ServerLevel level, Animation a, int idx) {
        BlockPos pos = a.positions.get(idx);
        // Unloaded positions are skipped and stay unmarked in placed, so dissolve leaves them
        // alone.
        if (!level.m_46749_(pos)) return;
        BlockState current = level.m_8055_(pos);
        // Only positions passing one of the two state checks are replaced; any other block stays
        // and is never recorded.
        if (!(current.m_60795_() || current.m_247087_())) return;
        a.originals[idx] = current;
        a.placed[idx] = true;
        level.m_7731_(pos, ModBlocks.AP_TENDRIL.get().m_49966_(), 2);
        Fx.particles(level, ModParticles.CORRUPTION.get(), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5, 2, 0.2, 0.2, 0.2, 0.01);
    }

    /** Removes one replacement block (most-recently-placed first), streaming it to the centre. */
    private static void dissolveStructureBlock(ServerLevel level, Animation a) {
        // Walks from the end of the list backwards: with 5 positions, removeCount 0 → index 4,
        // then 3, down to 0.
        int idx = a.positions.size() - 1 - a.removeCount;
        if (!a.placed[idx]) return;
        BlockPos pos = a.positions.get(idx);
        restore(level, pos, a.originals[idx]);
        streamToCentroid(level, pos, a.centroid);
    }

    /** Advances the fly-to-player path; returns true once the structure has fully arrived. */
    private static boolean tickFlight(ServerLevel level, Animation a, MinecraftServer server) {
        // Last tick's segment is undone first, so only the current tail exists in the world at any
        // moment.
        clearFlightSegment(level, a);
        ServerPlayer owner = server.m_6846_().m_11259_(a.player);
        // If the owner is offline the target is the centroid itself, so the flight collapses to
        // one point and simply runs out its eight ticks.
        Vec3 target = owner != null
                ? owner.m_20182_().m_82520_(0, 1.0, 0)
                : new Vec3(a.centroid.f_82479_, a.centroid.f_82480_, a.centroid.f_82481_);
        a.flightProgress += FLIGHT_STEP;
        if (a.flightProgress >= 1.0) return true;

        for (int t = 0; t < FLIGHT_TAIL; t++) {
            // Tail points trail by 0.07 each. On the first tick (progress 0.14) they fall at 0.14,
            // 0.07 and 0.0, and the fourth at -0.07 stops the loop.
            double pr = a.flightProgress - t * (FLIGHT_STEP * 0.5);
            if (pr < 0) break;
            Vec3 p = lerp(a.centroid, target, pr);
            BlockPos bp = BlockPos.m_274446_(p);
            // Positions too close to the owner's block position are skipped so the tendril does
            // not land on the player.
            if (owner != null && bp.m_123331_(owner.m_20183_()) <= 2.0) continue;
            // contains prevents two tail points in the same block from recording a tendril state
            // as the original.
            if (!level.m_46749_(bp) || a.flightSeg.contains(bp)) continue;
            BlockState cur = level.m_8055_(bp);
            if (cur.m_60795_() || cur.m_247087_()) {
                a.flightSeg.add(bp);
                a.flightOrig.add(cur);
                level.m_7731_(bp, ModBlocks.AP_TENDRIL.get().m_49966_(), 2);
            }
        }
        Fx.particles(level, ModParticles.PARASITE_SPORE.get(), target.f_82479_, target.f_82480_, target.f_82481_,
                6, 0.3, 0.3, 0.3, 0.02);
        return false;
    }

    private static void clearFlightSegment(ServerLevel level, Animation a) {
        // flightSeg and flightOrig are filled together, so index i pairs each position with the
        // state it replaced.
        for (int i = 0; i < a.flightSeg.size(); i++) {
            restore(level, a.flightSeg.get(i), a.flightOrig.get(i));
        }
        a.flightSeg.clear();
        a.flightOrig.clear();
    }

    /** Restores a replaced position, leaving it untouched if something else rebuilt the area. */
    private static void restore(ServerLevel level, BlockPos pos, BlockState original) {
        if (!level.m_46749_(pos)) return;
        // Only a position still holding AP_TENDRIL is reset; anything that replaced the tendril
        // meanwhile is kept.
        if (level.m_8055_(pos).m_60713_(ModBlocks.AP_TENDRIL.get())) {
            // A null original falls back to the default state of Blocks.f_50016_.
            level.m_7731_(pos, original != null ? original : Blocks.f_50016_.m_49966_(), 2);
        }
    }

    /** Streams a spore particle from {@code pos} toward the structure centroid. */
    private static void streamToCentroid(ServerLevel level, BlockPos pos, Vec3 centroid) {
        double dx = centroid.f_82479_ - (pos.m_123341_() + 0.5);
        double dy = centroid.f_82480_ - (pos.m_123342_() + 0.5);
        double dz = centroid.f_82481_ - (pos.m_123343_() + 0.5);
        // The tiny addend keeps the division finite when the block centre equals the centroid,
        // e.g. a one-block structure.
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz) + 1.0E-4;
        // Count 0 is passed with the unit direction in the offset slots and 0.3 as the last
        // argument.
        Fx.particles(level, ModParticles.PARASITE_SPORE.get(), pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 0, dx / len, dy / len, dz / len, 0.3);
    }

    /**
     * Averages block centres (+0.5 per axis); the max(1) guard keeps an empty list from dividing
     * by zero.
     */
    private static Vec3 centroidOf(List<BlockPos> positions) {
        double x = 0, y = 0, z = 0;
        for (BlockPos p : positions) {
            x += p.m_123341_() + 0.5;
            y += p.m_123342_() + 0.5;
            z += p.m_123343_() + 0.5;
        }
        int n = Math.max(1, positions.size());
        return new Vec3(x / n, y / n, z / n);
    }

    /**
     * t = 0 returns a, t = 1 returns b; values outside that range extrapolate.
     */
    private static Vec3 lerp(Vec3 a, Vec3 b, double t) {
        return new Vec3(a.f_82479_ + (b.f_82479_ - a.f_82479_) * t, a.f_82480_ + (b.f_82480_ - a.f_82480_) * t,
                a.f_82481_ + (b.f_82481_ - a.f_82481_) * t);
    }

    // ======================================================================
    // Tendril grab — a held grapple tether on a mob or block
    // ======================================================================

    /** player → entity currently being grabbed. */
    private static final Map<UUID, UUID> GRABS = new HashMap<>();

    /**
     * Hold-ability start — Tendril Grab. Within range it locks onto the looked-at mob and
     * drags it in front of the player until released; against a block it tethers and pulls
     * the player toward the hit point. At AP level 4 the tether is longer, hits harder and
     * the mob-grab cooldown is shorter.
     */
    public static void startGrab(ServerPlayer player) {
        // The grab shares the attack cooldown counter and is also blocked by the ability lock.
        ParasiteData data = ParasiteCapability.get(player);
        if (data == null || !ApAbility.GRAB.isUnlocked(data)
                || data.getAttackCooldown() > 0 || data.isAbilityLocked()) return;
        // AP level 4 or higher lengthens the range, raises the hit from 4 to 6 damage, shortens
        // the mob-grab cooldown from 80 to 40, and in tickGrabs widens the hold distance and
        // leash.
        boolean coop = data.getApLevel() >= 4;
        ServerLevel level = (ServerLevel) player.m_9236_();
        double range = TendrilGrabAbility.range(coop);
        LivingEntity target = TendrilGrabAbility.findTarget(level, player, range);
        if (target != null) {
            // One grab per player: a new target replaces the previous entry.
            GRABS.put(player.m_20148_(), target.m_20148_());
            TendrilGrabAbility.lash(player, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0));
            target.m_6469_(level.m_269111_().m_269333_(player), coop ? 6.0f : 4.0f);
            data.setAttackCooldown(coop ? 40 : 80);
        } else {
            // Block anchor: fling toward the struck point with a small upward hop.
            Vec3 hit = TendrilGrabAbility.blockHit(level, player, range);
            TendrilGrabAbility.lash(player, hit);
            Vec3 pull = hit.m_82546_(player.m_20182_());
            // Pull length is 1.7, or 2.0 at AP level 4, plus 0.25 upward; a hit at the player's
            // own position gets a straight 0.4 upward fallback.
            pull = pull.m_82556_() < 1.0E-4 ? new Vec3(0, 0.4, 0) : pull.m_82541_().m_82490_(coop ? 2.0 : 1.7);
            player.m_20334_(pull.f_82479_, pull.f_82480_ + 0.25, pull.f_82481_);
            player.f_19864_ = true;
            // The motion packet goes directly to this player, so their own client applies the
            // server-set velocity.
            player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
            player.f_19789_ = 0.0f;
            data.setAttackCooldown(ATTACK_COOLDOWN);
        }
        ParasiteSyncPacket.sync(player);
    }

    /** Hold-ability end — release the grabbed mob. (Blocks need no release.) */
    public static void stopGrab(ServerPlayer player) {
        // Safe to call with no active grab; the map simply has no entry.
        GRABS.remove(player.m_20148_());
    }

    /** Drags every grabbed target toward a point in front of its player. */
    private static void tickGrabs(MinecraftServer server) {
        if (GRABS.isEmpty()) return;
        Iterator<Map.Entry<UUID, UUID>> it = GRABS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, UUID> entry = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // A grab ends when the player is gone, the entity is not found in the player's current
            // level or is not a LivingEntity, it fails m_6084_, or its centre is beyond 20 blocks
            // (26 at AP level 4).
            if (player == null) { it.remove(); continue; }
            ServerLevel level = (ServerLevel) player.m_9236_();
            Entity ent = level.m_8791_(entry.getValue());
            if (!(ent instanceof LivingEntity target) || !target.m_6084_()) { it.remove(); continue; }
            ParasiteData data = ParasiteCapability.get(player);
            boolean coop = data != null && data.getApLevel() >= 4;
            double maxDist = coop ? 26.0 : 20.0;
            Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
            if (center.m_82554_(player.m_20182_()) > maxDist) { it.remove(); continue; }
            // Held-in-front drag (not an instant snap) — closes the gap at a capped rate.
            Vec3 hold = player.m_146892_().m_82549_(player.m_20154_().m_82490_(coop ? 5.0 : 3.5));
            Vec3 toHold = hold.m_82546_(center);
            // Velocity is 0.4 of the gap, capped at length 1.6: a 3-block gap moves at 1.2 per
            // tick, a 10-block gap is capped at 1.6.
            Vec3 vel = toHold.m_82490_(0.4);
            if (vel.m_82553_() > 1.6) vel = vel.m_82541_().m_82490_(1.6);
            target.m_20334_(vel.f_82479_, vel.f_82480_, vel.f_82481_);
            target.f_19864_ = true;
            target.f_19789_ = 0.0f;
            // Damage is applied only on ticks whose game time is a multiple of 10, so about twice
            // a second at 1 or 2 per hit.
            if (level.m_46467_() % 10L == 0L) {
                target.m_6469_(level.m_269111_().m_269333_(player), coop ? 2.0f : 1.0f);
            }
            // particle trail marking the tendril from player to victim
            Vec3 from = player.m_146892_();
            // Five particles at fractions 0.2 to 1.0 of the way from the player's eyes, so the
            // last one sits on the target's centre.
            for (double d = 0.2; d <= 1.0; d += 0.2) {
                Vec3 p = lerp(from, center, d);
                Fx.particles(level, ModParticles.CORRUPTION.get(), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.04, 0.04, 0.04, 0.0);
            }
        }
    }
}
