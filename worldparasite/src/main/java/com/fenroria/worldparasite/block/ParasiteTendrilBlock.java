/*
 * Declares a corrupted block built from the shared base properties with a map color and the values
 * 0.8 and 4. It creates a new TendrilBlockEntity for each placed block.
 */
package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.blockentity.TendrilBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import org.jetbrains.annotations.Nullable;

/** A corrupted tendril block backed by a {@link TendrilBlockEntity}. */
public class ParasiteTendrilBlock extends AbstractCorruptedBlock implements EntityBlock {

    public ParasiteTendrilBlock() {
        super(base(MapColor.f_283909_, 0.8F, 4));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TendrilBlockEntity(pos, state);
    }
}
