/*
 * Runs a purifier that draws energy every server tick and does work only while the draw succeeds.
 * A powered tick refreshes its ward in PurifierWards with a radius based on lenses. Once every 20
 * game ticks it also pushes back corruption through ParasiteWorldData and ApSpreadManager and
 * damages parasitic living entities in the ward box, with matrices raising both effects. Energy is
 * exposed through a LazyOptional created in onLoad and invalidated in invalidateCaps, and m_7651_
 * removes the ward entry on the server.
 */
package com.fenroria.worldparasite.blockentity;

import com.fenroria.worldparasite.energy.ModEnergyStorage;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.registry.ModBlockEntities;
import com.fenroria.worldparasite.world.ApSpreadManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;
import com.fenroria.worldparasite.world.PurifierWards;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Energy-powered purifier. Exposes an FE energy capability and, while powered, projects a ward of
 * radius 8 + 2 per lens, reverts parasite and AP spread around itself and damages parasitic mobs in
 * the ward.
 */
public class PurifierBlockEntity extends BlockEntity {
    public static final int ENERGY_CAPACITY = 50_000;
    public static final int ENERGY_TRANSFER = 2_000;
    private static final int BASE_DRAW = 20;
    /**
     * Per-tick draw is 20 + 6 per lens + 20 per matrix: 20 bare, up to 20 + 18 + 60 = 98 with both
     * caps filled.
     */
    private static final int DRAW_PER_LENS = 6;
    /** Extra energy drawn per tick for each installed matrix. */
    private static final int DRAW_PER_MATRIX = 20;
    /** Upgrade slot caps. */
    public static final int MAX_LENSES = 3;
    public static final int MAX_MATRICES = 3;

    /**
     * The storage receives this entity's m_6596_ as a callback. A full 50,000 buffer lasts 2,500
     * unpowered-input ticks at the base draw of 20, or about 510 at 98.
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(ENERGY_CAPACITY, ENERGY_TRANSFER, this::m_6596_);
    /**
     * Stays empty until onLoad, so queries before then get an empty optional.
     */
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.empty();
    private int lenses;
    private int matrices;
    /**
     * Only changed inside serverTick and not written to the tag, so after a load it stays false
     * until the first tick sets it.
     */
    private boolean powered;

    public PurifierBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PURIFIER.get(), pos, state);
    }

    public int getLenses() {
        return lenses;
    }

    public int getMatrices() {
        return matrices;
    }

    public boolean isPowered() {
        return powered;
    }

    /** Adds a lens. @return false once the slot cap is hit. */
    public boolean installLens() {
        // The check and increment keep lenses within 0..3 through this path; the same pattern
        // applies to matrices.
        if (lenses >= MAX_LENSES) return false;
        lenses++;
        m_6596_();
        return true;
    }

    /** Adds a matrix. @return false once the slot cap is hit. */
    public boolean installMatrix() {
        if (matrices >= MAX_MATRICES) return false;
        matrices++;
        m_6596_();
        return true;
    }

    /** Removes all installed upgrades. */
    public void clearUpgrades() {
        lenses = 0;
        matrices = 0;
        m_6596_();
    }

    public int wardRadius() {
        // 8 with no lenses, then 10, 12, and 14 at the cap of three.
        return 8 + lenses * 2;
    }

    private int drawPerTick() {
        return BASE_DRAW + lenses * DRAW_PER_LENS + matrices * DRAW_PER_MATRIX;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PurifierBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;
        // If consume reports failure, nothing else runs this tick: no ward refresh, pushback or
        // damage.
        if (!be.energy.consume(be.drawPerTick())) {
            be.powered = false;
            return;
        }
        be.powered = true;
        int radius = be.wardRadius();

        // Refresh the ward on every powered tick.
        PurifierWards.refresh(server, pos, server.m_46467_(), radius);

        // Runs only every 20 game ticks, so everything after this gate fires at most once a
        // second.
        if (server.m_46467_() % 20 != 0) return;

        // Once a second, revert corruption around the array; matrices push back harder.
        int pushback = 6 + be.matrices * 6;
        // Pushback covers two blocks less than the ward: 6 with no lenses, 12 with three, and
        // never below 1.
        int pushRadius = Math.max(1, radius - 2);
        // Both corruption systems get the same centre, horizontal and vertical radius, and
        // strength 6, 12, 18 or 24 for zero to three matrices.
        ParasiteWorldData.get(server).revertArea(server, pos, pushRadius, pushRadius, pushback);
        ApSpreadManager.revertArea(server, pos, pushRadius, pushRadius, pushback);

        // Parasitic mobs in the ward take damage; more matrices mean more damage.
        float damage = 4.0F + be.matrices * 3.0F;
        // The box is the block's cube grown by the ward radius on every axis, so with no lenses it
        // reaches 8 blocks up and down as well.
        AABB box = new AABB(pos).m_82400_(radius);
        // Only entities for which ParasiteMob.isParasitic returns true are collected.
        List<LivingEntity> impure = server.m_6443_(LivingEntity.class, box, ParasiteMob::isParasitic);
        for (LivingEntity e : impure) {
            e.m_6469_(server.m_269111_().m_269425_(), damage);
        }
        server.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5,
                2 + be.matrices, 0.18, 0.2, 0.18, 0.0);
    }

    // -- Energy capability ---------------------------------------------------------------------

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Only the energy capability is served here; every other query goes to the superclass.
        if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        energyCap = LazyOptional.of(() -> energy);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyCap.invalidate();
    }

    // -- Persistence ---------------------------------------------------------------------------

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Powered is not stored, and lenses and matrices are written as they are and read back
        // without the install caps.
        tag.m_128405_("Energy", energy.getEnergyStored());
        tag.m_128405_("Lenses", lenses);
        tag.m_128405_("Matrices", matrices);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energy.setEnergy(tag.m_128451_("Energy"));
        lenses = tag.m_128451_("Lenses");
        matrices = tag.m_128451_("Matrices");
    }

    @Override
    public void m_7651_() {
        // The ward is removed only when the level is set and f_46443_ is false, and before the
        // superclass call so f_58857_ and f_58858_ are still available.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            PurifierWards.remove(f_58857_, f_58858_);
        }
        super.m_7651_();
    }
}
