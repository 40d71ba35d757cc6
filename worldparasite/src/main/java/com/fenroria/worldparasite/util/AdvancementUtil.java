/*
 * Resolves WorldParasite.id(path) to an advancement through the player, then hands it with the
 * criterion name "criterion" to the player's m_8960_() object.
 */
package com.fenroria.worldparasite.util;

import com.fenroria.worldparasite.WorldParasite;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.level.ServerPlayer;

/** Grants a mod advancement by resource path, if it exists. */
public final class AdvancementUtil {
    private AdvancementUtil() {}

    public static void grant(ServerPlayer player, String advancementPath) {
        Advancement adv = player.m_20194_().m_129889_().m_136041_(WorldParasite.id(advancementPath));
        // An unknown path is ignored without error.
        if (adv != null) {
            player.m_8960_().m_135988_(adv, "criterion");
        }
    }
}
