// Stand-in for Minecraft's CompoundTag (host, not the mod's code): a map of named NBT values; typed getters
// return the type's default (0, "", empty) when the key is missing or holds another type, as in the game.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, so write and the text form list keys as added; the game stores a hash
     * map and its text form sorts keys.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    @Override public byte getId() { return TAG_COMPOUND; }

    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public Tag get(String key) { return tags.get(key); }
    public void remove(String key) { tags.remove(key); }

    /** put(key, tag) */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    public void putByte(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }
    /** putInt */
    public void m_128405_(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
    /** putLong */
    public void m_128356_(String key, long v) { tags.put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    /** putBoolean */
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.valueOf(v)); }
    /** putIntArray */
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }
    /** putLongArray */
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
    /** putUUID */
    public void m_128362_(String key, UUID id) { tags.put(key, NbtUtils.m_129226_(id)); }

    /** contains(key) */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type); type 99 matches any number. */
    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag;
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4;
    }

    /** getUUID */
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    private NumericTag number(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public byte getByte(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsByte(); }
    /** getInt */
    public int m_128451_(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsInt(); }
    /** getLong */
    public long m_128454_(String key) { NumericTag n = number(key); return n == null ? 0L : n.getAsLong(); }
    public float getFloat(String key) { NumericTag n = number(key); return n == null ? 0.0F : n.getAsFloat(); }
    public double getDouble(String key) { NumericTag n = number(key); return n == null ? 0.0 : n.getAsDouble(); }
    /** getBoolean */
    public boolean m_128471_(String key) { return getByte(key) != 0; }

    /** getString */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }

    /** getIntArray */
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0]; }

    /** getLongArray */
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.getAsLongArray() : new long[0]; }

    /** getCompound: a fresh empty compound (not stored) when absent. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getList(key, elementType): an empty list when absent or holding another element type. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    /** copy(): a deep copy */
    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        for (Map.Entry<String, Tag> e : tags.entrySet()) copy.tags.put(e.getKey(), e.getValue().m_6426_());
        return copy;
    }

    @Override
    public String m_7916_() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quoteAndEscape(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return m_7916_(); }
}
