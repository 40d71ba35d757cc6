/*
 * An instant-use consumable. m_7203_ does nothing where f_46443_ is true. Otherwise it applies
 * four MobEffectInstances to the player. For a ServerPlayer it also boosts a hosted parasite and
 * plays a sound. Finally it sends a message and removes one item unless f_35937_ is set.
 */
package com.fenroria.worldparasite.item;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.world.ApHostManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Heart of the Progenitor. Right-click to consume it for a set of strong effects; if the
 * player hosts a parasite, it is also boosted via {@link ApHostManager#boost}.
 */
public class ProgenitorHeartItem extends Item {

    /**
     * Converts seconds to MobEffectInstance ticks: 30 * SECONDS is 600 and 60 * SECONDS is 1200.
     */
    private static final int SECONDS = 20;

    public ProgenitorHeartItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Returning m_19090_ here means the client neither applies effects nor touches the stack.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);

        // Champion's vigor for the player.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 30 * SECONDS, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 30 * SECONDS, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 30 * SECONDS, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 60 * SECONDS, 2));

        // The effects and the message apply to any Player here, but the boost and the sound need a
        // ServerPlayer.
        if (player instanceof ServerPlayer sp) {
            // Feed the player's own parasite, if they host one.
            ParasiteData ap = ParasiteCapability.get(sp);
            if (ap != null && ap.hasParasite()) {
                // The same fixed amount, 2000, is passed on every use, and only for a player whose
                // data reports a parasite.
                ApHostManager.boost(sp, ap, 2000);
            }
            level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 0.7f);
        }

        player.m_213846_(Component.m_237113_(
                        "The Progenitor's heart bursts with vigor inside you.")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));

        // With f_35937_ set the heart is not removed, yet the effects are still applied.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Reagent for a Dissolution Charge — the means to end the parasite for good.")
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("Or right-click to burn it for champion's vigor (feeds an AP host).")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Returns true for every stack.
     */
    @Override
    public boolean m_5812_(ItemStack stack) { return true; }
}
