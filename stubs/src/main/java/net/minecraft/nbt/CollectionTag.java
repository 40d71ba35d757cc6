// Stand-in for Minecraft's CollectionTag (host, not the mod's code): the list-shaped NBT values.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    public abstract byte getElementType();
}
