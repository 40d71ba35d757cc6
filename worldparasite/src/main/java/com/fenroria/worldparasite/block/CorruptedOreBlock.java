/*
 * Corrupted ore variant built from base with MapColor.f_283889_, 3.0f and 4, with m_60999_ added.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedOreBlock extends AbstractCorruptedBlock {
    public CorruptedOreBlock() {
        super(base(MapColor.f_283889_, 3.0f, 4).m_60999_());
    }
}
