// Stand-in for Minecraft's Util (host, not the mod's code): the wall-clock helper the mod calls.
package net.minecraft;

public class Util {
    /** getMillis(): monotonic milliseconds */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
}
