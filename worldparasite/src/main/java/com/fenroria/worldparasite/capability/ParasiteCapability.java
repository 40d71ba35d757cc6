/*
 * Registers the ParasiteData capability type with Forge on the mod event bus and gives a static
 * way to fetch one player's parasite state. PARASITE comes from an anonymous CapabilityToken that
 * carries the generic type, and get returns null instead of throwing when the player lacks it.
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
public final class ParasiteCapability {

    public static final Capability<ParasiteData> PARASITE =
            CapabilityManager.get(new CapabilityToken<>() {});

    private ParasiteCapability() {}

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent e) { e.register(ParasiteData.class); }

    @Nullable
    public static ParasiteData get(Player player) {
        // resolve turns the lazy handle into an Optional, and orElse(null) maps an absent
        // capability to null, so every caller has to handle null.
        return player.getCapability(PARASITE).resolve().orElse(null);
    }
}
