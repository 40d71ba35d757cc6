/*
 * Corrupted dirt variant whose properties come only from base, with no extra builder calls.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.material.MapColor;

public class CorruptedDirtBlock extends AbstractCorruptedBlock {
    public CorruptedDirtBlock() {
        super(base(MapColor.f_283889_, 0.5f, 2));
    }
}
