package com.fenroria.worldparasite.client;

/**
 * Client caches for the Harrower's SNARE / BREAK-FREE event.
 *
 * <p>While {@code active}, the player is rooted immobile (input zeroed in
 * {@link ParasiteClientInput}) and must mash {@code SPACE} to fill the escape
 * bar. Each local press calls {@link #localBump()} for instant count feedback;
 * the server's count arrives via {@link #update(boolean, int, int)}.</p>
 */
public final class ClientHarrowerGrab {

    private ClientHarrowerGrab() {}

    /** Whether the harrower currently has us snared. */
    public static volatile boolean active;
    /** Mashes recorded so far (display‑only). */
    public static volatile int mashes;
    /** Mash target to break free (display‑only). */
    public static volatile int goal = 1;

    /** Overwrite with the server's state. */
    public static void update(boolean active, int mashes, int goal) {
        ClientHarrowerGrab.active = active;
        ClientHarrowerGrab.mashes = mashes;
        // The goal is never below 1, so the overlay's done/total division never divides by zero.
        ClientHarrowerGrab.goal = Math.max(1, goal);
        // Cleared when inactive, so the next snare always starts from 0 whatever count the server
        // sent.
        if (!active) ClientHarrowerGrab.mashes = 0;
    }

    /** Instant local feedback on a SPACE press; the server count will correct it. */
    public static void localBump() {
        // Stops at the goal, so the displayed count never passes the target before the server
        // corrects it.
        if (active && mashes < goal) mashes++;
    }
}
