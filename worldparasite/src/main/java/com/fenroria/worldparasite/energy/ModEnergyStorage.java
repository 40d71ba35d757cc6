package com.fenroria.worldparasite.energy;

import net.minecraftforge.energy.IEnergyStorage;

/**
 * Energy buffer of a machine: cables and neighbours move at most {@code transfer} per call, the
 * owner generates and consumes directly, and every change runs {@code onChanged}.
 */
public class ModEnergyStorage implements IEnergyStorage {
    private final int capacity;
    private final int transfer;
    private final Runnable onChanged;
    private int energy;

    public ModEnergyStorage(int capacity, int transfer, Runnable onChanged) {
        this.capacity = capacity;
        this.transfer = transfer;
        this.onChanged = onChanged;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        int received = Math.min(capacity - energy, Math.min(transfer, maxReceive));
        if (!simulate && received > 0) setEnergy(energy + received);
        return received;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        int extracted = Math.min(energy, Math.min(transfer, maxExtract));
        if (!simulate && extracted > 0) setEnergy(energy - extracted);
        return extracted;
    }

    /** Adds generated energy, capped at capacity. */
    public void generate(int amount) { setEnergy(Math.min(capacity, energy + amount)); }

    /** Takes {@code amount} only if all of it is stored. */
    public boolean consume(int amount) {
        if (energy < amount) return false;
        setEnergy(energy - amount);
        return true;
    }

    public void setEnergy(int value) {
        energy = Math.max(0, Math.min(capacity, value));
        onChanged.run();
    }

    @Override public int getEnergyStored() { return energy; }
    @Override public int getMaxEnergyStored() { return capacity; }
    @Override public boolean canExtract() { return true; }
    @Override public boolean canReceive() { return true; }
}
