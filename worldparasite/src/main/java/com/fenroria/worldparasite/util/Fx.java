/*
 * Sends particles at a point to each player of the level separately, skipping players beyond a
 * squared distance cutoff.
 */
package com.fenroria.worldparasite.util;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Server-side particle helpers. */
public final class Fx {
    /**
     * Kept squared (16384) so it can be compared with m_20275_ directly. Only values strictly
     * greater than it are skipped, so a value of exactly 16384 still receives particles.
     */
    private static final double CULL_DIST_SQ = 128.0 * 128.0;

    private Fx() {}

    /** Sends particles at a point to every player within 128 blocks of it. */
    public static <T extends ParticleOptions> void particles(ServerLevel level, T type,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20275_(x, y, z) > CULL_DIST_SQ) {
                continue;
            }
            level.m_8624_(player, type, true, x, y, z, count, dx, dy, dz, speed);
        }
    }
}
