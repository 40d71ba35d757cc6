// Stand-in for Minecraft's Mth (host, not the mod's code): the math helpers the mod calls.
package net.minecraft.util;

public class Mth {
    public static final float HALF_PI = (float) (Math.PI / 2);

    /** sin(radians) */
    public static float m_14031_(float value) { return (float) Math.sin(value); }

    /** cos(radians) */
    public static float m_14089_(float value) { return (float) Math.cos(value); }

    /** floor(double) */
    public static int m_14107_(double value) { return (int) Math.floor(value); }

    /** clamp(int, min, max) */
    public static int m_14045_(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    /** clamp(float, min, max) */
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    /** clamp(double, min, max) */
    public static double m_14008_(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    /** lerp(delta, start, end) */
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }

    /** nextInt(random, min, max): inclusive range */
    public static int m_216271_(RandomSource random, int min, int max) {
        return min >= max ? min : random.m_188503_(max - min + 1) + min;
    }
}
