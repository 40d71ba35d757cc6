/*
 * Handles player use of the cleansing altar and connects the block to its
 * CleansingAltarBlockEntity, which runs the ritual. A use passes a chain of guards: the f_46443_
 * flag, a ServerPlayer, an altar block entity at pos, a player carrying a parasite, no ritual
 * already running, and a valid surrounding pattern. Only after all of them is begin called. The
 * ticker built here, for levels without f_46443_ set, hands each tick to the block entity's static
 * serverTick.
 */
package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.blockentity.CleansingAltarBlockEntity;
import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
 * The Cleansing Altar. The cure for infection. Stand the purifiers on the four
 * cardinal points around it and the gold blocks on the four diagonals, then
 * interact with the altar while infected to start the ritual.
 */
public class CleansingAltarBlock extends Block implements EntityBlock {

    public CleansingAltarBlock() {
        super(Properties.m_284310_()
                .m_60913_(3.0F, 9.0F)
                .m_60953_(state -> 6)
                .m_60999_()
                .m_60918_(SoundType.f_154654_));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set the call reports SUCCESS and does nothing else, so every check and
        // the start of the ritual happen only in the other branch.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // A ServerPlayer is required because both the status messages and begin take sp; any other
        // Player falls through with PASS.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResult.PASS;
        }

        // PASS when the block entity at pos is missing or is of another type, so the altar logic
        // never runs against a foreign block entity.
        if (!(level.m_7702_(pos) instanceof CleansingAltarBlockEntity altar)) {
            return InteractionResult.PASS;
        }

        // A null capability is treated like an uninfected player: the grey message is sent with
        // the flag true and the interaction is consumed.
        ParasiteData data = ParasiteCapability.get(sp);
        if (data == null || !data.hasParasite()) {
            sp.m_5661_(Component.m_237113_("Only the infected have anything to cleanse here.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        // While a ritual runs, further clicks are swallowed silently, so begin is never called
        // again on an altar whose isRunning holds.
        if (altar.isRunning()) {
            return InteractionResult.CONSUME;
        }

        // The layout is checked on every attempt right before begin; a failed check shows the
        // layout hint and leaves the altar idle.
        if (!CleansingAltarBlockEntity.patternValid(level, pos)) {
            sp.m_5661_(Component.m_237113_("The ritual is incomplete: 4 purifiers (cardinal) + 4 gold blocks (diagonal), 2 out.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        // All guards have passed, so the ritual starts with sp handed to the block entity.
        altar.begin(sp);
        return InteractionResult.CONSUME;
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CleansingAltarBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // No ticker is returned when f_46443_ is set, so serverTick only ever runs in the other
        // kind of level.
        if (level.f_46443_) {
            return null;
        }
        // The lambda checks the block entity's type before delegating, so any block entity that is
        // not a CleansingAltarBlockEntity is ignored.
        return (lvl, pos, st, be) -> {
            if (be instanceof CleansingAltarBlockEntity altar) {
                CleansingAltarBlockEntity.serverTick(lvl, pos, st, altar);
            }
        };
    }
}
