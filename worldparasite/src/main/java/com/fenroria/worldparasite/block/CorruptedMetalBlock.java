/*
 * Corrupted metal variant built from base with MapColor.f_283889_, 4.0f and 3, with m_60999_
 * added.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedMetalBlock extends AbstractCorruptedBlock {
    public CorruptedMetalBlock() {
        super(base(MapColor.f_283889_, 4.0f, 3).m_60999_());
    }
}
