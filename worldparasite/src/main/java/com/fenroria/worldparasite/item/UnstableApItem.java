/*
 * An item that afflicts its holder. On each m_6883_ call where f_46443_ is false, it applies one
 * MobEffectInstance to a LivingEntity holder. This happens only while the stack is in the selected
 * slot and the level's game time is a multiple of 80.
 */
package com.fenroria.worldparasite.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Unstable AP sample. While selected it periodically afflicts its holder.
 */
public class UnstableApItem extends Item {

    public UnstableApItem(Properties props) {
        super(props);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_) return;
        // Keep this lightweight: only affects the holder every 80 ticks.
        if (selected && entity instanceof LivingEntity living && (level.m_46467_() % 80L == 0L)) {
            // The ambient and visible flags are both false.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0, false, false));
        }
    }

    /**
     * Returns true for every stack.
     */
    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Volatile. Stabilize it before it is any use.").m_130940_(ChatFormatting.RED));
    }
}
