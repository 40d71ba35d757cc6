/*
 * Burns furnace fuel from a single slot to fill an energy buffer, and each tick hands that energy
 * to receivers next to it or reached along connected energy cables. Each server tick first burns
 * down the current fuel item, then takes a new one if the old one is spent and the buffer has
 * room, then pushes energy out, and finally matches the block's LIT state to whether it is
 * burning. Burn values and stored energy reach the menu through a four-value data object, and the
 * fuel slot and buffer are offered as capabilities while the entity is loaded.
 */
package com.fenroria.worldparasite.blockentity.machine;

import com.fenroria.worldparasite.block.machine.GeneratorBlock;
import com.fenroria.worldparasite.energy.ModEnergyStorage;
import com.fenroria.worldparasite.menu.GeneratorMenu;
import com.fenroria.worldparasite.registry.ModBlockEntities;
import com.fenroria.worldparasite.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Combustion Generator. Self-contained: a furnace-fuel slot feeds burn time, which
 * generates energy into its own buffer, then pushes power out to any adjacent
 * (or cable-connected) IEnergyStorage. No fluid tanks.
 */
public class GeneratorBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Buffer size; fuel is only pulled from the slot while stored energy is below this.
     */
    public static final int CAPACITY = 100_000;
    /**
     * Upper bound on energy pushed out per tick across all receivers together; also passed to the
     * storage as its transfer rate.
     */
    public static final int TRANSFER = 2_000;
    /**
     * Energy added per burning tick, so a fuel item with 200 ticks of burn time yields 200 × 40 =
     * 8000.
     */
    public static final int GEN_PER_TICK = 40;

    /**
     * Any change to the slot marks the entity changed so its contents are saved.
     */
    private final ItemStackHandler fuel = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            GeneratorBlockEntity.this.m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Accepts only stacks with positive burn time, the same test tick applies before
            // consuming fuel.
            return ForgeHooks.getBurnTime(stack, null) > 0;
        }
    };

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, TRANSFER, this::m_6596_);

    /**
     * Ticks left on the current fuel item; burnTimeTotal keeps that item's full burn time for the
     * menu data.
     */
    private int burnTime;
    private int burnTimeTotal;

    /**
     * Empty until onLoad, so capability queries made before loading find nothing.
     */
    private LazyOptional<IItemHandler> itemCap = LazyOptional.empty();
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.empty();

    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> burnTime;
                case 1 -> burnTimeTotal;
                // Stored energy is split into two 16-bit halves: 100000 gives low 34464 and high
                // 1, and low + (high << 16) restores it.
                case 2 -> energy.getEnergyStored() & 0xFFFF;
                case 3 -> (energy.getEnergyStored() >>> 16) & 0xFFFF;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only the burn values are writable; writes to the energy indexes are ignored.
            switch (index) {
                case 0 -> burnTime = value;
                case 1 -> burnTimeTotal = value;
            }
        }

        @Override
        public int m_6499_() {
            return 4;
        }
    };

    public GeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GENERATOR.get(), pos, state);
    }

    public ItemStackHandler getFuel() {
        return fuel;
    }

    public ContainerData getData() {
        return data;
    }

    /**
     * Static hook for the block's ticker; all the work happens in tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, GeneratorBlockEntity be) {
        be.tick(level, pos);
    }

    private void tick(Level level, BlockPos pos) {
        boolean changed = false;

        // While burning, one tick comes off the fuel and GEN_PER_TICK goes into the buffer.
        if (burnTime > 0) {
            burnTime--;
            energy.generate(GEN_PER_TICK);
            changed = true;
        }

        // Refuels only once the current item is spent and the buffer has room, so a full generator
        // keeps its fuel in the slot.
        if (burnTime <= 0 && energy.getEnergyStored() < CAPACITY) {
            ItemStack stack = fuel.getStackInSlot(0);
            int bt = ForgeHooks.getBurnTime(stack, null);
            if (bt > 0) {
                burnTime = bt;
                burnTimeTotal = bt;
                // A single item that has a remainder is swapped for that remainder in place; any
                // other stack just loses one item.
                if (stack.hasCraftingRemainingItem() && stack.m_41613_() == 1) {
                    fuel.setStackInSlot(0, stack.getCraftingRemainingItem());
                } else {
                    fuel.extractItem(0, 1, false);
                }
                changed = true;
            }
        }

        // Runs on every tick, burning or not, so stored energy keeps draining to receivers.
        pushEnergy(level, pos);

        BlockState st = m_58900_();
        boolean lit = burnTime > 0;
        // The state is rewritten only when the block has LIT and its value differs, avoiding a
        // block update on every tick.
        if (st.m_61138_(GeneratorBlock.LIT) && st.m_61143_(GeneratorBlock.LIT) != lit) {
            level.m_7731_(pos, st.m_61124_(GeneratorBlock.LIT, lit), 3);
        }

        if (changed) m_6596_();
    }

    /** Push stored energy to all connected storage via adjacent/cable networks. */
    private void pushEnergy(Level level, BlockPos pos) {
        // With nothing stored there is nothing to send, so the network walk is skipped.
        if (energy.getEnergyStored() <= 0) return;

        // Walk the cable network collecting receivers.
        List<IEnergyStorage> sinks = new ArrayList<>();
        // Breadth-first walk outward from the generator; the visited set stops loops and keeps
        // each position from being checked twice.
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(pos);
        visited.add(pos);
        int cables = 0;
        // The walk stops once MAX_CABLES cables have been queued, capping the work done on very
        // large networks.
        while (!queue.isEmpty() && cables < MAX_CABLES) {
            BlockPos cur = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos n = cur.m_121945_(dir);
                if (!visited.add(n)) continue;
                // Unloaded positions are skipped.
                if (!level.m_46749_(n)) continue;

                // Cables are expanded further instead of being offered energy.
                if (level.m_8055_(n).m_60713_(ModBlocks.ENERGY_CABLE.get())) {
                    queue.add(n);
                    cables++;
                    continue;
                }

                BlockEntity be = level.m_7702_(n);
                if (be == null || be == this) continue;
                // Each receiver is asked from the face pointing back at the cable or generator,
                // and only storages that can receive are kept.
                be.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_()).ifPresent(cap -> {
                    if (cap.canReceive()) sinks.add(cap);
                });
            }
        }

        if (sinks.isEmpty()) return;

        // At most TRANSFER per tick is split evenly: 2000 across 3 receivers offers each 666, and
        // energy a receiver refuses is not offered again.
        int budget = Math.min(TRANSFER, energy.getEnergyStored());
        // The floor of 1 keeps the share from rounding to 0 when receivers outnumber the budget;
        // 150 energy across 200 receivers offers 1 to each.
        int perSink = Math.max(1, budget / sinks.size());
        for (IEnergyStorage sink : sinks) {
            if (budget <= 0) break;
            int sent = sink.receiveEnergy(Math.min(perSink, budget), false);
            if (sent > 0) {
                // Only the amount actually accepted leaves the buffer.
                energy.extractEnergy(sent, false);
                budget -= sent;
            }
        }
    }

    /**
     * Limit on cables queued during one push.
     */
    private static final int MAX_CABLES = 1024;

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemCap.cast();
        if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Capabilities are created here and invalidated in invalidateCaps, so outside callers only
        // see them while the entity is loaded.
        itemCap = LazyOptional.of(() -> fuel);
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
        tag.m_128365_("Fuel", fuel.serializeNBT());
        // Energy is saved as a plain integer and restored through setEnergy on load.
        tag.m_128405_("Energy", energy.getEnergyStored());
        tag.m_128405_("BurnTime", burnTime);
        tag.m_128405_("BurnTimeTotal", burnTimeTotal);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        fuel.deserializeNBT(tag.m_128469_("Fuel"));
        energy.setEnergy(tag.m_128451_("Energy"));
        burnTime = tag.m_128451_("BurnTime");
        burnTimeTotal = tag.m_128451_("BurnTimeTotal");
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.worldparasite.combustion_generator");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // The menu gets the same data object, so it reads the live burn and energy values.
        return new GeneratorMenu(containerId, inventory, this, data);
    }
}
