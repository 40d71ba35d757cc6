package com.fenroria.worldparasite.client;

import com.fenroria.worldparasite.config.ParasiteClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Client-side, purely cosmetic creep animation over blocks the server reports as
 * newly corrupted. Instances live for {@link #LIFE} ticks and are drawn by the
 * corruption creep renderer.
 */
public final class ClientCorruptionCreep {

    /** Ticks a converted block's creep instance lives. */
    public static final int LIFE = 22;

    /**
     * faces: bitmask of faces the creep is drawn on.
     * from:  get3DDataValue() of the face the corruption entered through; values of 6
     *        and up fall back to DOWN.
     * ap:    selects the alternate (blue) colour instead of the default one.
     * seed:  per-instance variation of the column shapes.
     */
    public static final class Creep {
        public final int x;
        public final int y;
        public final int z;
        public final int faces;
        public final int from;
        public final boolean ap;
        public final float seed;
        /**
         * Counts down once per tick(); tick() drops the instance when it reaches 0, so a listed
         * instance holds 1..LIFE.
         */
        public volatile int life = LIFE;

        Creep(int x, int y, int z, int faces, int from, boolean ap, float seed) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.faces = faces;
            this.from = from;
            this.ap = ap;
            this.seed = seed;
        }

        /**
         * Runs from 0 at spawn and is clamped to 1. Example: life 11 with partial 0.5 gives (22 -
         * 11 + 0.5) / 22 ≈ 0.52.
         */
        public float progress(float partial) {
            return Math.min(1f, (LIFE - life + partial) / LIFE);
        }
    }

    /**
     * Replaced wholesale and never changed in place, so a loop over list() keeps working on the
     * list it started with.
     */
    private static volatile List<Creep> live = List.of();
    private static int seedCounter;

    private ClientCorruptionCreep() {}

    /**
     * Takes packed (position, code) pairs. Honors the client options (enabled/density/budget)
     * by dropping or thinning here, so a disabled feature costs no work downstream.
     */
    public static void accept(long[] packed) {
        if (!ParasiteClientConfig.spreadFx()) return;
        int density = ParasiteClientConfig.spreadFxDensity();
        int budget = ParasiteClientConfig.spreadFxBudget();

        List<Creep> old = live;
        // Existing instances are all kept, even past the budget; the cap only stops new ones from
        // joining.
        List<Creep> next = new ArrayList<>(Math.min(budget, old.size() + packed.length / 2));
        next.addAll(old);

        // Thinning is a deterministic stride over new conversions, not a random coin,
        // so the front reads as the same flow at lower fidelity.
        for (int i = 0; i + 1 < packed.length && next.size() < budget; i += 2) {
            // 37 shares no factor with 100, so every 100 counter steps hit each remainder once and
            // exactly density of them pass. At 40, that is 40 in each 100.
            if (density < 100 && seedCounter * 37 % 100 >= density) {
                seedCounter++;
                continue;
            }
            // Code bits 0-5 are faces, bits 6-8 the entry face, bit 9 the alternate colour. An odd
            // trailing element is ignored.
            int code = (int) packed[i + 1];
            BlockPos pos = BlockPos.m_122022_(packed[i]);
            // The seed is ((counter * 37) % 1000) * 0.61803, which gives a value from 0 to about
            // 617.
            next.add(new Creep(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                    code & 0x3F, (code >> 6) & 0x7, (code & 0x200) != 0,
                    ((seedCounter++ * 37) % 1000) * 0.61803f));
        }
        live = next;
    }

    public static void tick() {
        List<Creep> cur = live;
        if (cur.isEmpty()) return;
        List<Creep> next = new ArrayList<>(cur.size());
        for (Creep c : cur) if (--c.life > 0) next.add(c);
        live = next;
    }

    public static List<Creep> list() {
        return live;
    }

    public static boolean isEmpty() {
        return live.isEmpty();
    }

    public static void clear() {
        live = List.of();
    }
}
