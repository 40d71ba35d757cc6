/*
 * Boots a launcher into a fresh temp directory with its output discarded, then keeps the running
 * server, a level and the first player as constants for tests.
 */
package com.fenroria.worldparasite;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import launcher.Launcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/** The game started once in this JVM through the launcher, for tests of the rules the jobs rest on. */
public final class TestGame {
    public static final MinecraftServer SERVER;
    public static final ServerLevel LEVEL;
    public static final ServerPlayer PLAYER;

    static {
        try {
            new Launcher(Files.createTempDirectory("worldparasite"), new PrintStream(PrintStream.nullOutputStream())).start();
        } catch (IOException e) {
            // A static initializer cannot throw checked exceptions, so a failure surfaces as
            // ExceptionInInitializerError on first use of TestGame.
            throw new UncheckedIOException(e);
        }
        // Read only after start() so the server exists.
        SERVER = ServerLifecycleHooks.getCurrentServer();
        LEVEL = SERVER.m_129783_();
        // Assumes at least one player is present once the launcher has started.
        PLAYER = SERVER.m_6846_().m_11314_().get(0);
    }

    private TestGame() {}
}
