/*
 * Carries one QTE key press from the client to the server. encode and decode move a single int.
 * handle runs on the server main thread and forwards the key to ApCoreManager.onQtePress only
 * after checking the sender and its parasite data.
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
 * Client → server 패킷: QTE 중 눌린 {@code key} 하나를 서버로 보낸다.
 * 기생체를 가진 플레이어일 때 서버가 {@link ApCoreManager}에서 처리한다.
 */
public class QtePressPacket {

    private final int key;

    public QtePressPacket(int key) {
        this.key = key;
    }

    public static void encode(QtePressPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.key);
    }

    public static QtePressPacket decode(FriendlyByteBuf buf) {
        return new QtePressPacket(buf.m_130242_());
    }

    /**
     * The key is passed through unchecked here; any range checking is left to
     * ApCoreManager.onQtePress.
     */
    public static void handle(QtePressPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // getSender is null when the packet did not come from a connected server player, and
            // the press is dropped then.
            if (player == null) return;
            ParasiteData data = ParasiteCapability.get(player);
            // A player whose capability is missing or who has no parasite is ignored, so
            // onQtePress only ever sees data with hasParasite true.
            if (data == null || !data.hasParasite()) return;
            ApCoreManager.onQtePress(player, data, msg.key);
        });
        context.setPacketHandled(true);
    }
}
