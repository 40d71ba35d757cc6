// Stand-in for Minecraft's SimpleContainer (host, not the mod's code): a plain list of stacks.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items = new ArrayList<>();

    public SimpleContainer(int size) {
        for (int i = 0; i < size; i++) items.add(ItemStack.f_41583_);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack split = stack.m_41620_(amount);
        setChanged();
        return split;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    /**
     * Does nothing in this stub, whereas Minecraft's SimpleContainer tells its registered
     * listeners that the contents changed.
     */
    @Override
    public void setChanged() {
    }
}
