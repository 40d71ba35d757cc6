/*
 * One entity class for every parasite hostile mob; it looks up a ParasiteMobType from its entity
 * type on first use and takes its faction, archetype and goal set from it. Surfacing is a synced
 * countdown: startSurfacing sets it to SURFACE_TICKS on the server, the per-tick override lowers
 * it by one and spawns particles, and while it is above zero the damage override rejects most
 * sources and m_6094_ returns false. The counter is saved and loaded under "SurfaceTicks", so a
 * mob reloaded mid-surface carries on. Targeting, the bloater death burst and the driller hit all
 * use the same faction checks, and driller hits record each converted block in per-world data.
 */
package com.fenroria.worldparasite.entity.parasite;

import com.fenroria.worldparasite.entity.ai.ChargeGoal;
import com.fenroria.worldparasite.entity.ai.PounceGoal;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.ApBlockMap;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.world.ApAssimilationManager;
import com.fenroria.worldparasite.world.ApSpreadData;
import com.fenroria.worldparasite.world.AssimilationManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Single entity class shared by all parasite hostile mobs; behaviour and stats
 *  are parameterised by {@link ParasiteMobType}. While surfacing (DATA_SURFACE > 0)
 *  the mob has no AI and ignores most damage. */
public class ParasiteMob extends Monster implements RangedAttackMob {

    /**
     * Length of a full surfacing in ticks, and the divisor in surfaceProgress. A counter of 25
     * gives a progress of 0.5.
     */
    public static final int SURFACE_TICKS = 50;
    /**
     * Synced entity data, so clients read the same counter and can call surfaceProgress for
     * rendering.
     */
    private static final EntityDataAccessor<Integer> DATA_SURFACE =
            SynchedEntityData.m_135353_(ParasiteMob.class, EntityDataSerializers.f_135028_);

    /**
     * Null until getDef first runs, then cached for the life of the entity.
     */
    private ParasiteMobType type;

    public ParasiteMob(EntityType<? extends ParasiteMob> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 5; // experience reward
        // getFaction triggers the lookup in getDef here, which reads the entity type already
        // passed to super.
        if (getFaction() == ParasiteMobType.Faction.AP) {
            this.m_146915_(true);
        }
    }

    // ---------- surfacing ----------
    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registered at 0, so a new mob starts out not surfacing until startSurfacing is called.
        this.f_19804_.m_135372_(DATA_SURFACE, 0);
    }

    public void startSurfacing() {
        // Does nothing when the level's f_46443_ flag is set, so only the server starts the
        // countdown.
        if (this.m_9236_().f_46443_) return;
        this.f_19804_.m_135381_(DATA_SURFACE, SURFACE_TICKS);
        // The same call is made with false by the tick override once the counter reaches zero.
        this.m_21557_(true);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                net.minecraft.sounds.SoundEvents.f_215780_, net.minecraft.sounds.SoundSource.HOSTILE,
                0.9f, 0.85f);
    }

    public int getSurfaceTicks() { return this.f_19804_.m_135370_(DATA_SURFACE); }

    public boolean isSurfacing() { return getSurfaceTicks() > 0; }

    public float surfaceProgress(float partialTick) {
        int t = getSurfaceTicks();
        // Once the countdown ends this returns 0, not a negative fraction.
        if (t <= 0) return 0;
        // Interpolates between ticks, then clamps to 0..1. With t = 1 and partialTick 0.5 the
        // result is 0.5 / 50 = 0.01.
        return Mth.m_14036_((t - partialTick) / (float) SURFACE_TICKS, 0, 1);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SurfaceTicks", getSurfaceTicks());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        int s = tag.m_128451_("SurfaceTicks");
        this.f_19804_.m_135381_(DATA_SURFACE, s);
        // Sets the m_21557_ flag from the loaded counter, matching startSurfacing and the tick
        // countdown, so the mob is not left in the wrong state after loading.
        this.m_21557_(s > 0);
    }

    private void surfacingParticles(ServerLevel level) {
        // Half the hitbox width is used as the horizontal spread of both particle bursts.
        double w = this.m_20205_() * 0.5;
        BlockState ground = level.m_8055_(this.m_20183_().m_7495_());
        // Block particles are skipped when m_60795_ is true for the block below. The corruption
        // particles below are always sent.
        if (!ground.m_60795_()) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                    this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(), 6, w, 0.1, w, 0.05);
        }
        level.m_8767_(ModParticles.CORRUPTION.get(), this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                3, w, 0.2, w, 0.01);
    }

    // ---------- type data ----------
    public ParasiteMobType getDef() {
        // The cache fills once. Later calls return the stored type without asking ModParasiteMobs
        // again.
        if (type == null) type = ModParasiteMobs.typeFor(this.m_6095_());
        return type;
    }

    public ParasiteMobType.Faction getFaction() { return getDef().faction(); }

    // ---------- attributes / ai ----------
    @Override
    protected PathNavigation m_6037_(Level level) {
        return new CorruptionGroundNavigation(this, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counts down only on the server. Clients see the new value through the synced data.
        if (!this.m_9236_().f_46443_ && isSurfacing()) {
            int remaining = getSurfaceTicks() - 1;
            this.f_19804_.m_135381_(DATA_SURFACE, remaining);
            // Particles are also sent on the final tick, the one where remaining reaches 0.
            if (this.m_9236_() instanceof ServerLevel sl) surfacingParticles(sl);
            // At zero the flag set in startSurfacing is cleared, and isSurfacing turns false for
            // every check.
            if (remaining <= 0) this.m_21557_(false);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // while surfacing, all damage except these two types is ignored
        if (isSurfacing() && !source.m_276093_(DamageTypes.f_268724_) && !source.m_276093_(DamageTypes.f_286979_)) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6094_() { return !isSurfacing() && super.m_6094_(); }

    /** True for parasite mobs and any living entity carrying either assimilation. */
    public static boolean isParasitic(LivingEntity e) {
        // Checks in order and stops at the first match, so a ParasiteMob never reaches the two
        // assimilation lookups.
        return e instanceof ParasiteMob
                || AssimilationManager.isAssimilated(e)
                || ApAssimilationManager.isApAssimilated(e);
    }

    @Override
    protected void m_8099_() {
        ParasiteMobType t = getDef();
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // RANGED mobs get RangedAttackGoal, which calls m_6504_ every 40 ticks within 14 blocks.
        // Every other archetype gets the melee goal at the same priority 2.
        if (t.archetype() == ParasiteMobType.Archetype.RANGED) {
            this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0, 40, 14.0f));
        } else {
            this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15, true));
        }
        // Goal priority 1 is ahead of the attack goal, so a pounce or charge is tried before plain
        // attacking. Only these four types get one, matched by identity, not by archetype.
        if (t == ParasiteMobType.WP_LEAPER || t == ParasiteMobType.AP_LEAPER) {
            this.f_21345_.m_25352_(1, new PounceGoal(this));
        } else if (t == ParasiteMobType.WP_BRUTE || t == ParasiteMobType.AP_BRUTE) {
            this.f_21345_.m_25352_(1, new ChargeGoal(this));
        }
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        // Retaliation runs ahead of faction targeting, so any attacker becomes the target, even
        // one that isEnemyTarget would reject.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // enemy faction: WP hunts AP things and vice versa
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                this::isEnemyTarget));
    }

    /** WP mobs target players not in creative or spectator mode, and anything of the
     *  AP faction; AP mobs target anything of the WP faction. */
    private boolean isEnemyTarget(LivingEntity e) {
        // Rejects itself and any entity for which m_6084_ is false.
        if (e == this || !e.m_6084_()) return false;
        if (getFaction() == ParasiteMobType.Faction.WP) {
            if (e instanceof Player p) return !p.m_7500_() && !p.m_5833_();
            return isApFaction(e);
        } else {
            // AP mobs take players as targets here only if AssimilationManager reports them
            // assimilated.
            return isWpFaction(e);
        }
    }

    /** Counts as belonging to the WP swarm: a WP ParasiteMob or any WP-assimilated living thing. */
    public static boolean isWpFaction(LivingEntity e) {
        // A ParasiteMob is judged by its faction alone. Assimilation data is read only for other
        // living entities.
        if (e instanceof ParasiteMob pm) return pm.getFaction() == ParasiteMobType.Faction.WP;
        return AssimilationManager.isAssimilated(e);
    }

    /** Counts as belonging to the AP grid: an AP ParasiteMob or any AP-assimilated living thing. */
    public static boolean isApFaction(LivingEntity e) {
        if (e instanceof ParasiteMob pm) return pm.getFaction() == ParasiteMobType.Faction.AP;
        return ApAssimilationManager.isApAssimilated(e);
    }

    @Override
    public void m_6504_(LivingEntity target, float velocity) {
        // Only the server spawns spores.
        if (this.m_9236_().f_46443_) return;
        ParasiteSporeEntity spore = new ParasiteSporeEntity(this.m_9236_(), this);
        double dx = target.m_20185_() - this.m_20185_();
        // Aims at the target's mid-height, measured from the spore's start height rather than the
        // mob's.
        double dy = target.m_20227_(0.5) - spore.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Raises the aim by 18% of the horizontal distance to arc the shot. A target 10 blocks
        // away on level ground gets an upward component of 1.8.
        spore.m_6686_(dx, dy + dist * 0.18, dz, 1.05f, 6.0f);
        this.m_5496_(SoundEvents.f_11705_, 1.0f, 0.8f);
        this.m_9236_().m_7967_(spore);
    }

    // ---------- spread behaviours ----------

    @Override
    public boolean m_7327_(net.minecraft.world.entity.Entity target) {
        // The driller effect runs only when the hit itself succeeded.
        boolean hurt = super.m_7327_(target);
        if (hurt && getDef().archetype() == ParasiteMobType.Archetype.DRILLER
                && this.m_9236_() instanceof ServerLevel sl) {
            // The block one below the target's position is converted, not the block the mob stands
            // on.
            corruptUnder(sl, target.m_20183_().m_7495_());
        }
        return hurt;
    }

    /** AP: converts the struck floor block to its AP counterpart.
     *  WP: converts it to its corrupted WP counterpart. */
    private void corruptUnder(ServerLevel level, BlockPos pos) {
        // Returns unless m_46749_ holds for pos.
        if (!level.m_46749_(pos)) return;
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        net.minecraft.resources.ResourceLocation original =
                net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (getFaction() == ParasiteMobType.Faction.AP) {
            Block ap = ApBlockMap.apFor(state);
            if (ap != null) {
                // The original block id is recorded before the block is replaced, and only if it
                // has a registry key. AP and WP conversions go into different per-world stores.
                if (original != null) ApSpreadData.get(level).record(pos, original);
                level.m_7731_(pos, ap.m_49966_(), 2);
            }
        } else {
            // A null result means the block has no corrupted form, and the block is left
            // unchanged.
            Block wp = BlockCorruptionMap.corruptedFor(state);
            if (wp != null) {
                if (original != null) ParasiteWorldData.get(level).recordOriginal(pos, original);
                level.m_7731_(pos, wp.m_49966_(), 2);
            }
        }
        // Particles appear even when no conversion took place.
        level.m_8767_(ModParticles.CORRUPTION.get(),
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                6, 0.3, 0.3, 0.3, 0.02);
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Only BLOATER types burst, and only on the server, before the normal death handling in
        // super.
        if (getDef().archetype() == ParasiteMobType.Archetype.BLOATER && this.m_9236_() instanceof ServerLevel sl) {
            // ruptures spewing corruption, damaging and briefly poisoning nearby
            sl.m_8767_(ParticleTypes.f_123763_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    60, 1.2, 0.8, 1.2, 0.1);
            sl.m_8767_(ModParticles.CORRUPTION.get(), this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    40, 1.2, 0.8, 1.2, 0.05);
            // Hits entities within 3 blocks of the hitbox that pass isEnemyTarget, so the mob's
            // own faction and creative or spectator players are spared. Each takes 4 damage and an
            // effect lasting 100 ticks at amplifier 0.
            for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                    this.m_20191_().m_82400_(3.0), this::isEnemyTarget)) {
                e.m_6469_(this.m_269291_().m_269425_(), 4.0f);
                e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
            }
        }
        super.m_6667_(source);
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        // Fixed quiet step sound for every type, whatever block is stepped on.
        this.m_5496_(SoundEvents.f_12470_, 0.15f, 0.8f);
    }
}
