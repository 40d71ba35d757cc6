// Stand-in for Minecraft's LongTag (host, not the mod's code): a long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    /**
     * Makes a new tag each call; the game reuses cached instances for small values.
     */
    public static LongTag valueOf(long data) { return new LongTag(data); }

    @Override public byte getId() { return TAG_LONG; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(data); }
    @Override public LongTag m_6426_() { return this; }
    @Override public String m_7916_() { return data + "L"; }
    @Override public long getAsLong() { return data; }
    @Override public double getAsDouble() { return data; }
    @Override public boolean equals(Object o) { return o instanceof LongTag t && t.data == data; }
    @Override public int hashCode() { return Long.hashCode(data); }
}
