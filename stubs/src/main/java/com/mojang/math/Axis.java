// Stand-in for Mojang's math Axis (host library, not the mod's code): rotations about the unit axes as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** XP */
    Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    /** YP */
    Axis f_252436_ = r -> new Quaternionf().rotationY(r);

    Quaternionf rotation(float radians);

    /** rotationDegrees(degrees) */
    default Quaternionf m_252977_(float degrees) { return rotation(degrees * ((float) Math.PI / 180F)); }
}
