package com.fenroria.worldparasite.ability;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

/** Extends a platform under the player, or a rising stair ahead when a co-op host looks up. */
public final class TendrilPlatformAbility {

    private static final int DURATION = 160;

    private TendrilPlatformAbility() {}

    public static void cast(ServerPlayer player) {
        ParasiteData d = ParasiteCapability.get(player);
        // AP level 4 or higher counts as converted. A null capability falls back to the smaller,
        // unconverted shapes.
        boolean converted = d != null && d.getApLevel() >= 4;

        List<BlockPos> cells = new ArrayList<>();
        BlockPos under = player.m_20183_().m_7495_();

        // Looking upward: build a three-wide stair climbing ten blocks ahead.
        if (converted && player.m_146909_() < -15f) {
            Direction facing = player.m_6350_();
            Direction side = facing.m_122428_();
            // Ten steps of three cells each gives 30 cells. Step i sits i blocks along facing and
            // i blocks higher, and w runs -1..1 across side.
            for (int i = 0; i < 10; i++) {
                BlockPos centre = under.m_5484_(facing, i).m_6630_(i);
                for (int w = -1; w <= 1; w++) cells.add(centre.m_5484_(side, w));
            }
        } else {
            // Level platform around the player.
            int r = converted ? 4 : 2;
            // r is 2 or 4, so the square is 5x5 = 25 or 9x9 = 81 cells, all at the height of
            // under.
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) cells.add(under.m_7918_(x, 0, z));
            }
        }

        // Nearest-first by the value measured to under, so animate receives the cells in that
        // order.
        cells.sort(Comparator.comparingDouble(p -> p.m_123331_(under)));
        ParasiteAbilityManager.animate(player, cells, converted ? 8 : 5, DURATION, converted ? 6 : 4);
    }
}
