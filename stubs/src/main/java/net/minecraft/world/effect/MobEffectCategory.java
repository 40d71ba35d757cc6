// Stand-in for Minecraft's MobEffectCategory (host, not the mod's code).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
