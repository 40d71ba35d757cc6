package com.fenroria.worldparasite.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/** Block positions filling a sphere. */
public final class SphereGenerator {
    private SphereGenerator() {}

    /**
     * Every position whose distance from {@code center} is at most {@code radius}, the centre
     * included, ordered from the bottom layer up.
     */
    public static List<BlockPos> solid(BlockPos center, int radius) {
        List<BlockPos> out = new ArrayList<>();
        int r2 = radius * radius;
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dy * dy + dz * dz <= r2) out.add(center.m_7918_(dx, dy, dz));
                }
            }
        }
        return out;
    }
}
