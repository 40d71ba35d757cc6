// Stand-in for Minecraft's Packet (host, not the mod's code): a vanilla packet, written to a buffer and handled by
// the listener on the other side.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    void write(FriendlyByteBuf buf);

    void handle(T listener);
}
