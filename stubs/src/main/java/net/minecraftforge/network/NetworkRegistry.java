// Stand-in for Forge's NetworkRegistry (host, not the mod's code): creates channels; knows the one connected client's player.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

public class NetworkRegistry {
    private static ServerPlayer connectedPlayer;

    /** Both sides run this same code, so the channel is usable only if each side accepts the version it announces. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " rejects its own protocol version " + version);
        }
        return new SimpleChannel(name);
    }

    /** The launcher connects the local client as this server player (null when it disconnects). */
    public static void setConnectedPlayer(@Nullable ServerPlayer player) {
        connectedPlayer = player;
    }

    @Nullable
    public static ServerPlayer getConnectedPlayer() {
        return connectedPlayer;
    }
}
