/*
 * Registers the JournalData capability type with Forge on the mod event bus and offers a static
 * lookup of a player's journal. JOURNAL is obtained through an anonymous CapabilityToken, and get
 * resolves it on the player, returning null when the player does not expose it, so callers must
 * null-check.
 */
package com.fenroria.worldparasite.capability;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "worldparasite", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class JournalCapability {
    public static final Capability<JournalData> JOURNAL = CapabilityManager.get(new CapabilityToken<>() {});
    private JournalCapability() {}

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent e) { e.register(JournalData.class); }

    @Nullable
    public static JournalData get(Player p) { return p.getCapability(JOURNAL).resolve().orElse(null); }
}
