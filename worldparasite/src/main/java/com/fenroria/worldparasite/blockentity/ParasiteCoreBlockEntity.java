package com.fenroria.worldparasite.blockentity;

import com.fenroria.worldparasite.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Block entity for the Parasite Core; holds no state of its own. */
public class ParasiteCoreBlockEntity extends BlockEntity {
    /**
     * The type comes from PARASITE_CORE; this entity saves nothing and has no ticker.
     */
    public ParasiteCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PARASITE_CORE.get(), pos, state);
    }
}
