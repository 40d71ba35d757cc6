// Stand-in for Minecraft's Inventory (host, not the mod's code): 36 item slots, 4 armor, 1 offhand, a selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final ItemStack[] items = filled(INVENTORY_SIZE);
    public final ItemStack[] armor = filled(4);
    public final ItemStack[] offhand = filled(1);
    public int selected;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    private static ItemStack[] filled(int n) {
        ItemStack[] a = new ItemStack[n];
        java.util.Arrays.fill(a, ItemStack.f_41583_);
        return a;
    }

    public ItemStack getSelected() { return items[selected]; }

    /** Adds as much of the stack as fits (merging first, then empty slots); true if any of it was added. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        if (!stack.isDamaged()) mergeInto(stack, selected);
        if (!stack.isDamaged()) mergeIntoOffhand(stack);
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) if (!stack.isDamaged()) mergeInto(stack, i);
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                // Unlike Minecraft, which caps each slot at the item's maximum stack size, this
                // stub copies the whole remainder into the first empty slot.
                items[i] = stack.m_41777_();
                stack.m_41764_(0);
            }
        }
        if (stack.m_41613_() == before && f_35978_.m_7500_()) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private void mergeInto(ItemStack stack, int slot) {
        ItemStack there = items[slot];
        if (there.m_41619_() || !ItemStack.m_150942_(there, stack)) return;
        int move = Math.min(stack.m_41613_(), Math.min(there.m_41741_(), getMaxStackSize()) - there.m_41613_());
        if (move <= 0) return;
        there.m_41769_(move);
        stack.m_41774_(move);
    }

    private void mergeIntoOffhand(ItemStack stack) {
        ItemStack there = offhand[0];
        if (there.m_41619_() || !ItemStack.m_150942_(there, stack)) return;
        int move = Math.min(stack.m_41613_(), there.m_41741_() - there.m_41613_());
        if (move <= 0) return;
        there.m_41769_(move);
        stack.m_41774_(move);
    }

    /** Drops every stack into the world (on death). */
    public void dropAll() {
        for (ItemStack[] part : new ItemStack[][]{items, armor, offhand}) {
            for (int i = 0; i < part.length; i++) {
                if (!part[i].m_41619_()) {
                    f_35978_.drop(part[i], true, false);
                    part[i] = ItemStack.f_41583_;
                }
            }
        }
    }

    public void tick() {
        // Minecraft ticks the armor and offhand stacks too; this stub ticks only the 36 main
        // slots.
        for (int i = 0; i < items.length; i++) {
            if (!items[i].m_41619_()) items[i].inventoryTick(f_35978_.m_9236_(), f_35978_, i, i == selected);
        }
    }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        selected = other.selected;
    }

    // ---------- Container: 0-35 items, 36-39 armor, 40 offhand ----------
    @Override
    public int getContainerSize() { return items.length + armor.length + offhand.length; }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < items.length) return items[slot];
        slot -= items.length;
        if (slot < armor.length) return armor[slot];
        slot -= armor.length;
        return slot < offhand.length ? offhand[slot] : ItemStack.f_41583_;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < items.length) { items[slot] = stack; return; }
        slot -= items.length;
        if (slot < armor.length) { armor[slot] = stack; return; }
        slot -= armor.length;
        if (slot < offhand.length) offhand[slot] = stack;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(amount);
        if (stack.m_41619_()) setItem(slot, ItemStack.f_41583_);
        return taken;
    }

    /**
     * Minecraft counts each change here; this stub does nothing.
     */
    @Override
    public void setChanged() {}

    // ---------- NBT ----------
    public ListTag save(ListTag list) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            int slot = i < INVENTORY_SIZE ? i : i < 40 ? 100 + (i - INVENTORY_SIZE) : 150;
            tag.putByte("Slot", (byte) slot);
            list.add(stack.save(tag));
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.of(tag);
            if (stack.m_41619_()) continue;
            if (slot < INVENTORY_SIZE) items[slot] = stack;
            else if (slot >= 100 && slot < 104) armor[slot - 100] = stack;
            else if (slot == 150) offhand[0] = stack;
        }
    }
}
