// Stand-in for Minecraft's LiquidBlock (host, not the mod's code): a block whose state is its fluid's source.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    private final Supplier<? extends FlowingFluid> supplier;

    public LiquidBlock(Supplier<? extends FlowingFluid> fluid, Properties properties) {
        super(properties);
        this.supplier = fluid;
    }

    public FlowingFluid getFluid() {
        return supplier.get();
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // This is always the default fluid state; the game's LiquidBlock picks it from a level
        // property that this class lacks.
        return getFluid().defaultFluidState();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83040_();
    }
}
