package com.fenroria.worldparasite.ability;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.config.ParasiteConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tendril Wall — raises a vertical wall of tendrils 2 blocks in front of the
 * player, 5 wide and 3 tall. Co-op hosts get a taller curved wall instead.
 */
public final class TendrilWallAbility {

    private TendrilWallAbility() {}

    public static void cast(ServerPlayer player) {
        int duration = ParasiteConfig.abilityDecayTime();
        Direction facing = player.m_6350_();
        Direction right = facing.m_122428_();

        List<BlockPos> cells = new ArrayList<>();
        ParasiteData d = ParasiteCapability.get(player);
        // Same rule as the platform: AP level 4 or more, and a null capability counts as
        // unconverted.
        boolean converted = d != null && d.getApLevel() >= 4;

        if (converted) {
            // Curved wall: a crescent that opens toward the player.
            BlockPos anchor = player.m_20183_().m_5484_(facing, 1);
            int radius = 3;
            // Nine angles from -80 to +80 degrees, five cells tall each, giving 45 cells. With
            // radius 3, deg 0 gives fwd 3, side 0, and deg 4 gives fwd round(0.52) = 1, side
            // round(2.95) = 3.
            for (int deg = -4; deg <= 4; deg++) {
                // Steps of 20 degrees, in radians.
                double a = deg * 0.3490658503988659;
                int fwd = (int) Math.round(Math.cos(a) * radius);
                int side = (int) Math.round(Math.sin(a) * radius);
                BlockPos col = anchor.m_5484_(facing, fwd).m_5484_(right, side);
                for (int y = 0; y < 5; y++) cells.add(col.m_6630_(y));
            }
        } else {
            // Flat wall two blocks ahead of the player.
            BlockPos base = player.m_20183_().m_5484_(facing, 2);
            // Five columns by three rows gives 15 cells.
            for (int w = -2; w <= 2; w++) {
                for (int h = 0; h < 3; h++) cells.add(base.m_5484_(right, w).m_6630_(h));
            }
        }

        // Sorting is by distance from the player's own position, not from the wall's base or
        // anchor.
        BlockPos center = player.m_20183_();
        cells.sort(Comparator.comparingDouble(p -> p.m_123331_(center)));
        ParasiteAbilityManager.animate(player, cells, 4, duration, 4);
    }
}
