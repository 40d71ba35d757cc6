// Stand-in for Forge's IForgeRegistry (host, not the mod's code): a name <-> value registry of one kind of game object.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getRegistryName();

    /** A bare path gets the "minecraft" namespace. */
    void register(String key, V value);

    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    /** For a defaulted registry (blocks, items, fluids, entity types) an unknown key gives the default value. */
    @Nullable
    V getValue(ResourceLocation key);

    /** For a defaulted registry an unregistered value gives the default key. */
    @Nullable
    ResourceLocation getKey(V value);

    Collection<V> getValues();

    Set<ResourceLocation> getKeys();
}
