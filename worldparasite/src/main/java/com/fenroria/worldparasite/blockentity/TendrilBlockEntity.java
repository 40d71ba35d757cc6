/*
 * Stores one integer per tendril block, its distance from a core, and keeps it in the block's
 * saved data under the key DistanceFromCore.
 */
package com.fenroria.worldparasite.blockentity;

import com.fenroria.worldparasite.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TendrilBlockEntity extends BlockEntity {

    private int distanceFromCore;

    public TendrilBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TENDRIL.get(), pos, state);
    }

    public int getDistanceFromCore() {
        return distanceFromCore;
    }

    public void setDistanceFromCore(int distance) {
        this.distanceFromCore = distance;
        // Flags the entity as changed so the new distance is saved.
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("DistanceFromCore", distanceFromCore);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without the key reads as 0, so a tendril saved without it loads at distance 0.
        distanceFromCore = tag.m_128451_("DistanceFromCore");
    }
}
