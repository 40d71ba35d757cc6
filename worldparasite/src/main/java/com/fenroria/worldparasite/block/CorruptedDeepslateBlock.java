/*
 * Corrupted deepslate variant built from base with MapColor.f_283927_, 4.5f and 3, with m_60999_
 * added.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedDeepslateBlock extends AbstractCorruptedBlock {
    public CorruptedDeepslateBlock() {
        super(base(MapColor.f_283927_, 4.5f, 3).m_60999_());
    }
}
