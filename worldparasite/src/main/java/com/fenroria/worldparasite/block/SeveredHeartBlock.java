/*
 * Removes a heart block in two steps. First, a Containment Cell sets its CONTAINED state and
 * notifies the block entity. Then a Dissolution Charge on a contained heart removes the block,
 * resets the level's ParasiteWorldData, gives a Cleansed Core and broadcasts the result. The flag
 * lives in the block state, so it drives both the light level and which item the interaction
 * accepts. Any other item, or the right item in the wrong state, only shows a red hint in the
 * action bar.
 */
package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.blockentity.SeveredHeartBlockEntity;
import com.fenroria.worldparasite.registry.ModBlockEntities;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The World Parasite's severed heart. Seal it with a Containment Cell, then destroy it with a
 * Dissolution Charge to reset the parasite's world data.
 */
public class SeveredHeartBlock extends Block implements EntityBlock {

    /**
     * False on placement; becomes true once a Containment Cell is used on the heart.
     */
    public static final BooleanProperty CONTAINED = BlockStateProperties.f_61431_;

    public SeveredHeartBlock() {
        // A hardness of -1 means players cannot mine the block, and light drops from 10 to 5 once
        // it is contained.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283909_)
                .m_60913_(-1.0F, 3_600_000.0F) // effectively indestructible — must be dissolved.
                .m_60953_(s -> s.m_61143_(CONTAINED) ? 5 : 10)
                .m_60918_(SoundType.f_222472_)
                .m_222994_());
        // New hearts start uncontained, so the first accepted item is always the cell.
        m_49959_(this.f_49792_.m_61090_().m_61124_(CONTAINED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        // Registers the property so that states carrying CONTAINED exist; the default state set in
        // the constructor depends on it.
        b.m_61104_(CONTAINED);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SeveredHeartBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker on the client or for any other block entity type, so serverTick runs
        // only on the server and the cast in the lambda holds.
        if (level.f_46443_ || type != ModBlockEntities.SEVERED_HEART.get()) return null;
        return (lvl, p, s, be) -> SeveredHeartBlockEntity.serverTick(lvl, p, s, (SeveredHeartBlockEntity) be);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Other player objects pass, which keeps the later casts to ServerPlayer valid.
        if (!(player instanceof ServerPlayer)) return InteractionResult.PASS;
        ServerLevel sl = (ServerLevel) level;
        ItemStack held = player.m_21120_(hand);
        boolean contained = state.m_61143_(CONTAINED);

        // Sealing works only on an uncontained heart; a cell used on a contained heart falls
        // through to the hint.
        if (!contained && held.m_150930_(ModItems.CONTAINMENT_CELL.get())) {
            // Flag 3 updates neighbours and sends the change to clients, so the lower light level
            // shows.
            level.m_7731_(pos, state.m_61124_(CONTAINED, true), 3);
            // The contain hook is skipped if no heart block entity is found at the position.
            if (level.m_7702_(pos) instanceof SeveredHeartBlockEntity hbe) hbe.onContained();
            // Players in instant-build mode keep the item; everyone else uses up one.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            sl.m_5594_(null, pos, SoundEvents.f_12011_, SoundSource.BLOCKS, 1.0F, 0.6F);
            // Thirty particles spread over a 0.4 box around a point 0.8 above the block's base
            // corner.
            sl.m_8767_(ParticleTypes.f_123746_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5,
                    30, 0.4, 0.4, 0.4, 0.02);
            ((ServerPlayer) player).m_213846_(Component.m_237113_(
                    "You seal the festering heart inside the cell. It bleeds essence — but the cell will not hold forever.")
                    .m_130940_(ChatFormatting.AQUA));
            return InteractionResult.CONSUME;
        }

        if (contained && held.m_150930_(ModItems.DISSOLUTION_CHARGE.get())) {
            // Same creative check as sealing: only non-creative players spend the charge.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            level.m_7471_(pos, false);

            ParasiteWorldData data = ParasiteWorldData.get(sl);
            // Data is fetched for this server level, so the reset applies to that level's parasite
            // state, not just this position.
            data.reset();

            sl.m_8767_(ParticleTypes.f_123812_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    1, 0, 0, 0, 0);
            sl.m_8767_(ParticleTypes.f_235898_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    80, 0.6, 0.6, 0.6, 0.2);
            sl.m_5594_(null, pos, SoundEvents.f_12513_, SoundSource.BLOCKS, 1.2F, 0.8F);

            ItemStack trophy = new ItemStack(ModItems.CLEANSED_CORE.get());
            // If the inventory cannot take the core, it is dropped at the player rather than lost.
            if (!player.m_150109_().m_36054_(trophy)) player.m_36176_(trophy, false);

            // Announce the dissolution to every player on the server.
            sl.m_7654_().m_6846_().m_240416_(
                    Component.m_237113_("[ Heart ] The World Parasite's heart is dissolved. It is destroyed for good.")
                            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
            return InteractionResult.CONSUME;
        }

        ((ServerPlayer) player).m_5661_(Component.m_237113_(
                contained ? "Contained — destroy it with a Dissolution Charge before the cell fails."
                        : "The severed heart festers. Seal it in a Containment Cell, quickly.")
                .m_130940_(ChatFormatting.RED), true);
        // The hint depends only on the contained flag and names the item the current state
        // accepts.
        return InteractionResult.CONSUME;
    }
}
