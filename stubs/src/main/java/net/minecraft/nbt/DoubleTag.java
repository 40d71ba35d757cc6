// Stand-in for Minecraft's DoubleTag (host, not the mod's code): a double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }
    @Override public DoubleTag m_6426_() { return this; }
    @Override public String m_7916_() { return data + "d"; }
    /**
     * Casting truncates toward zero, so -1.5 gives -1; the game floors, giving -2.
     */
    @Override public long getAsLong() { return (long) data; }
    @Override public double getAsDouble() { return data; }
    @Override public boolean equals(Object o) { return o instanceof DoubleTag t && t.data == data; }
    @Override public int hashCode() { return Double.hashCode(data); }
}
