package com.fenroria.worldparasite.blockentity;

import com.fenroria.worldparasite.registry.ModBlockEntities;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.world.ParasiteWorldData;
import com.fenroria.worldparasite.world.PrimaryDirective;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A placed Directive Lure's charge and placer. The lure ends when any parasite
 * block touches it or, while corruption is present, when its charge runs out.
 */
public class DirectiveLureBlockEntity extends BlockEntity {

    /**
     * At 20 ticks a second, 6000 ticks gives the 5 minutes, counted only while corruption is
     * present.
     */
    public static final int LURE_CHARGE_TICKS = 6000;   // 5 minutes
    private static final long FX_PERIOD = 80L;          // ambient lure FX cadence (~4s)

    private int charge = LURE_CHARGE_TICKS;
    @Nullable
    private UUID placer;

    public DirectiveLureBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DIRECTIVE_LURE.get(), pos, state);
    }

    public void setPlacer(@Nullable UUID placer) {
        this.placer = placer;
        m_6596_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, DirectiveLureBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;
        // Refreshed every tick with the current game time, before any check can end the lure.
        PrimaryDirective.refreshLure(pos, server.m_46467_());
        // Any adjacent parasite block devours the lure.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            // Only loaded neighbours are read, so the lure never forces a chunk load.
            if (server.m_46749_(n) && BlockCorruptionMap
                    .isParasite(server.m_8055_(n).m_60734_())) {
                // Being devoured wins over burning out within the same tick.
                PrimaryDirective.lureDevoured(server, pos, be.placer);
                return;
            }
        }
        // The charge only drains while corruption is present.
        if (ParasiteWorldData.CORRUPTION_PRESENT) {
            if (--be.charge <= 0) {
                PrimaryDirective.lureBurnedOut(server, pos);
                return;
            }
            // Marks the entity for saving every 200 ticks rather than every tick, 30 times over a
            // full charge. A reload can therefore restore up to 199 ticks of drained charge.
            if (be.charge % 200 == 0) be.m_6596_();
        }
        if (server.m_46467_() % FX_PERIOD == 0) {
            PrimaryDirective.lureAmbientFx(server, pos);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without a charge keeps the full default.
        if (tag.m_128441_("charge")) charge = tag.m_128451_("charge");
        // Reset to null when absent, so a reload never keeps an earlier placer.
        placer = tag.m_128403_("placer") ? tag.m_128342_("placer") : null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("charge", charge);
        // Nothing is written for a missing placer; loading reads that back as null.
        if (placer != null) tag.m_128362_("placer", placer);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Unregister the lure when its block entity goes away.
        PrimaryDirective.removeLure(this.f_58858_);
    }
}
