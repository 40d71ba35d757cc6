// Stand-in for Minecraft's Position (host, not the mod's code): something with double x, y, z (Vec3 is one).
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
