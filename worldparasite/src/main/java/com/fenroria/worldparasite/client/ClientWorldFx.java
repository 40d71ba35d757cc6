/*
 * Keeps a thread-safe list of short-lived visual effects (ring, tether, bolt, burst). add either
 * appends a new entry or refreshes a matching tether, tick counts every entry's life down and
 * drops expired ones, and renderers read list() and use each entry's intensity as a fade envelope.
 */
package com.fenroria.worldparasite.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ClientWorldFx {
    public static final int RING = 0;
    public static final int TETHER = 1;
    public static final int BOLT = 2;
    public static final int BURST = 3;

    public static final class Fx {
        public final int kind;
        public final int entA;
        public final int entB;
        public final double x;
        public final double y;
        public final double z;
        public final double x2;
        public final double y2;
        public final double z2;
        public final float p1;
        public final float p2;
        public final int color;
        public final int total;
        public final float seed;
        /**
         * The only mutable field; counts down from total to 0.
         */
        public volatile int life;

        Fx(int kind, int entA, int entB, double x, double y, double z, double x2, double y2, double z2, float p1, float p2, int color, int ticks, float seed) {
            this.kind = kind;
            this.entA = entA;
            this.entB = entB;
            this.x = x;
            this.y = y;
            this.z = z;
            this.x2 = x2;
            this.y2 = y2;
            this.z2 = z2;
            this.p1 = p1;
            this.p2 = p2;
            this.color = color;
            // Clamping to at least 1 keeps intensity's division by total nonzero.
            this.total = Math.max(1, ticks);
            this.life = this.total;
            this.seed = seed;
        }

        public int age() {
            return this.total - this.life;
        }

        public float intensity() {
            float in = Math.min(1.0F, this.age() / 3.0F);
            // Fades in over the first 3 ticks and out over the last 30% of life. Example with
            // total 20: age 1 gives 0.33, life 3 gives 0.5.
            float out = Math.min(1.0F, this.life / (0.3F * this.total));
            return Math.max(0.0F, Math.min(in, out));
        }
    }

    private static final List<Fx> LIST = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEEDS = new AtomicInteger();

    private ClientWorldFx() {
    }

    public static void add(int kind, int entA, int entB, double x, double y, double z, double x2, double y2, double z2, float p1, float p2, int color, int ticks) {
        // A tether with the same endpoints and colour is refreshed instead of duplicated; its life
        // grows to at most its original total and never shrinks, and its coordinates stay as first
        // added.
        if (kind == TETHER) {
            for (Fx fx : LIST) {
                if (fx.kind == TETHER && fx.entA == entA && fx.entB == entB && fx.color == color) {
                    fx.life = Math.max(fx.life, Math.min(ticks, fx.total));
                    return;
                }
            }
        }

        // Each new effect gets a distinct phase offset, e.g. counter 1 gives 37 * 0.61803 = 22.87.
        float seed = (SEEDS.incrementAndGet() * 37 % 1000) * 0.61803F;
        LIST.add(new Fx(kind, entA, entB, x, y, z, x2, y2, z2, p1, p2, color, ticks, seed));
    }

    public static void tick() {
        if (!LIST.isEmpty()) {
            // Decrements before testing, so an effect with total 1 is gone after the first tick.
            LIST.removeIf(fx -> --fx.life <= 0);
        }

    }

    public static boolean isEmpty() {
        return LIST.isEmpty();
    }

    public static List<Fx> list() {
        // Returns the live list, not a copy; its iterators see a snapshot, so rendering while tick
        // removes entries does not fail.
        return LIST;
    }

    public static void clear() {
        LIST.clear();
    }
}
