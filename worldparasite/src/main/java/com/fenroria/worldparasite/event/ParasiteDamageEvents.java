/*
 * Cures a parasite host whose death comes from one specific damage type: on a player's
 * LivingDeathEvent, when ParasiteData reports a parasite, ApHostManager.cure runs and a gold chat
 * message is sent.
 */
package com.fenroria.worldparasite.event;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.world.ApHostManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A parasite host who dies from the damage type checked here is cured of the parasite.
 */
@Mod.EventBusSubscriber(modid = "worldparasite")
public final class ParasiteDamageEvents {

    private ParasiteDamageEvents() {}

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ParasiteData data = ParasiteCapability.get(player);
        // Players without the capability or without a parasite return here, so the message never
        // reaches uninfected players.
        if (data == null || !data.hasParasite()) return;

        // Any other cause of death leaves the parasite, whose data onClone then copies to the
        // respawned player.
        if (event.getSource().m_276093_(DamageTypes.f_268546_)) {
            ApHostManager.cure(player);
            player.m_213846_(Component.m_237113_("The lava boils the artificial parasite out of you.").m_130940_(ChatFormatting.GOLD));
        }
    }
}
