// Stand-in for Minecraft's DamageType (host, not the mod's code): a kind of damage, named by its death-message id.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {}
