// Stand-in for Minecraft's RandomSource (host, not the mod's code): random numbers from java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Declares only the draws the mod uses, while Minecraft's RandomSource also offers setSeed and
 * fork, which this stub lacks.
 */
public interface RandomSource {
    /** create(seed) */
    static RandomSource m_216335_(long seed) { return of(new Random(seed)); }

    static RandomSource create() { return of(new Random()); }

    private static RandomSource of(Random random) {
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return random.nextInt(bound); }
            @Override public double m_188500_() { return random.nextDouble(); }
            @Override public float m_188501_() { return random.nextFloat(); }
            @Override public boolean m_188499_() { return random.nextBoolean(); }
            @Override public double m_188583_() { return random.nextGaussian(); }
            @Override public long nextLong() { return random.nextLong(); }
        };
    }

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextDouble() */
    double m_188500_();

    /** nextFloat() */
    float m_188501_();

    /** nextBoolean() */
    boolean m_188499_();

    /** nextGaussian() */
    double m_188583_();

    long nextLong();
}
