/*
 * Defines the tendril block as a property set only: a single strength of 0.8, light level 5, the
 * corrupted block's sound and no loot table, with no overridden behavior.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * Tendril block: organic filler that breaks quickly, glows faintly and drops nothing.
 */
public class ApTendrilBlock extends Block {

    public ApTendrilBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283869_)
                .m_60978_(0.8F)
                .m_60953_(s -> 5)
                .m_60918_(SoundType.f_56750_)
                .m_222994_());
    }
}
