/*
 * Corrupted leaves variant built from base with MapColor.f_283889_, 0.2f and 2, with m_60955_
 * added.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedLeavesBlock extends AbstractCorruptedBlock {
    public CorruptedLeavesBlock() {
        super(base(MapColor.f_283889_, 0.2f, 2).m_60955_());
    }
}
