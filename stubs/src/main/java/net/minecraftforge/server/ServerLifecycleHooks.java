// Stand-in for Forge's ServerLifecycleHooks (host, not the mod's code): the running server, set by the launcher.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** The launcher calls this when the server starts ... */
    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
    }

    /** ... and this once it has stopped. */
    public static void handleServerStopped(MinecraftServer server) {
        if (currentServer == server) currentServer = null;
    }
}
