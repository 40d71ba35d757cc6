package com.fenroria.worldparasite.entity.parasite;

import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.util.Fx;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A parasite that stalks the nearest player at a fixed distance and never melees.
 *
 * If it stays close to its prey for long enough, the Stalker ANCHORS: it stops
 * moving, corrupts a patch of ground beneath it, and from then on periodically
 * spawns mortar parasites around itself (up to a cap). When it is destroyed, the
 * patch is restored and its mortars are removed. Anchor state, patch and spawned
 * mortars are all saved.
 */
public class StalkerEntity extends ParasiteMob {

    private static final double FOLLOW_RANGE = 30.0;
    /** Preferred gap to keep from the prey while stalking. */
    private static final double PREFERRED_DIST = 5.0;
    /** Distance at which the anchor timer runs. */
    private static final double ANCHOR_RANGE = 7.0;
    /** Close this many ticks (7s) = anchored for good. */
    private static final int ANCHOR_TIME = 140;
    /** Corruption patch radius / depth around the anchor point. */
    private static final int PATCH_RADIUS = 2;
    private static final int PATCH_DEPTH = 2;
    /** Active mortar cap for THIS stalker, and its spawn interval. */
    private static final int MORTAR_CAP = 3;
    private static final int MORTAR_INTERVAL = 160;
    /** Emergence animation length in ticks. */
    public static final int EMERGE_TICKS = 40;

    /**
     * Synced copy of anchored that isAnchored() reads. Every write to anchored must also set it,
     * as anchor() and m_7378_ do.
     */
    private static final EntityDataAccessor<Boolean> DATA_ANCHORED =
            SynchedEntityData.m_135353_(StalkerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Nothing but loading clears this. Because m_8024_ returns early once it is set, anchor() runs
     * at most once per instance.
     */
    private boolean anchored;
    /**
     * Goes up 1 per tick within ANCHOR_RANGE, down 1 outside it and down 2 with no valid prey,
     * never below 0. E.g. 100 ticks close then 20 away leaves 80, so 60 more are needed.
     */
    private int proximityTicks;
    private BlockPos anchorPos;
    /**
     * patch and patchOriginals are parallel lists: entry i of one belongs to entry i of the other.
     * Add, clear and save them together.
     */
    private final List<BlockPos> patch = new ArrayList<>();
    private final List<ResourceLocation> patchOriginals = new ArrayList<>();
    /**
     * Entries can outlive their mortars until pruned in tickAnchored.
     */
    private final List<UUID> mortars = new ArrayList<>();

    public StalkerEntity(EntityType<? extends ParasiteMob> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ANCHORED, false);
    }

    public boolean isAnchored() {
        return this.f_19804_.m_135370_(DATA_ANCHORED);
    }

    /** True during the first ticks after spawning, while not anchored. */
    public boolean isEmerging() {
        return !isAnchored() && this.f_19797_ < EMERGE_TICKS;
    }

    // -- stationary blockers ---------------------------------------------

    @Override
    public boolean m_6094_() {
        return !isAnchored() && super.m_6094_();
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        if (isAnchored()) return; // rooted in the ground — nothing shoves it off
        super.m_147240_(strength, x, z);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    @Override
    protected void m_8099_() {
        // There is no movement or attack goal; all movement is driven from m_8024_.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    // -- stalk / anchor logic --------------------------------------------

    @Override
    protected void m_8024_() {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        if (anchored) {
            tickAnchored(level);
            return; // mortar spawning happens in tickAnchored only
        }

        Player prey = level.m_45930_(this, FOLLOW_RANGE);
        // Losing the prey drains the timer twice as fast as stepping out of range.
        if (prey == null || prey.m_7500_() || prey.m_5833_() || !prey.m_6084_()) {
            proximityTicks = Math.max(0, proximityTicks - 2);
            return;
        }

        this.m_21563_().m_148051_(prey);
        double dist = this.m_20270_(prey);
        // Beyond 6 it approaches, under 4 it backs off, and from 4 to 6 it stops. The hold band
        // lies inside ANCHOR_RANGE 7, so holding still always counts toward anchoring.
        if (dist > PREFERRED_DIST + 1.0) {
            // too far — close in
            this.m_21573_().m_5624_(prey, 1.0);
        } else if (dist < PREFERRED_DIST - 1.0) {
            // too close — slide away, keeping distance
            double dx = this.m_20185_() - prey.m_20185_();
            double dz = this.m_20189_() - prey.m_20189_();
            // The 1e-4 keeps the division defined when both share x and z. The retreat point is 4
            // blocks further along that line at the current y.
            double len = Math.sqrt(dx * dx + dz * dz) + 1e-4;
            this.m_21573_().m_26519_(this.m_20185_() + dx / len * 4, this.m_20186_(), this.m_20189_() + dz / len * 4, 1.0);
        } else {
            // comfortable distance — HOLD. No pathing; this is what makes it stalk.
            this.m_21573_().m_26573_();
        }

        // proximity over time = anchor
        if (dist <= ANCHOR_RANGE) {
            // Anchors on the tick the counter reaches 140. Particles show at 20, 40 ... 120, but
            // not at 140.
            if (++proximityTicks >= ANCHOR_TIME) {
                anchor(level);
            } else if (proximityTicks % 20 == 0) {
                Fx.particles(level, ModParticles.CORRUPTION.get(), m_20185_(), m_20186_() + 1.0, m_20189_(), 4, 0.3, 0.5, 0.3, 0.01);
            }
        } else {
            proximityTicks = Math.max(0, proximityTicks - 1);
        }
    }

    /**
     * One-way switch: stops pathing, keeps only vertical motion and corrupts the ground once.
     */
    private void anchor(ServerLevel level) {
        anchored = true;
        this.f_19804_.m_135381_(DATA_ANCHORED, true);
        anchorPos = m_20183_();
        this.m_21573_().m_26573_();
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        buildPatch(level);
        level.m_5594_(null, anchorPos, SoundEvents.f_215780_, SoundSource.HOSTILE, 1.2f, 0.7f);
        level.m_5594_(null, anchorPos, SoundEvents.f_215740_, SoundSource.HOSTILE, 1.0f, 0.6f);
        Fx.particles(level, ModParticles.CORRUPTION.get(), m_20185_(), m_20186_() + 1.0, m_20189_(), 60, 1.5, 1.0, 1.5, 0.05);
    }

    /**
     * Covers 5 by 5 columns, 3 layers from the anchor's own level down, so at most 75 blocks. Each
     * block is recorded before it is replaced.
     */
    private void buildPatch(ServerLevel level) {
        for (int dx = -PATCH_RADIUS; dx <= PATCH_RADIUS; dx++) {
            for (int dz = -PATCH_RADIUS; dz <= PATCH_RADIUS; dz++) {
                for (int dy = 0; dy >= -PATCH_DEPTH; dy--) {
                    BlockPos p = anchorPos.m_7918_(dx, dy, dz);
                    // Positions failing m_46749_ are left unchanged and not recorded.
                    if (!level.m_46749_(p)) continue;
                    BlockState state = level.m_8055_(p);
                    Block corrupted = BlockCorruptionMap.corruptedFor(state);
                    if (corrupted == null) continue;
                    if (level.m_7702_(p) != null) continue; // blocks with block entities are left alone
                    ResourceLocation orig = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
                    patch.add(p.m_7949_());
                    // Only the block's registry key is stored, not its state, so restoring gives
                    // the default state. A missing key is stored as minecraft:air.
                    patchOriginals.add(orig != null ? orig : new ResourceLocation("minecraft", "air"));
                    level.m_7731_(p, corrupted.m_49966_(), 2);
                }
            }
        }
    }

    /**
     * Spawns happen only when f_19797_ is a multiple of 160. The first mortar can come up to 160
     * ticks after anchoring, and reaching the cap of 3 takes at least 320 more.
     */
    private void tickAnchored(ServerLevel level) {
        this.m_21573_().m_26573_();

        // idle corruption particles
        if (this.f_19797_ % 8 == 0) {
            Fx.particles(level, ModParticles.CORRUPTION.get(), m_20185_(), m_20186_() + 1.2, m_20189_(), 2, 0.4, 0.6, 0.4, 0.01);
        }

        // periodic mortar spawn — dead mortars pruned, alive capped per stalker
        if (this.f_19797_ % MORTAR_INTERVAL == 0) {
            // Ids that don't resolve to a live LivingEntity are dropped, so dead or unfound
            // mortars stop counting against the cap.
            mortars.removeIf(id -> {
                Entity e = level.m_8791_(id);
                return !(e instanceof LivingEntity le) || !le.m_6084_();
            });
            if (mortars.size() < MORTAR_CAP) {
                spawnMortar(level);
            }
        }
    }

    private void spawnMortar(ServerLevel level) {
        // Offsets of -2 to 2 keep spawns inside the patch's 5 by 5 footprint, at the anchor's y.
        BlockPos at = anchorPos.m_7918_(level.f_46441_.m_188503_(5) - 2, 0, level.f_46441_.m_188503_(5) - 2);
        ParasiteMob mortar = ModParasiteMobs.spawn(level, ParasiteMobType.WP_MORTAR, at);
        // A failed spawn is not recorded, so it uses up no slot of the cap.
        if (mortar != null) {
            mortars.add(mortar.m_20148_());
            // new mortars target the nearest player
            Player prey = level.m_45930_(this, FOLLOW_RANGE);
            if (prey != null && !prey.m_7500_() && !prey.m_5833_()) {
                mortar.m_6710_(prey);
            }
        }
    }

    // -- lifecycle cleanup ------------------------------------------------

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // only destroying removals collapse the patch; unloads and dimension changes keep it
        if (!this.m_9236_().f_46443_ && reason.m_146965_()) {
            collapse();
        }
        super.m_142687_(reason);
    }

    /**
     * Restores the patch and removes live mortars; runs only on a destroying removal on the
     * server.
     */
    private void collapse() {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        for (int i = 0; i < patch.size(); i++) {
            BlockPos p = patch.get(i);
            // Only blocks still in parasite form are restored, so anything changed since stays.
            // Positions failing m_46749_ are skipped, and once the lists are cleared below they
            // are never restored.
            if (level.m_46749_(p) && BlockCorruptionMap.isParasite(level.m_8055_(p).m_60734_())) {
                Block original = ForgeRegistries.BLOCKS.getValue(patchOriginals.get(i));
                // Falls back to Blocks.f_50016_ when the stored key no longer resolves.
                level.m_7731_(p, (original != null ? original : Blocks.f_50016_).m_49966_(), 2);
            }
        }
        patch.clear();
        patchOriginals.clear();
        for (UUID id : mortars) {
            Entity e = level.m_8791_(id);
            if (e instanceof LivingEntity le && le.m_6084_()) {
                Fx.particles(level, ModParticles.CORRUPTION.get(), le.m_20185_(), le.m_20186_() + 0.5, le.m_20189_(), 16, 0.3, 0.4, 0.3, 0.02);
                e.m_146870_();
            }
        }
        mortars.clear();
        if (anchorPos != null) {
            Fx.particles(level, ModParticles.CORRUPTION.get(),
                    anchorPos.m_123341_() + 0.5, anchorPos.m_123342_() + 1, anchorPos.m_123343_() + 0.5, 40, 1.4, 1.0, 1.4, 0.05);
        }
    }

    // -- persistence ------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("anchored", anchored);
        tag.m_128405_("proximityTicks", proximityTicks);
        // Written only once set. On load a missing key gives null, which collapse() checks before
        // using it.
        if (anchorPos != null) tag.m_128365_("anchorPos", NbtUtils.m_129224_(anchorPos));
        // Saved as a long array and a string list of equal length, index for index.
        long[] pos = new long[patch.size()];
        ListTag origs = new ListTag();
        for (int i = 0; i < patch.size(); i++) {
            pos[i] = patch.get(i).m_121878_();
            origs.add(StringTag.m_129297_(patchOriginals.get(i).toString()));
        }
        tag.m_128388_("patch", pos);
        tag.m_128365_("patchOriginals", origs);
        ListTag mortarTags = new ListTag();
        for (UUID id : mortars) mortarTags.add(NbtUtils.m_129226_(id));
        tag.m_128365_("mortars", mortarTags);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        anchored = tag.m_128471_("anchored");
        // Keeps the synced flag in step with the loaded field.
        this.f_19804_.m_135381_(DATA_ANCHORED, anchored);
        proximityTicks = tag.m_128451_("proximityTicks");
        anchorPos = tag.m_128441_("anchorPos") ? NbtUtils.m_129239_(tag.m_128469_("anchorPos")) : null;
        patch.clear();
        patchOriginals.clear();
        long[] pos = tag.m_128467_("patch");
        ListTag origs = tag.m_128437_("patchOriginals", 8); // 8 = String
        // Reads only up to the shorter list, so pairs stay aligned even if one list is short.
        for (int i = 0; i < pos.length && i < origs.size(); i++) {
            patch.add(BlockPos.m_122022_(pos[i]));
            ResourceLocation rl = ResourceLocation.m_135820_(origs.m_128778_(i));
            // A null from m_135820_ becomes minecraft:air, matching buildPatch.
            patchOriginals.add(rl != null ? rl : new ResourceLocation("minecraft", "air"));
        }
        mortars.clear();
        for (Tag t : tag.m_128437_("mortars", 11)) { // 11 = IntArray (UUID)
            mortars.add(NbtUtils.m_129233_(t));
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // One-shot effect on the tick where f_19797_ is 1, and only while
        // ParasiteWorldData.CORRUPTION_PRESENT holds.
        if (!this.m_9236_().f_46443_ && this.f_19797_ == 1
                && this.m_9236_() instanceof ServerLevel level && ParasiteWorldData.CORRUPTION_PRESENT) {
            Fx.particles(level, ModParticles.CORRUPTION.get(), m_20185_(), m_20186_() + 0.5, m_20189_(), 30, 0.4, 0.6, 0.4, 0.03);
        }
    }
}
