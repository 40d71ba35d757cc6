package com.fenroria.worldparasite.item;

import net.minecraft.world.item.ArmorMaterial;

/** Armour materials of the mod: the containment suit, whose full set keeps corruption out. */
public enum CorruptionArmorMaterial implements ArmorMaterial {
    CONTAINMENT
}
