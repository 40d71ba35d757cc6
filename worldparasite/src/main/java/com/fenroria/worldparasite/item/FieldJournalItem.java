package com.fenroria.worldparasite.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Marker item for the Field Journal. It has no use action of its own; it only carries a
 * tooltip.
 */
public class FieldJournalItem extends Item {

    public FieldJournalItem(Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The key named here is plain text that this item does not bind. Keep it in step with the
        // actual key binding.
        tooltip.add(Component.m_237113_("Press J to open your Field Journal.").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Entries log themselves as you encounter each creature.").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
