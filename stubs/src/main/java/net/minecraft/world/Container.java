// Stand-in for Minecraft's Container (host, not the mod's code): a fixed row of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    default int getMaxStackSize() {
        return 64;
    }

    /** countItem: total count of the given item over all slots. */
    default int m_18947_(Item item) {
        int total = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.m_41720_() == item) total += stack.m_41613_();
        }
        return total;
    }
}
