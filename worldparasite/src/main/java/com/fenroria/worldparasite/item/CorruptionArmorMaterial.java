/*
 * Defines the containment armour material, with one getter per property, each answering either per
 * armour slot or for the whole material.
 */
package com.fenroria.worldparasite.item;

import com.fenroria.worldparasite.WorldParasite;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Armour materials of the mod: the containment suit, whose full set keeps corruption out. It
 * wears and protects as iron armour does, and no material repairs it.
 */
public enum CorruptionArmorMaterial implements ArmorMaterial {
    CONTAINMENT;

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // The durabilities 165, 240, 225 and 195 are 15 times 11, 16, 15 and 13. The switch has no
        // default, so a new armour type would stop it compiling until a case is added here.
        return switch (type) {
            case HELMET -> 165;
            case CHESTPLATE -> 240;
            case LEGGINGS -> 225;
            case BOOTS -> 195;
        };
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        // A full set gives 2 + 6 + 5 + 2 = 15 armour points, with the helmet and boots sharing one
        // case.
        return switch (type) {
            case HELMET, BOOTS -> 2;
            case CHESTPLATE -> 6;
            case LEGGINGS -> 5;
        };
    }

    @Override
    public int m_6646_() {
        return 9;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11675_;
    }

    @Override
    public Ingredient m_6230_() {
        return Ingredient.f_43901_;
    }

    @Override
    public String m_6082_() {
        return WorldParasite.MODID + ":containment";
    }

    @Override
    public float m_6651_() {
        // Toughness and knockback resistance are both zero, so only the per-slot defence values
        // above reduce damage.
        return 0.0f;
    }

    @Override
    public float m_6649_() {
        return 0.0f;
    }
}
