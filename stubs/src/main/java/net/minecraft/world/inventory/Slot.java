// Stand-in for Minecraft's Slot (host, not the mod's code): one container index shown at a position in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** Index of this slot in its menu, set by addSlot. */
    public int index;
    /** x */
    public final int f_40220_;
    /** y */
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return container.getItem(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        container.setItem(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        container.setChanged();
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.m_41741_());
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        m_6654_();
    }

    /** Puts as much of the stack as fits into this slot; returns what is left. */
    public ItemStack safeInsert(ItemStack stack, int amount) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack here = m_7993_();
        int put = Math.min(Math.min(amount, stack.m_41613_()), getMaxStackSize(stack) - here.m_41613_());
        if (put <= 0) return stack;
        if (here.m_41619_()) {
            m_5852_(stack.m_41620_(put));
        } else if (ItemStack.m_150942_(here, stack)) {
            stack.m_41774_(put);
            here.m_41769_(put);
            m_5852_(here);
        }
        return stack;
    }

    /** Takes up to amount from this slot if the player may. */
    public ItemStack safeTake(int amount, Player player) {
        if (!mayPickup(player)) return ItemStack.f_41583_;
        ItemStack taken = remove(Math.min(amount, m_7993_().m_41613_()));
        if (!taken.m_41619_()) onTake(player, taken);
        return taken;
    }
}
