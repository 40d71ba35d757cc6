// Stand-in for Minecraft's InteractionHand (host, not the mod's code).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
