/*
 * Defines the plain corrupted block as a property set only: destroy time 1.0, explosion resistance
 * 3.0, light level 3 and no loot table, with no behavior of its own.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * Corrupted infection block: soft, dimly glowing, drops nothing.
 */
public class ApCorruptedBlock extends Block {

    public ApCorruptedBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283869_)
                .m_60913_(1.0F, 3.0F)
                .m_60953_(s -> 3)
                .m_60918_(SoundType.f_56750_)
                .m_222994_());
    }
}
