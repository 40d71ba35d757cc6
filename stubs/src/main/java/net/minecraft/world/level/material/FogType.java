// Stand-in for Minecraft's FogType (host, not the mod's code).
package net.minecraft.world.level.material;

public enum FogType { LAVA, WATER, POWDER_SNOW, NONE }
