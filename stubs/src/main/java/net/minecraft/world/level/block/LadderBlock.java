// Stand-in for Minecraft's LadderBlock (host, not the mod's code): a thin facing block without full collision.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LadderBlock extends Block {
    private static final VoxelShape EAST = Block.m_49796_(0, 0, 0, 3, 16, 16);
    private static final VoxelShape WEST = Block.m_49796_(13, 0, 0, 16, 16, 16);
    private static final VoxelShape SOUTH = Block.m_49796_(0, 0, 0, 16, 16, 3);
    private static final VoxelShape NORTH = Block.m_49796_(0, 0, 13, 16, 16, 16);

    public LadderBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only facing is defined here; the game's LadderBlock also adds a waterlogged property.
        builder.m_61104_(HorizontalDirectionalBlock.f_54117_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (state.m_61143_(HorizontalDirectionalBlock.f_54117_)) {
            case EAST -> EAST;
            case WEST -> WEST;
            case SOUTH -> SOUTH;
            default -> NORTH;
        };
    }
}
