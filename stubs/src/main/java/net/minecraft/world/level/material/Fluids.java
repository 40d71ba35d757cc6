// Stand-in for Minecraft's Fluids (host, not the mod's code): the empty fluid and water.
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid EMPTY = new Fluid() { };
    public static final FlowingFluid WATER = new FlowingFluid() { };
    public static final FlowingFluid LAVA = new FlowingFluid() { };
    /** The vanilla fluids by id (read by the fluid registry). */
    public static final Map<ResourceLocation, Fluid> VANILLA = Map.of(
            new ResourceLocation("minecraft", "empty"), EMPTY, new ResourceLocation("minecraft", "water"), WATER,
            new ResourceLocation("minecraft", "lava"), LAVA);
}
