/*
 * A BlockItem whose only addition is a single gray tooltip line; placing the block is left
 * entirely to BlockItem.
 */
package com.fenroria.worldparasite.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class CleansedCoreBlockItem extends BlockItem {

    /**
     * The block is handed straight to BlockItem; this class keeps no reference of its own.
     */
    public CleansedCoreBlockItem(Block block, Item.Properties props) {
        super(block, props);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Place it as a monument. It can't be broken by hand.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
