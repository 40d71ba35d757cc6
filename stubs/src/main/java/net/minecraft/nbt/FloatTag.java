// Stand-in for Minecraft's FloatTag (host, not the mod's code): a float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    /**
     * Makes a new tag each call; the game returns one shared tag for zero.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public byte getId() { return TAG_FLOAT; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }
    @Override public FloatTag m_6426_() { return this; }
    @Override public String m_7916_() { return data + "f"; }
    @Override public long getAsLong() { return (long) data; }
    @Override public double getAsDouble() { return data; }
    @Override public boolean equals(Object o) { return o instanceof FloatTag t && t.data == data; }
    @Override public int hashCode() { return Float.hashCode(data); }
}
