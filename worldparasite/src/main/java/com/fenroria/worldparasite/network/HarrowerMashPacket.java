/*
 * Sends an empty packet to the server. On arrival, the Harrower holding the sender is found by the
 * sender's UUID and one press is added for them.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.entity.parasite.HarrowerEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: one SPACE press by a snared player, counted by the Harrower holding them.
 */
public class HarrowerMashPacket {

    public static void encode(HarrowerMashPacket msg, FriendlyByteBuf buf) {}

    public static HarrowerMashPacket decode(FriendlyByteBuf buf) {
        return new HarrowerMashPacket();
    }

    public static void handle(HarrowerMashPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            HarrowerEntity harrower = HarrowerEntity.grabbing(player.m_20148_());
            // When no Harrower is found for this player, the press is ignored and nothing is
            // counted.
            if (harrower != null) harrower.addMash(player);
        });
        context.setPacketHandled(true);
    }
}
