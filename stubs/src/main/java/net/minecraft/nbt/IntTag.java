// Stand-in for Minecraft's IntTag (host, not the mod's code): an int NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    /**
     * Makes a new tag each call; the game reuses cached instances for small values.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override public byte getId() { return TAG_INT; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }
    @Override public IntTag m_6426_() { return this; }
    @Override public String m_7916_() { return data + ""; }
    @Override public long getAsLong() { return data; }
    @Override public double getAsDouble() { return data; }
    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.data == data; }
    @Override public int hashCode() { return Integer.hashCode(data); }
}
