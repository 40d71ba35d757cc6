/*
 * Corrupted gravel variant built from base with MapColor.f_283818_, 0.6f and 2, with no extra
 * builder calls.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedGravelBlock extends AbstractCorruptedBlock {
    public CorruptedGravelBlock() {
        super(base(MapColor.f_283818_, 0.6f, 2));
    }
}
