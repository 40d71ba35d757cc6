/*
 * Corrupted brick variant built from base with MapColor.f_283889_, 2.0f and 2, with m_60999_
 * added.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedBricksBlock extends AbstractCorruptedBlock {
    public CorruptedBricksBlock() {
        super(base(MapColor.f_283889_, 2.0f, 2).m_60999_());
    }
}
