/*
 * Corrupted stone variant built from base with MapColor.f_283889_, 2.5f and 2, with m_60999_
 * added.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedStoneBlock extends AbstractCorruptedBlock {
    public CorruptedStoneBlock() {
        super(base(MapColor.f_283889_, 2.5f, 2).m_60999_());
    }
}
