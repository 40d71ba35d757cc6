package com.fenroria.worldparasite.blockentity;

import com.fenroria.worldparasite.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Block entity for the Parasite Heart; holds no state of its own. */
public class ParasiteHeartBlockEntity extends BlockEntity {
    /**
     * The type comes from PARASITE_HEART; this entity saves nothing and has no ticker.
     */
    public ParasiteHeartBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PARASITE_HEART.get(), pos, state);
    }
}
