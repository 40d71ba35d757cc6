// Stand-in for Minecraft's RegistryAccess (host, not the mod's code): passed to recipes; holds nothing here.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
