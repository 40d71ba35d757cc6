// Stand-in for Minecraft's Enemy (host, not the mod's code): marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {}
