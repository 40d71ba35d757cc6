// Stand-in for Minecraft's WorldGenLevel (host, not the mod's code): the level a feature places blocks into.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
