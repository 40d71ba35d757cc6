/*
 * Builds the container state for any MachineType: the type's input and output slots from the block
 * entity's item handler, then the 36 player inventory slots, plus four ints read through
 * ContainerData. The slot counts come from the block entity's machine type, so one menu class
 * serves every machine, and the index ranges in m_7648_ shift with the type. The progress and
 * energy getters turn the ContainerData values into bar sizes. Output slots use a subclass whose
 * m_5857_ returns false.
 */
package com.fenroria.worldparasite.menu;

import com.fenroria.worldparasite.blockentity.machine.MachineBlockEntity;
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

public class MachineMenu extends AbstractContainerMenu {
    private final MachineBlockEntity blockEntity;
    private final ContainerData data;
    private final MachineType machineType;

    public MachineMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf), new SimpleContainerData(4));
    }

    public MachineMenu(int id, Inventory inv, MachineBlockEntity be, ContainerData data) {
        super(ModMenus.MACHINE.get(), id);
        this.blockEntity = be;
        this.data = data;
        // This must be set before layoutMachineSlots, which reads the input and output counts from
        // it; the call also dereferences be, so be must not be null here.
        this.machineType = be.getMachineType();

        IItemHandler handler = be.getItems();
        // Machine slots are added before player slots, so menu indices 0 to slotCount()-1 are the
        // machine and the rest are the player, as m_7648_ expects.
        layoutMachineSlots(handler);
        layoutPlayerInventory(inv);
        m_38884_(data);
    }

    private static MachineBlockEntity resolve(Inventory inv, FriendlyByteBuf buf) {
        BlockEntity be = inv.f_35978_.m_9236_().m_7702_(buf.m_130135_());
        return be instanceof MachineBlockEntity machine ? machine : null;
    }

    private void layoutMachineSlots(IItemHandler handler) {
        // Inputs in a 2-column layout, outputs on the right side
        for (int i = 0; i < machineType.inputs(); i++) {
            // Two inputs per row: for four inputs, i = 0 to 3 gives (44,23), (62,23), (44,41) and
            // (62,41).
            int col = i % 2;
            int row = i / 2;
            m_38897_(new SlotItemHandler(handler, i, 44 + col * 18, 23 + row * 18));
        }
        for (int i = 0; i < machineType.outputs(); i++) {
            // Output handler slots follow the inputs, so HABER_REACTOR's two outputs use handler
            // indices 4 and 5.
            int index = machineType.inputs() + i;
            m_38897_(new OutputSlot(handler, index, 118, 23 + i * 18));
        }
    }

    private void layoutPlayerInventory(Inventory inv) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    public int getScaledProgress(int pixels) {
        int progress = data.m_6413_(0);
        int max = data.m_6413_(1);
        // Returns 0 when max is 0; progress 30 of 120 with 24 pixels gives 6.
        return max == 0 ? 0 : progress * pixels / max;
    }

    public int getEnergyStored() {
        // Same packing as the generator: index 2 holds the low 16 bits and index 3 the high 16
        // bits.
        return (data.m_6413_(2) & 0xFFFF) | ((data.m_6413_(3) & 0xFFFF) << 16);
    }

    public int getScaledEnergy(int pixels) {
        return getEnergyStored() * pixels / MachineType.ENERGY_CAPACITY;
    }

    public float getEnergyFraction() {
        return Math.min(1f, getEnergyStored() / (float) MachineType.ENERGY_CAPACITY);
    }

    public float getProgressFraction() {
        int max = data.m_6413_(1);
        return max <= 0 ? 0f : Math.min(1f, data.m_6413_(0) / (float) max);
    }

    public boolean isProcessing() {
        return data.m_6413_(0) > 0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        // For BIOREACTOR the machine slots are 0 to 4 and the player slots 5 to 40, so invEnd is
        // 41.
        int machineSlots = machineType.slotCount();
        int invStart = machineSlots;
        int invEnd = machineSlots + 36;

        if (index < machineSlots) {
            if (!m_38903_(stack, invStart, invEnd, true)) return ItemStack.f_41583_;
        } else {
            // From the player inventory, stacks are offered only to the input slots 0 to
            // inputs()-1, never to the outputs.
            if (!m_38903_(stack, 0, machineType.inputs(), false)) return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // Returns the copy taken before the move, not the changed stack.
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Valid only while the block entity exists and m_58901_ is false, and while m_20275_ to
        // the block's centre is at most 64.
        return this.blockEntity != null
                && !this.blockEntity.m_58901_()
                && player.m_20275_(blockEntity.m_58899_().m_123341_() + 0.5,
                blockEntity.m_58899_().m_123342_() + 0.5,
                blockEntity.m_58899_().m_123343_() + 0.5) <= 64;
    }

    public MachineType getMachineType() {
        return machineType;
    }

    /**
     * Wraps an output handler slot; the input slots keep the unchanged SlotItemHandler behaviour.
     */
    private static class OutputSlot extends SlotItemHandler {
        OutputSlot(IItemHandler handler, int index, int x, int y) {
            super(handler, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false; // outputs only
        }
    }
}
