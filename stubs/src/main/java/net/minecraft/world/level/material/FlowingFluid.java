// Stand-in for Minecraft's FlowingFluid (host, not the mod's code): a fluid that has a source and a flowing form.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
}
