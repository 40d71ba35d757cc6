/*
 * Antitoxin is used in two steps: m_7203_ decides whether use may start, and m_5922_ applies the
 * result. m_7203_ turns away any player whose ParasiteData reports a parasite and otherwise calls
 * m_6672_. m_5922_ does the server-side work only when level.f_46443_ is false: it raises the
 * stored immunity, removes five effects, plays a sound and sends a message. It then handles the
 * stack and the glass bottle on either side.
 */
package com.fenroria.worldparasite.item;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Drinking it grants two minutes of corruption immunity and purges several harmful effects,
 * then leaves a glass bottle behind.
 */
public class AntitoxinItem extends Item {

    /** 2 minutes of corruption immunity. */
    private static final int IMMUNITY_TICKS = 2400;

    public AntitoxinItem(Properties props) {
        super(props);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // A null ParasiteData is not treated as a host, so a player without the capability can
        // still drink.
        ParasiteData data = ParasiteCapability.get(player);
        // A parasite host rejects the antitoxin.
        if (data != null && data.hasParasite()) {
            // The rejection message is sent only when f_46443_ is false, but both sides return the
            // same m_19100_ result, so neither side starts the use.
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("The parasite churns and rejects the antitoxin.")
                        .m_130940_(ChatFormatting.DARK_PURPLE), true);
            }
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        // m_6672_ is reached only on the accepted path, so a host never gets as far as m_5922_
        // through this item.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        if (!level.f_46443_ && living instanceof Player player) {
            ParasiteData data = ParasiteCapability.get(player);
            if (data != null) {
                // Math.max never shortens an existing immunity. With 3000 ticks left the value
                // stays 3000; with 500 left it becomes 2400.
                data.setCorruptionImmunityTicks(Math.max(data.getCorruptionImmunityTicks(), IMMUNITY_TICKS));
            }
            // Purge the common harmful effects
            player.m_21195_(MobEffects.f_19615_);
            player.m_21195_(MobEffects.f_19612_);
            player.m_21195_(MobEffects.f_19614_);
            player.m_21195_(MobEffects.f_19597_);
            player.m_21195_(MobEffects.f_19613_);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11911_, player.m_5720_(), 1.0f, 1.0f);
            player.m_5661_(Component.m_237113_(
                    "The toxins recede — the corruption can't touch you for a while.")
                    .m_130940_(ChatFormatting.AQUA), true);
        }

        // This check runs on both sides. When f_35937_ is set, the stack comes back unchanged: no
        // m_41774_ call and no bottle.
        if (living instanceof Player p && p.m_150110_().f_35937_) return stack;
        stack.m_41774_(1);
        ItemStack bottle = new ItemStack(Items.f_42590_);
        if (living instanceof Player p) {
            // If m_41619_ reports the stack empty after the decrement, the bottle is returned in
            // its place. Otherwise the bottle goes to m_36054_, and if that returns false it is
            // handed to m_36176_.
            if (stack.m_41619_()) return bottle;
            if (!p.m_150109_().m_36054_(bottle)) p.m_36176_(bottle, false);
        }
        // An entity that is not a Player only gets the decrement; the reduced stack is returned.
        return stack;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Drink to shrug off corruption for 2 minutes.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Purges wither, poison and weakness.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
