// Stand-in for Minecraft's MobCategory (host, not the mod's code): spawn categories.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(false), CREATURE(true), AMBIENT(true), AXOLOTLS(true), UNDERGROUND_WATER_CREATURE(true),
    WATER_CREATURE(true), WATER_AMBIENT(true), MISC(true);

    private final boolean isFriendly;

    MobCategory(boolean isFriendly) { this.isFriendly = isFriendly; }

    public boolean isFriendly() { return isFriendly; }
}
