// Stand-in for Minecraft's FluidState (host, not the mod's code): the fluid held at a block position.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean m_76178_() {
        return fluid.isEmpty();
    }
}
