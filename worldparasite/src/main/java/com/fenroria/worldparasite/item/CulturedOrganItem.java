/*
 * A BlockItem that places a graft block. Only when the parent placement reports success on a
 * ServerLevel does it record the clicked position and this item's organType with
 * ApGraftManager.registerPermanent and play a sound. On any other level the placement result
 * passes through without registration.
 */
package com.fenroria.worldparasite.item;

import com.fenroria.worldparasite.world.ApGraftManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Cultured Organ: place it and the placed graft block is registered as a permanent organ with
 * {@link ApGraftManager}. The organ type is fixed per item at construction.
 */
public class CulturedOrganItem extends BlockItem {

    /**
     * The value is forwarded unchanged to registerPermanent; this class applies no range check.
     */
    private final int organType;

    public CulturedOrganItem(Block graftBlock, int organType, Item.Properties props) {
        super(graftBlock, props);
        this.organType = organType;
    }

    @Override
    public String m_5524_() {
        return m_41467_(); // use the item's own name rather than the block's
    }

    @Override
    protected boolean m_7429_(BlockPlaceContext ctx, BlockState state) {
        // The parent placement runs first, so a failed placement never reaches the manager.
        boolean placed = super.m_7429_(ctx, state);
        if (placed && ctx.m_43725_() instanceof ServerLevel level) {
            // ctx.m_8083_() supplies both the registered position and the sound position.
            ApGraftManager.registerPermanent(level, ctx.m_8083_(), organType);
            level.m_5594_(null, ctx.m_8083_(), SoundEvents.f_144217_,
                    SoundSource.PLAYERS, 1.2f, 1.1f);
        }
        // The parent's result is returned as is, so callers see the same outcome whether or not
        // registration happened.
        return placed;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Lab-grown weapon tissue. Place it to grow a permanent")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("organ that serves YOUR side — it never burns out.")
                .m_130940_(ChatFormatting.GRAY));
    }
}
