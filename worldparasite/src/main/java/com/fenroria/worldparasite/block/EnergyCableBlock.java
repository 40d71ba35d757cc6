/*
 * Defines a cable with one boolean property per direction, each recording whether the neighbour on
 * that side is something it links to. Placement computes all six from the surrounding blocks. A
 * neighbour change recomputes only the side facing that neighbour. Both paths use connectable, so
 * changing what links means editing that one method.
 */
package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.block.machine.MachineBlock;
import com.fenroria.worldparasite.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;

/**
 * Connects to adjacent machines and other cables.
 */
public class EnergyCableBlock extends PipeBlock {
    public EnergyCableBlock() {
        super(0.1875f, Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60913_(1.2f, 4.0f)
                .m_60918_(SoundType.f_154663_)
                .m_60955_());
        // The default state starts with all six properties false, so a cable shows links only
        // after placement or a neighbour update sets them.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_55148_, false)
                .m_61124_(f_55149_, false)
                .m_61124_(f_55150_, false)
                .m_61124_(f_55151_, false)
                .m_61124_(f_55152_, false)
                .m_61124_(f_55153_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // This must list the same six properties the constructor sets, since setting a property
        // the state definition does not hold throws.
        builder.m_61104_(f_55148_, f_55149_, f_55150_, f_55151_, f_55152_, f_55153_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = this.m_49966_();
        // Each direction is checked once against the block at pos shifted one step that way. For
        // example, a cable placed with a MachineBlock on one side and air everywhere else ends
        // with only that side's property true.
        for (Direction dir : Direction.values()) {
            state = state.m_61124_(f_55154_.get(dir), connectable(level.m_8055_(pos.m_121945_(dir))));
        }
        return state;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level,
                             BlockPos pos, BlockPos neighborPos) {
        // A null lookup returns the state unchanged; otherwise only the property for dir is
        // recomputed and the other five keep their values.
        BooleanProperty prop = f_55154_.get(dir);
        return prop == null ? state : state.m_61124_(prop, connectable(neighbor));
    }

    /**
     * Matches the cable, generator and purifier by exact block, and anything extending
     * MachineBlock by class; every other state, air included, yields false.
     */
    private static boolean connectable(BlockState neighbor) {
        return neighbor.m_60713_(ModBlocks.ENERGY_CABLE.get())
                || neighbor.m_60713_(ModBlocks.COMBUSTION_GENERATOR.get())
                || neighbor.m_60713_(ModBlocks.PURIFIER.get())
                || neighbor.m_60734_() instanceof MachineBlock;
    }
}
