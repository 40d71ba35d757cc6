/*
 * Serum use follows a two-step flow. m_7203_ refuses players whose ParasiteData already reports a
 * parasite and otherwise calls m_6672_. m_5922_ then hands ServerPlayer users to
 * ApHostManager.inject. After that it removes one item from the stack unless the player's f_35937_
 * flag is set. Unlike the antitoxin, no container item is given back.
 */
package com.fenroria.worldparasite.item;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.world.ApHostManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Artificial Parasite serum: inject to begin hosting an artificial parasite.
 */
public class ApSerumItem extends Item {

    public ApSerumItem(Properties props) {
        super(props);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW; // injection style
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 40;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ParasiteData data = ParasiteCapability.get(player);
        // Only an existing ParasiteData with hasParasite() blocks injection; null data lets the
        // use begin.
        if (data != null && data.hasParasite()) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("You already host an artificial parasite.")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            // The refusal message is limited to the side where f_46443_ is false, but both sides
            // return m_19100_, so m_6672_ is skipped everywhere.
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        if (living instanceof ServerPlayer player) {
            // m_5922_ does not recheck hasParasite; the only host check is the one in m_7203_.
            // inject is called solely for ServerPlayer instances, never for other living entities.
            ApHostManager.inject(player);
        }
        // The f_35937_ check precedes m_41774_, so when that flag is set nothing is removed.
        if (living instanceof Player p && p.m_150110_().f_35937_) return stack;
        stack.m_41774_(1);
        return stack;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Inject to host an artificial parasite.").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("It starts weak — keep it fed.").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
