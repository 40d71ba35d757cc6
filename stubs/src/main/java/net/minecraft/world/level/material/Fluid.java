// Stand-in for Minecraft's Fluid (host, not the mod's code): a fluid type with one default fluid state.
package net.minecraft.world.level.material;

public abstract class Fluid {
    private FluidState defaultState;

    public FluidState defaultFluidState() {
        if (defaultState == null) defaultState = new FluidState(this);
        return defaultState;
    }

    public boolean isEmpty() {
        return this == Fluids.EMPTY;
    }
}
