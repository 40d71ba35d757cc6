/*
 * Defines an item whose use on the server checks the world's parasite state in a fixed order: the
 * parasite is active, not dying and has a core position; its phase is at least ASSIMILATION; the
 * player is within range of the core. The first failed check sends a gray message and stops. When
 * all pass, it opens the core if no heart position exists yet, plays particles and sounds at the
 * heart (or at the core as a fallback), and removes the heart block or reports the heart lost. It
 * then tells the player and uses up one item.
 */
package com.fenroria.worldparasite.item;

import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.world.ParasiteDeathManager;
import com.fenroria.worldparasite.world.ParasitePhase;
import com.fenroria.worldparasite.world.ParasitePhaseManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * The Heartrender. Used near the parasite's core once it has reached the
 * assimilation phase, it tears out the parasite's heart.
 */
public class HeartrenderItem extends Item {

        public HeartrenderItem(Properties properties) {
                super(properties);
        }

        /**
         * Returns true for every stack, whatever it holds.
         */
        @Override
        public boolean m_5812_(ItemStack stack) {
                return true;
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
                ItemStack stack = player.m_21120_(hand);
                // When f_46443_ is set, the stack is handed back untouched; the ServerLevel cast
                // and the world data lookups below depend on this check coming first.
                if (level.f_46443_) {
                        return InteractionResultHolder.m_19090_(stack);
                }
                ServerLevel sl = (ServerLevel) level;
                ParasiteWorldData data = ParasiteWorldData.get(sl);

                // Order matters here: a null core position is rejected now, so the core used by
                // the later checks is never null.
                if (!data.isActive() || data.isDying() || data.getCorePosition() == null) {
                        player.m_5661_(Component.m_237113_("Nothing here answers to it.")
                                        .m_130940_(ChatFormatting.GRAY), true);
                        return InteractionResultHolder.m_19100_(stack);
                }

                if (!data.getPhase().atLeast(ParasitePhase.ASSIMILATION)) {
                        player.m_5661_(Component
                                        .m_237113_("The heart is still too small and buried to strike.")
                                        .m_130940_(ChatFormatting.GRAY), true);
                        return InteractionResultHolder.m_19100_(stack);
                }

                BlockPos core = data.getCorePosition();
                // Measures from the core block's centre, each coordinate plus 0.5, so a core at
                // 10,64,10 is measured to 10.5,64.5,10.5; any value from m_20275_ above 144.0
                // stops the use.
                if (player.m_20275_(core.m_123341_() + 0.5, core.m_123342_() + 0.5, core.m_123343_() + 0.5) > 144.0) {
                        player.m_5661_(Component.m_237113_("You must stand at the heart to drive this in.")
                                        .m_130940_(ChatFormatting.GRAY), true);
                        return InteractionResultHolder.m_19100_(stack);
                }

                // Reveal the exposed heart if it hasn't been opened yet.
                if (data.getHeartPosition() == null) {
                        // openCore is called only when no heart position exists; if it still
                        // leaves none, the next step falls back to the core block, so the effects
                        // and the removal always have a target.
                        ParasitePhaseManager.openCore(sl, data);
                }
                BlockPos coreTarget = data.getHeartPosition() != null ? data.getHeartPosition() : core;

                // Strike effects at the heart.
                sl.m_8767_(ParticleTypes.f_123745_, coreTarget.m_123341_() + 0.5,
                                coreTarget.m_123342_() + 0.5, coreTarget.m_123343_() + 0.5, 120, 0.6, 0.8, 0.6, 0.15);
                sl.m_8767_(ParticleTypes.f_123813_, coreTarget.m_123341_() + 0.5, coreTarget.m_123342_() + 0.5,
                                coreTarget.m_123343_() + 0.5, 6, 0.4, 0.4, 0.4, 0.0);
                sl.m_5594_(null, coreTarget, SoundEvents.f_12557_, SoundSource.HOSTILE, 1.4f, 0.5f);
                sl.m_5594_(null, coreTarget, SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 0.6f);

                // Tear the heart block out.
                if (sl.m_8055_(coreTarget).m_60713_(ModBlocks.PARASITE_HEART.get())) {
                        // Replaces the heart block with the default state of Blocks.f_50016_ using
                        // flag 3; only the other branch calls heartLost directly.
                        sl.m_7731_(coreTarget, Blocks.f_50016_.m_49966_(), 3);
                } else {
                        // No heart block there; report the heart as lost directly.
                        ParasiteDeathManager.heartLost(sl, data);
                }

                // Reached from both branches, so this message is sent even when no heart block
                // stood at the target.
                player.m_213846_(Component.m_237113_("You rip the parasite's heart out. It is dying.")
                                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));

                // One item is used up per successful use unless the flag m_150110_().f_35937_ is
                // set; the failed checks above never shrink the stack.
                if (!player.m_150110_().f_35937_) {
                        stack.m_41774_(1);
                }
                return InteractionResultHolder.m_19096_(stack);
        }

        /**
         * Adds the same two fixed lines for every stack, level and flag.
         */
        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
                tooltip.add(Component.m_237113_("Use it at the parasite's exposed core to tear out its heart.")
                                .m_130940_(ChatFormatting.DARK_GRAY));
                tooltip.add(Component.m_237113_("The heart's death kills the whole infection.")
                                .m_130940_(ChatFormatting.DARK_GRAY));
        }
}
