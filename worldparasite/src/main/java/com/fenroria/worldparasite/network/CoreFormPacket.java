/*
 * Asks the server to toggle the sender's core form. The packet carries no data, so encode writes
 * nothing and decode only makes a new instance, while handle queues the toggle onto the server
 * thread.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.world.ApCoreManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the Core-form key was pressed. A host's Core form is toggled by
 * {@link ApCoreManager}; the packet carries no data.
 */
public class CoreFormPacket {

    public static void encode(CoreFormPacket msg, FriendlyByteBuf buf) {}

    public static CoreFormPacket decode(FriendlyByteBuf buf) {
        return new CoreFormPacket();
    }

    public static void handle(CoreFormPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The lambda runs later on the main server thread, where player data can be changed, and
        // setPacketHandled below runs before it.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            ParasiteData data = ParasiteCapability.get(player);
            // A packet with no sending player, or from a player without parasite data or without a
            // parasite, is dropped without a reply.
            if (data == null || !data.hasParasite()) return;
            ApCoreManager.toggle(player, data);
        });
        context.setPacketHandled(true);
    }
}
