/*
 * Tracks which journal entry ids a player has discovered as a set of strings. The set is written
 * to NBT as a list under the "discovered" key, and reading it back replaces the current contents
 * rather than merging.
 */
package com.fenroria.worldparasite.capability;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/** Set of discovered entry ids, saved to NBT. */
public class JournalData {
    private final Set<String> discovered = new HashSet<>();

    /** @return true if newly discovered */
    public boolean discover(String id) { return discovered.add(id); }

    public boolean isDiscovered(String id) { return discovered.contains(id); }

    /**
     * Returns the live set, not a snapshot, so a caller that adds to or removes from it changes
     * this journal directly.
     */
    public Set<String> getDiscovered() { return discovered; }

    public void copyFrom(JournalData other) { discovered.clear(); discovered.addAll(other.discovered); }

    public void saveNBT(CompoundTag tag) {
        ListTag l = new ListTag();
        for (String id : discovered) l.add(StringTag.m_129297_(id));
        tag.m_128365_("discovered", l);
    }

    public void loadNBT(CompoundTag tag) {
        // Clearing first makes load a full replace: ids missing from the tag are dropped, and an
        // absent list leaves the set empty.
        discovered.clear();
        // 8 = string tag type
        for (var t : tag.m_128437_("discovered", 8)) discovered.add(t.m_7916_());
    }
}
