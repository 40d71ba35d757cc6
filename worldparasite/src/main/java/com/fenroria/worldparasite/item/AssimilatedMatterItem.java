/*
 * Lets a parasite host feed assimilated matter to its parasite. On use, the player's parasite data
 * is looked up, and a player without data or without a parasite gets the stack back untouched.
 * Otherwise the server calls ApHostManager.feed and removes one item unless the player is in
 * creative mode.
 */
package com.fenroria.worldparasite.item;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.world.ApHostManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Assimilated matter. A host feeds it to the artificial parasite; anyone else gets nothing from it.
 */
public class AssimilatedMatterItem extends Item {

    public AssimilatedMatterItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ParasiteData data = ParasiteCapability.get(player);
        if (data == null || !data.hasParasite()) return InteractionResultHolder.m_19098_(stack);
        // Feeding and using up the item happen only on the server, while the client still returns
        // the same success result, so both sides treat the use the same way.
        if (player instanceof ServerPlayer sp) {
            ApHostManager.feed(sp, data);
            if (!sp.m_7500_()) stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19090_(stack);
    }
}
