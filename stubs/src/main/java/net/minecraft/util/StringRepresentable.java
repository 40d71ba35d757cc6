// Stand-in for Minecraft's StringRepresentable (host, not the mod's code): values with a lowercase serialized name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
