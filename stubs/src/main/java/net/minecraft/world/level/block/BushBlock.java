// Stand-in for Minecraft's BushBlock (host, not the mod's code): a plant that needs dirt-like ground below.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class BushBlock extends Block {
    public BushBlock(Properties properties) {
        super(properties);
    }

    protected boolean mayPlaceOn(BlockState ground) {
        return ground.m_204336_(BlockTags.f_144274_) || ground.m_60713_(Blocks.f_50093_);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return mayPlaceOn(level.m_8055_(pos.m_7495_()));
    }
}
