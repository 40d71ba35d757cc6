// Stand-in for Minecraft's SpawnGroupData (host, not the mod's code): data shared by a spawned group.
package net.minecraft.world.entity;

public interface SpawnGroupData {}
