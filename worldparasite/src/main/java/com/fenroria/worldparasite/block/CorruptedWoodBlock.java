/*
 * Corrupted wood variant whose properties come only from base, with no extra builder calls.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedWoodBlock extends AbstractCorruptedBlock {
    public CorruptedWoodBlock() {
        super(base(MapColor.f_283892_, 2.0f, 2));
    }
}
