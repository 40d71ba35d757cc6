/*
 * Defines a bush-like growth whose shape is a fixed box moved by the block's per-position offset.
 * The builder sets OffsetType.XZ, so the offset read in the shape method can vary on x and z. The
 * placement check accepts every position.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CorruptedGrowthBlock extends BushBlock {
    /**
     * The box spans 2 to 14 on x and z and 0 to 13 on y; it is built once and shared by every
     * state.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(2, 0, 2, 14, 13, 14);

    public CorruptedGrowthBlock() {
        super(Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60910_()
                .m_60966_()
                .m_60918_(SoundType.f_56750_)
                .m_222979_(OffsetType.XZ)
                .m_60955_()
                .m_222994_());
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Returns true for any state, level and position, so nothing about the block below or
        // around is consulted.
        return true;
    }

    /**
     * Returns the box shifted by the block's random offset, as the model is, whatever the collision
     * context.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The offset is read on each call from the state and pos, so two growths at different
        // positions get differently shifted boxes.
        Vec3 offset = state.m_60824_(level, pos);
        return SHAPE.m_83216_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
    }
}
