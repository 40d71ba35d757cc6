/*
 * Defines one configurable machine block class; each instance carries the MachineType it was
 * constructed with and exposes it through getMachineType. Its state handling matches a facing
 * block with a LIT flag, its entity is a MachineBlockEntity, and its ticker forwards only for the
 * registered MACHINE type when level.f_46443_ is false. A ServerPlayer gets the entity's screen
 * via NetworkHooks, and in m_6810_ every slot of the entity's ItemStackHandler is spilled at the
 * block's position before the superclass runs.
 */
package com.fenroria.worldparasite.block.machine;

import com.fenroria.worldparasite.blockentity.machine.MachineBlockEntity;
import com.fenroria.worldparasite.machine.MachineType;
import com.fenroria.worldparasite.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/** Generic machine block, parameterised by the MachineType it was built with. */
public class MachineBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    /**
     * Fixed per block instance; the block entity created below is built from pos and state alone,
     * so code that needs the type reads it from this block.
     */
    private final MachineType machineType;

    public MachineBlock(MachineType machineType) {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(3.5F, 8.0F)
                .m_60999_()
                .m_60953_(s -> s.m_61143_(LIT) ? 13 : 0)
                .m_60918_(SoundType.f_56743_));
        this.machineType = machineType;
        // Default state: FACING NORTH, LIT false.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(LIT, false));
    }

    public MachineType getMachineType() {
        return machineType;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LIT);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // LIT is reset to false on placement; FACING is derived from the context direction through
        // m_122424_.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()).m_61124_(LIT, false);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A null ticker means nothing runs: when level.f_46443_ is set, or when the type is not
        // MACHINE.
        if (level.f_46443_ || type != ModBlockEntities.MACHINE.get()) return null;
        // The cast is backed by the type check above, so this lambda only ever receives
        // MachineBlockEntity instances.
        return (lvl, pos, st, be) -> MachineBlockEntity.serverTick(lvl, pos, st, (MachineBlockEntity) be);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The screen opens only for a ServerPlayer on the side where f_46443_ is false, and only
        // if the entity at pos is a MachineBlockEntity.
        if (!level.f_46443_ && player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof MachineBlockEntity be) {
            NetworkHooks.openScreen(sp, be, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Items drop only when state.m_60713_ rejects newState's block, so a state change within
        // the same block keeps the inventory.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof MachineBlockEntity be) {
            ItemStackHandler handler = be.getItems();
            // Loops over however many slots the handler reports, so it follows any slot count;
            // each slot's stack is spilled at the same block coordinates.
            for (int i = 0; i < handler.getSlots(); i++) {
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), handler.getStackInSlot(i));
            }
        }
        // The superclass runs last so the entity and its items are still readable during the loop.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
