/*
 * Carries one ability id from client to server, where the handler looks up the AbilityType for it
 * and asks ParasiteAbilityManager to use it for the sending player.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.ability.AbilityType;
import com.fenroria.worldparasite.ability.ParasiteAbilityManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AbilityUsePacket {
    private final int abilityId;

    public AbilityUsePacket(AbilityType type) {
        this.abilityId = type.id();
    }

    /**
     * Used by decode, which has only the raw id.
     */
    private AbilityUsePacket(int abilityId) {
        this.abilityId = abilityId;
    }

    public static void encode(AbilityUsePacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.abilityId);
    }

    public static AbilityUsePacket decode(FriendlyByteBuf buf) {
        return new AbilityUsePacket(buf.m_130242_());
    }

    public static void handle(AbilityUsePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork runs the ability use on the main game thread; a packet without a sending
        // player does nothing.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            AbilityType type = AbilityType.byId(msg.abilityId);
            ParasiteAbilityManager.use(player, type);
        });
        // Marked handled at once, while the queued work runs later.
        context.setPacketHandled(true);
    }
}
