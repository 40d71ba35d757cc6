package com.fenroria.worldparasite.client;

import com.fenroria.worldparasite.network.WorldStatusPacket;

/** Holds the parasite progress broadcast from the server, read by the HUD overlay. */
public final class ClientWorldState {
    private ClientWorldState() { }

    public static boolean active;
    public static int phaseId;
    public static int blocks;
    public static int doomPct;
    public static int threatPct;

    /**
     * Called from the work the packet handler enqueues, so all fields are replaced together on the
     * client thread.
     */
    public static void apply(WorldStatusPacket p) {
        active = p.active();
        phaseId = p.phaseId();
        blocks = p.blocks();
        doomPct = p.doomPct();
        threatPct = p.threatPct();
    }
}
