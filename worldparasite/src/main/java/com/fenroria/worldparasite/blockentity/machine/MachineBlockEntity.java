/*
 * Runs chemical recipes for one machine type. Each server tick it finds the first chemical recipe
 * for this machine's id whose inputs match the input slots. While that recipe's outputs still fit,
 * it spends the recipe's energy per tick, and after getTime ticks it consumes the inputs and
 * commits the outputs. Input slots come first and output slots follow them. Progress, max progress
 * and stored energy reach the menu through a four-value data object, and item and energy
 * capabilities are offered to neighbours while the entity is loaded.
 */
package com.fenroria.worldparasite.blockentity.machine;

import com.fenroria.worldparasite.block.machine.MachineBlock;
import com.fenroria.worldparasite.energy.ModEnergyStorage;
import com.fenroria.worldparasite.machine.MachineType;
import com.fenroria.worldparasite.menu.MachineMenu;
import com.fenroria.worldparasite.recipe.ChemicalRecipe;
import com.fenroria.worldparasite.recipe.ModRecipes;
import com.fenroria.worldparasite.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Generic chemical-processing machine, parameterized by a {@link MachineType}.
 * Acts as a {@link MenuProvider} for the shared {@link MachineMenu} and exposes
 * item and energy capabilities. Chemical recipes are matched against this
 * machine by id + inputs.
 */
public class MachineBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Read from the block at construction; it fixes the slot count, the split between inputs and
     * outputs, and the recipe id.
     */
    private final MachineType machineType;
    private final ItemStackHandler items;
    private final ModEnergyStorage energy;

    private int progress;
    /**
     * Replaced on each tick by the matched recipe's time; the 100 applies only until a recipe is
     * found.
     */
    private int maxProgress = 100;

    private LazyOptional<IItemHandler> itemCap = LazyOptional.empty();
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.empty();

    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                // Energy is split into 16-bit halves; 70000 gives low 4464 and high 1.
                case 2 -> energy.getEnergyStored() & 0xFFFF;
                case 3 -> (energy.getEnergyStored() >>> 16) & 0xFFFF;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only the progress values are writable; writes to the energy indexes are ignored.
            switch (index) {
                case 0 -> progress = value;
                case 1 -> maxProgress = value;
            }
        }

        @Override
        public int m_6499_() {
            return 4;
        }
    };

    public MachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MACHINE.get(), pos, state);
        // The block must be a MachineBlock or this cast throws, and the type must be known before
        // the slot handler can be sized.
        this.machineType = ((MachineBlock) state.m_60734_()).getMachineType();
        this.items = new ItemStackHandler(machineType.slotCount()) {
            @Override
            protected void onContentsChanged(int slot) {
                MachineBlockEntity.this.m_6596_();
            }
        };
        // Capacity and transfer rate are the same for every machine type.
        this.energy = new ModEnergyStorage(MachineType.ENERGY_CAPACITY, MachineType.ENERGY_TRANSFER, this::m_6596_);
    }

    public MachineType getMachineType() {
        return machineType;
    }

    public ItemStackHandler getItems() {
        return items;
    }

    public ContainerData getData() {
        return data;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MachineBlockEntity be) {
        be.tick();
    }

    private void tick() {
        ChemicalRecipe recipe = findRecipe();
        // With no recipe, progress is cleared, and the entity is flagged as changed only if
        // progress was actually non-zero.
        if (recipe == null) {
            if (progress != 0) {
                progress = 0;
                m_6596_();
            }
            updateLit(false);
            return;
        }

        maxProgress = recipe.getTime();

        // Work advances only if every output would fit and the buffer holds a full tick's energy;
        // otherwise progress stays where it is. A recipe with time 100 and 20 energy per tick
        // costs 2000 energy in all.
        if (canOutput(recipe) && energy.getEnergyStored() >= recipe.getEnergyPerTick()) {
            energy.consume(recipe.getEnergyPerTick());
            progress++;
            // Inputs are consumed before outputs are committed; the simulated fit check above has
            // already made sure the outputs have room.
            if (progress >= maxProgress) {
                recipe.consume(items, machineType.inputs());
                insertOutputs(recipe, false);
                progress = 0;
            }
            updateLit(true);
            m_6596_();
        } else {
            updateLit(false);
        }
    }

    private void updateLit(boolean lit) {
        // Without a level there is no block to update.
        if (f_58857_ == null) return;
        BlockState st = m_58900_();
        // The block is rewritten only when it has LIT and the value differs.
        if (st.m_61138_(MachineBlock.LIT) && st.m_61143_(MachineBlock.LIT) != lit) {
            f_58857_.m_7731_(f_58858_, st.m_61124_(MachineBlock.LIT, lit), 3);
        }
    }

    @Nullable
    private ChemicalRecipe findRecipe() {
        if (f_58857_ == null) return null;
        // Recipes come from the level's recipe manager, and the first one in list order that
        // matches this machine's id and inputs wins.
        List<ChemicalRecipe> recipes = f_58857_.m_7465_().m_44013_(ModRecipes.CHEMICAL_TYPE.get());
        for (ChemicalRecipe recipe : recipes) {
            if (recipe.getMachine().equals(machineType.id())
                    && recipe.matches(items, machineType.inputs())) {
                return recipe;
            }
        }
        return null;
    }

    private boolean canOutput(ChemicalRecipe recipe) {
        return insertOutputs(recipe, true);
    }

    /**
     * Stage the recipe outputs into the output slots. Returns whether all
     * outputs fit; mutates the slots only when {@code simulate} is false.
     */
    private boolean insertOutputs(ChemicalRecipe recipe, boolean simulate) {
        // Output slots begin right after the input slots.
        int first = machineType.inputs();

        // Work on a copy of the output slots to test fit without committing.
        ItemStack[] scratch = new ItemStack[machineType.outputs()];
        for (int i = 0; i < scratch.length; i++) {
            scratch[i] = items.getStackInSlot(first + i).m_41777_();
        }

        // All outputs are staged into the same scratch array, so two outputs competing for one
        // slot are counted against each other.
        for (ItemStack out : recipe.copyOutputs()) {
            int remaining = out.m_41613_();
            for (int i = 0; i < scratch.length && remaining > 0; i++) {
                ItemStack slot = scratch[i];
                // An empty slot takes up to the item's max stack size and keeps the output's tag.
                if (slot.m_41619_()) {
                    int put = Math.min(remaining, out.m_41741_());
                    scratch[i] = new ItemStack(out.m_41720_(), put);
                    if (out.m_41782_()) scratch[i].m_41751_(out.m_41783_().m_6426_());
                    remaining -= put;
                } else if (ItemStack.m_150942_(slot, out)) {
                    int put = Math.min(remaining, slot.m_41741_() - slot.m_41613_());
                    slot.m_41769_(put);
                    remaining -= put;
                }
            }
            // Any leftover output means the outputs don't fit; the real slots are untouched
            // because only copies changed.
            if (remaining > 0) return false;
        }

        // Commit replaces every output slot with its staged stack.
        if (!simulate) {
            for (int i = 0; i < scratch.length; i++) {
                items.setStackInSlot(first + i, scratch[i]);
            }
        }
        return true;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemCap.cast();
        if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Outside access goes through MachineItemWrapper rather than through the raw handler.
        itemCap = LazyOptional.of(() -> new MachineItemWrapper(items, machineType));
        energyCap = LazyOptional.of(() -> energy);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemCap.invalidate();
        energyCap.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Inventory", items.serializeNBT());
        tag.m_128405_("Energy", energy.getEnergyStored());
        // maxProgress is not stored; the next tick sets it again from the matched recipe.
        tag.m_128405_("Progress", progress);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.deserializeNBT(tag.m_128469_("Inventory"));
        energy.setEnergy(tag.m_128451_("Energy"));
        progress = tag.m_128451_("Progress");
    }

    @Override
    public Component m_5446_() {
        // The name key is built from the type's id, so each machine type gets its own name.
        return Component.m_237115_("block.worldparasite." + machineType.id());
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new MachineMenu(containerId, inventory, this, data);
    }
}
