// Stand-in for Minecraft's ServerGamePacketListenerImpl (host, not the mod's code): a player's connection; packets
// sent to it go to the delivery the host gives (the in-process client), or nowhere.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Consumer<Packet<?>> delivery;

    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Packet<?>> delivery) {
        this.player = player;
        this.delivery = delivery;
        player.f_8906_ = this;
    }

    public void m_9829_(Packet<?> packet) { delivery.accept(packet); }
}
