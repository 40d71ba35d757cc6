/*
 * Sends the sender's grab input to the server as one boolean: true starts a grab for that player
 * through ParasiteAbilityManager, and false stops it.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.ability.ParasiteAbilityManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class GrabControlPacket {
    private final boolean holding;

    public GrabControlPacket(boolean holding) {
        this.holding = holding;
    }

    public static void encode(GrabControlPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.holding);
    }

    public static GrabControlPacket decode(FriendlyByteBuf buf) {
        return new GrabControlPacket(buf.readBoolean());
    }

    public static void handle(GrabControlPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work runs on the main thread, and a packet without a sending player is ignored.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (msg.holding) {
                ParasiteAbilityManager.startGrab(player);
            } else {
                ParasiteAbilityManager.stopGrab(player);
            }
        });
        context.setPacketHandled(true);
    }
}
