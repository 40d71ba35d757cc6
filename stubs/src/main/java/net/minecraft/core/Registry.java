// Stand-in for Minecraft's Registry (host, not the mod's code): only a type here; entries live in Forge's registries.
package net.minecraft.core;

public interface Registry<T> {
}
