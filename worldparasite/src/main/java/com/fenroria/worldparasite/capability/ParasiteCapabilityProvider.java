/*
 * Gives each attached owner one ParasiteData, handed out through the PARASITE capability and saved
 * to and loaded from a CompoundTag using that same object.
 */
package com.fenroria.worldparasite.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

/** Attaches one player's ParasiteData and saves it with the player. */
public class ParasiteCapabilityProvider implements ICapabilitySerializable<CompoundTag> {
    private final ParasiteData data = new ParasiteData();
    /**
     * The supplier returns the field itself, so every lookup, save and load shares one
     * ParasiteData.
     */
    private final LazyOptional<ParasiteData> holder = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Any capability other than PARASITE gets an empty result; the side is not consulted.
        return ParasiteCapability.PARASITE.orEmpty(cap, holder);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        data.saveNBT(tag);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) { data.loadNBT(tag); }
}
