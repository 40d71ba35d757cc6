/*
 * Wraps a machine's ItemStackHandler so that outside callers can fill only the input slots and
 * empty only the output slots, while still reading every slot.
 */
package com.fenroria.worldparasite.blockentity.machine;

import com.fenroria.worldparasite.machine.MachineType;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * A machine's item access from outside (hoppers, pipes): items go only into the input slots and
 * come only out of the output slots.
 */
public class MachineItemWrapper implements IItemHandler {
    private final ItemStackHandler items;
    private final MachineType type;

    public MachineItemWrapper(ItemStackHandler items, MachineType type) {
        this.items = items;
        this.type = type;
    }

    /**
     * The input slots are the first type.inputs() indices: with inputs() of 2, slots 0 and 1 take
     * items and slot 2 onward only give them out.
     */
    private boolean isInput(int slot) { return slot < type.inputs(); }

    @Override public int getSlots() { return items.getSlots(); }
    @Override public ItemStack getStackInSlot(int slot) { return items.getStackInSlot(slot); }
    @Override public int getSlotLimit(int slot) { return items.getSlotLimit(slot); }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return isInput(slot) && items.isItemValid(slot, stack); }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // An output slot rejects the insert by handing the whole stack back unchanged.
        return isInput(slot) ? items.insertItem(slot, stack, simulate) : stack;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // Extracting from an input slot returns f_41583_ and leaves the slot untouched.
        return isInput(slot) ? ItemStack.f_41583_ : items.extractItem(slot, amount, simulate);
    }
}
