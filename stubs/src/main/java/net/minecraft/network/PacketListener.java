// Stand-in for Minecraft's PacketListener (host, not the mod's code): the receiving side of a connection.
package net.minecraft.network;

public interface PacketListener {
}
