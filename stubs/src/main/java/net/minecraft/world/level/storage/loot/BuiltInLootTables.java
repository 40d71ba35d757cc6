// Stand-in for Minecraft's BuiltInLootTables (host, not the mod's code): ids of the game's own loot tables.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    public static final ResourceLocation f_78712_ = new ResourceLocation("empty");
}
