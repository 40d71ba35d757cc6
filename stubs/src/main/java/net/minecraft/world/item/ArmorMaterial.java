// Stand-in for Minecraft's ArmorMaterial (host, not the mod's code): what an armour set is made of (the mod only compares materials).
package net.minecraft.world.item;

public interface ArmorMaterial {
}
