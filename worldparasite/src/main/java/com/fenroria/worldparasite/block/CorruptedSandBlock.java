/*
 * Corrupted sand variant whose properties come only from base, with no extra builder calls.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedSandBlock extends AbstractCorruptedBlock {
    public CorruptedSandBlock() {
        super(base(MapColor.f_283892_, 0.5f, 2));
    }
}
