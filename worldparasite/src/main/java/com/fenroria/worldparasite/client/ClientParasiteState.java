/*
 * Caches the local player's parasite data in plain static fields that applySync overwrites all at
 * once from each sync packet. Between packets, clientTick counts the cooldowns, QTE timer and
 * lockout down by one per call, so the displayed values keep moving until the next sync replaces
 * them.
 */
package com.fenroria.worldparasite.client;

import com.fenroria.worldparasite.network.ParasiteSyncPacket;

/**
 * Client-side cache of the local player's parasite sync data. Updated from
 * {@link com.fenroria.worldparasite.network.ParasiteSyncPacket}; read by the HUD
 * and input handlers.
 */
public final class ClientParasiteState {

    private ClientParasiteState() {}

    public static boolean hasParasite;
    public static int apLevel;
    public static int wallCooldown;
    public static int platformCooldown;
    public static int attackCooldown;
    public static int carapaceCooldown;
    public static boolean coreForm;
    public static int skillPoints;
    public static long unlockedSkills;
    public static int qteType;
    /**
     * Starts as an empty array rather than null, so readers must still check the length before
     * reading the first element.
     */
    public static int[] qteSeq = new int[0];
    public static int qteCount;
    public static int qteProgress;
    public static int qteTimer;
    public static int qteTimerMax;
    public static int coreBattle;
    /** Ticks left during which abilities are locked out. */
    public static int apLockout;

    public static void applySync(ParasiteSyncPacket p) {
        hasParasite = p.hasParasite();
        apLevel = p.apLevel();
        wallCooldown = p.wallCooldown();
        platformCooldown = p.platformCooldown();
        attackCooldown = p.attackCooldown();
        carapaceCooldown = p.carapaceCooldown();
        coreForm = p.coreForm();
        skillPoints = p.skillPoints();
        unlockedSkills = p.unlockedSkills();
        qteType = p.qteType();
        qteSeq = p.qteSeq();
        qteCount = p.qteCount();
        qteProgress = p.qteProgress();
        qteTimer = p.qteTimer();
        qteTimerMax = p.qteTimerMax();
        coreBattle = p.coreBattle();
        apLockout = p.apLockout();
    }

    /** Count down the local tick-down timers for smooth HUD display. */
    public static void clientTick() {
        // Each counter stops at zero and never goes negative; for example, a synced wallCooldown
        // of 3 reads 2, 1, 0, 0 over four ticks.
        if (wallCooldown > 0) {
            wallCooldown--;
        }
        if (platformCooldown > 0) {
            platformCooldown--;
        }
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        if (carapaceCooldown > 0) {
            carapaceCooldown--;
        }
        // The QTE timer runs only while a QTE is live (qteType is nonzero); when qteType is 0, any
        // leftover value stays where it is.
        if (qteType != 0 && qteTimer > 0) {
            qteTimer--;
        }
        if (apLockout > 0) {
            apLockout--;
        }
    }
}
