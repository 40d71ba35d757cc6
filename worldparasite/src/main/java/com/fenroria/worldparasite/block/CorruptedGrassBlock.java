/*
 * Corrupted grass variant built from base with MapColor.f_283889_, 0.6f and 3, with no extra
 * builder calls.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedGrassBlock extends AbstractCorruptedBlock {
    public CorruptedGrassBlock() {
        super(base(MapColor.f_283889_, 0.6f, 3));
    }
}
