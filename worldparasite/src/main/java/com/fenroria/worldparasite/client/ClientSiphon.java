package com.fenroria.worldparasite.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-host parasite-coil animation for the siphon: wrap-in, then unwind. */
public final class ClientSiphon {
    /** entity id -> [ticksLeft, total] */
    private static final Map<Integer, int[]> COILS = new ConcurrentHashMap<>();

    private ClientSiphon() {}

    public static void mark(int entityId, int ticks) {
        // Ticks of zero or less become 1, so intensity never divides by zero.
        int total = Math.max(1, ticks);
        // Marking an entity that is already coiled restarts its animation.
        COILS.put(entityId, new int[]{total, total});
    }

    public static void tick() {
        if (COILS.isEmpty()) return;
        // Decrements first, so an entry marked with N ticks is dropped on the Nth tick.
        COILS.entrySet().removeIf(e -> --e.getValue()[0] <= 0);
    }

    /** Coil intensity 0..1: fades in over the first 20%, then fades out over the remaining 80%. */
    public static float intensity(int entityId) {
        int[] c = COILS.get(entityId);
        if (c == null) return 0f;
        // Example with total 100: at 90 left, frac 0.9 gives in 0.5. At 40 left, out is 0.5.
        float frac = c[0] / (float) c[1];
        float in = Math.min(1f, (1f - frac) / 0.20f);
        float out = Math.min(1f, frac / 0.80f);
        return Math.max(0f, Math.min(in, out));
    }

    public static boolean isEmpty() {
        return COILS.isEmpty();
    }

    /** Snapshot of coiled entity ids. */
    public static Integer[] ids() {
        return COILS.keySet().toArray(new Integer[0]);
    }

    public static void clear() {
        COILS.clear();
    }
}
