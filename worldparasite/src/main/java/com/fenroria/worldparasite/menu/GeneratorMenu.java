/*
 * Builds the container state for a generator: one fuel slot from the block entity's fuel handler,
 * then the 36 player inventory slots, plus four ints read through ContainerData. On the client the
 * block entity is found from a position in the opening buffer, and a blank four-value
 * SimpleContainerData is created to hold the values; the other constructor takes its data from the
 * caller. The getters turn those values into burn and energy bar sizes, and m_7648_ routes
 * shift-moved stacks between the fuel slot and the player slots by index.
 */
package com.fenroria.worldparasite.menu;

import com.fenroria.worldparasite.blockentity.machine.GeneratorBlockEntity;
import com.fenroria.worldparasite.machine.MachineType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

public class GeneratorMenu extends AbstractContainerMenu {
    private final GeneratorBlockEntity blockEntity;
    /**
     * Index 0 is the remaining burn, 1 the total burn, and 2 and 3 the low and high 16 bits of
     * stored energy.
     */
    private final ContainerData data;

    public GeneratorMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf), new SimpleContainerData(4));
    }

    public GeneratorMenu(int id, Inventory inv, GeneratorBlockEntity be, ContainerData data) {
        super(ModMenus.GENERATOR.get(), id);
        this.blockEntity = be;
        this.data = data;

        IItemHandler fuel = be.getFuel();
        // This is added first, so it is menu index 0, which m_7648_ relies on; the player slots
        // then take indices 1 to 36.
        m_38897_(new SlotItemHandler(fuel, 0, 80, 53));

        // player inventory
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        // Player inventory indices 0 to 8 get their own row at y 142, below the three rows built
        // from indices 9 to 35.
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));

        m_38884_(data);
    }

    /**
     * Reads a block position from the buffer and looks it up in the player's level; anything that
     * is not a GeneratorBlockEntity gives null, which m_6875_ checks for.
     */
    private static GeneratorBlockEntity resolve(Inventory inv, FriendlyByteBuf buf) {
        BlockEntity be = inv.f_35978_.m_9236_().m_7702_(buf.m_130135_());
        return be instanceof GeneratorBlockEntity gen ? gen : null;
    }

    /**
     * Integer division truncates: 100 of 200 left with 14 pixels gives 7. A total of 0 gives 0
     * instead of dividing by zero.
     */
    public int getScaledBurn(int pixels) {
        int burn = data.m_6413_(0);
        int total = data.m_6413_(1);
        return total == 0 ? 0 : burn * pixels / total;
    }

    /**
     * Energy is split over two values, each masked to 16 bits: 100,000 arrives as 34,464 in index
     * 2 and 1 in index 3, and 34,464 | (1 << 16) rebuilds 100,000.
     */
    public int getEnergyStored() {
        return (data.m_6413_(2) & 0xFFFF) | ((data.m_6413_(3) & 0xFFFF) << 16);
    }

    /**
     * Truncates: 50,000 stored with a 52-pixel bar gives 2,600,000 / 100,000 = 26.
     */
    public int getScaledEnergy(int pixels) {
        return getEnergyStored() * pixels / MachineType.ENERGY_CAPACITY;
    }

    public boolean isBurning() {
        return data.m_6413_(0) > 0;
    }

    public float getEnergyFraction() {
        return Math.min(1f, getEnergyStored() / (float) MachineType.ENERGY_CAPACITY);
    }

    /**
     * The result is clamped to at most 1, and a total of 0 or less gives 0.
     */
    public float getBurnFraction() {
        int total = data.m_6413_(1);
        return total <= 0 ? 0f : Math.min(1f, data.m_6413_(0) / (float) total);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_())
            return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // From the fuel slot, the range 1 to 37 covers the 36 player slots that follow it; from
        // any other index, the only target is the fuel slot, range 0 to 1.
        if (index == 0) {
            if (!m_38903_(stack, 1, 37, true))
                return ItemStack.f_41583_;
        } else {
            if (!m_38903_(stack, 0, 1, false))
                return ItemStack.f_41583_;
        }
        // When the move used up the whole stack, the slot is set to ItemStack.f_41583_; otherwise
        // m_6654_ is called on it.
        if (stack.m_41619_())
            slot.m_5852_(ItemStack.f_41583_);
        else
            slot.m_6654_();
        // Returns the copy taken before the move, not the changed stack.
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Valid only while the block entity exists and m_58901_ is false, and while m_20275_ to
        // the block's centre (each coordinate plus 0.5) is at most 64.
        return blockEntity != null && !blockEntity.m_58901_()
                && player.m_20275_(blockEntity.m_58899_().m_123341_() + 0.5,
                        blockEntity.m_58899_().m_123342_() + 0.5,
                        blockEntity.m_58899_().m_123343_() + 0.5) <= 64;
    }
}
