/*
 * Defines a horizontally facing block with a LIT flag that pairs with GeneratorBlockEntity, which
 * keeps the fuel stack. The block creates that entity for each placed block, hands it a ticker
 * only when level.f_46443_ is false, opens the entity's screen through NetworkHooks for a
 * ServerPlayer, and spills fuel slot 0 at the block's coordinates in m_6810_. All per-block data
 * lives in the entity; the block itself holds only the two state properties.
 */
package com.fenroria.worldparasite.block.machine;

import com.fenroria.worldparasite.blockentity.machine.GeneratorBlockEntity;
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
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/** Fuel generator block; opens its screen on use and drops its fuel when broken. */
public class GeneratorBlock extends Block implements EntityBlock {
    /**
     * FACING and LIT are the block-state properties registered in m_7926_; every state this class
     * builds sets both.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    public GeneratorBlock() {
        // The m_60953_ function reads LIT from the state, so a state with LIT true yields 13 and
        // one with LIT false yields 0.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(3.5F, 8.0F)
                .m_60999_()
                .m_60918_(SoundType.f_56743_)
                .m_60953_(s -> s.m_61143_(LIT) ? 13 : 0));
        // The default state is FACING NORTH with LIT false, matching what m_5573_ also sets for
        // LIT.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LIT);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING comes from the context direction after m_122424_, and LIT is forced false so a
        // new generator never starts lit.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()).m_61124_(LIT, false);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GeneratorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null means no ticker: nothing runs when level.f_46443_ is set or when the
        // requested type is not the registered GENERATOR type.
        if (level.f_46443_ || type != ModBlockEntities.GENERATOR.get()) return null;
        // The cast to GeneratorBlockEntity relies on the type check above, and all per-tick logic
        // is in its static serverTick.
        return (lvl, pos, st, be) -> GeneratorBlockEntity.serverTick(lvl, pos, st, (GeneratorBlockEntity) be);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The screen is opened only when all three hold: f_46443_ false, a ServerPlayer, and a
        // GeneratorBlockEntity at pos; otherwise nothing opens but a result is still returned.
        if (!level.f_46443_ && player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof GeneratorBlockEntity be) {
            NetworkHooks.openScreen(sp, be, pos);
        }
        // The result is derived from the same f_46443_ flag, so both sides return a value.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Fuel is dropped only when state.m_60713_ rejects newState's block and a
        // GeneratorBlockEntity is still present, so a state swap within this block keeps the fuel.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof GeneratorBlockEntity be) {
            // Only slot 0 of the fuel handler is spilled, at the block's integer x, y, z.
            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), be.getFuel().getStackInSlot(0));
        }
        // The super call comes after the drop, while the entity is still readable at pos.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
