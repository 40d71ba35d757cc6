// Stand-in for Minecraft's PushReaction (host, not the mod's code).
package net.minecraft.world.level.material;

public enum PushReaction { NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY }
