// Stand-in for Minecraft's ShortTag (host, not the mod's code): a short NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) { this.data = data; }

    /**
     * This stub always makes a new tag, while the game hands out cached tags for values from -128
     * to 1024.
     */
    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    @Override public byte getId() { return TAG_SHORT; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(data); }
    @Override public ShortTag m_6426_() { return this; }
    @Override public String m_7916_() { return data + "s"; }
    @Override public long getAsLong() { return data; }
    @Override public double getAsDouble() { return data; }
    @Override public boolean equals(Object o) { return o instanceof ShortTag t && t.data == data; }
    @Override public int hashCode() { return Short.hashCode(data); }
}
