// Stand-in for Minecraft's ClientGamePacketListener (host, not the mod's code): the client's handler of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet);
}
