/*
 * Defines the purifier block, which creates a PurifierBlockEntity at its position and, outside
 * f_46443_, gives it a ticker that calls PurifierBlockEntity.serverTick. When a player uses the
 * block, a held PURIFIER_LENS or RESONANCE_MATRIX is offered to the entity's install method. One
 * item is taken when the install succeeds, and the entity's lens count, matrix count and power
 * state are shown back to the player.
 */
package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.blockentity.PurifierBlockEntity;
import com.fenroria.worldparasite.registry.ModBlockEntities;
import com.fenroria.worldparasite.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The purifier. Powered through cables, it wards the area around it; a purifier lens or a
 * resonance matrix used on it is installed as an upgrade.
 */
public class PurifierBlock extends Block implements EntityBlock {

    public PurifierBlock() {
        super(Properties.m_284310_()
                .m_60913_(3.5F, 8.0F)
                .m_60953_(state -> 10)
                .m_60999_()
                .m_60918_(SoundType.f_56743_));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // Nothing is installed or reported when f_46443_ is set or the position holds no
        // PurifierBlockEntity; the result then depends only on that flag.
        if (level.f_46443_ || !(level.m_7702_(pos) instanceof PurifierBlockEntity purifier)) {
            return InteractionResult.m_19078_(level.f_46443_);
        }
        ItemStack held = player.m_21120_(hand);
        boolean installed;
        // Only the first matching item is tried. Any other held item, including an empty hand,
        // leaves installed false, so nothing is consumed but the status is still sent.
        if (held.m_150930_(ModItems.PURIFIER_LENS.get())) installed = purifier.installLens();
        else if (held.m_150930_(ModItems.RESONANCE_MATRIX.get())) installed = purifier.installMatrix();
        else installed = false;
        // The stack shrinks by one only when the install call returned true and m_7500_ is false
        // for the player.
        if (installed && !player.m_7500_()) held.m_41774_(1);
        player.m_5661_(Component.m_237113_("Purifier: " + purifier.getLenses() + "/" + PurifierBlockEntity.MAX_LENSES
                + " lenses, " + purifier.getMatrices() + "/" + PurifierBlockEntity.MAX_MATRICES + " matrices, "
                + (purifier.isPowered() ? "powered" : "unpowered")).m_130940_(ChatFormatting.AQUA), true);
        return InteractionResult.CONSUME;
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PurifierBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // A ticker is returned only for the purifier type outside f_46443_, which is what lets the
        // cast to PurifierBlockEntity on the next line hold.
        if (level.f_46443_ || type != ModBlockEntities.PURIFIER.get()) return null;
        return (lvl, pos, st, be) -> PurifierBlockEntity.serverTick(lvl, pos, st, (PurifierBlockEntity) be);
    }
}
