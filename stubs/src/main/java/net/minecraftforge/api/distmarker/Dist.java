// Stand-in for Forge's Dist (host, not the mod's code): the physical side.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
