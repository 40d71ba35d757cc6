// Stand-in for Minecraft's NumericTag (host, not the mod's code): the common base of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();
    public abstract double getAsDouble();

    public int getAsInt() { return (int) getAsLong(); }
    public byte getAsByte() { return (byte) getAsLong(); }
    public float getAsFloat() { return (float) getAsDouble(); }

    @Override
    public String toString() { return m_7916_(); }
}
