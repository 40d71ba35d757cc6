// Stand-in for Minecraft's PipeBlock (host, not the mod's code): six connection flags; the shape is a core plus one arm per connected face.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PipeBlock extends Block {
    public static final BooleanProperty f_55148_ = BlockStateProperties.NORTH;
    public static final BooleanProperty f_55149_ = BlockStateProperties.EAST;
    public static final BooleanProperty f_55150_ = BlockStateProperties.SOUTH;
    public static final BooleanProperty f_55151_ = BlockStateProperties.WEST;
    public static final BooleanProperty f_55152_ = BlockStateProperties.UP;
    public static final BooleanProperty f_55153_ = BlockStateProperties.DOWN;
    public static final Map<Direction, BooleanProperty> f_55154_ = java.util.Collections.unmodifiableMap(new EnumMap<>(Map.of(
            Direction.NORTH, f_55148_, Direction.EAST, f_55149_, Direction.SOUTH, f_55150_,
            Direction.WEST, f_55151_, Direction.UP, f_55152_, Direction.DOWN, f_55153_)));

    private final float apothem;

    public PipeBlock(float apothem, Properties properties) {
        super(properties);
        this.apothem = apothem;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        double lo = 0.5 - apothem, hi = 0.5 + apothem;
        VoxelShape shape = Shapes.box(lo, lo, lo, hi, hi, hi);
        for (Map.Entry<Direction, BooleanProperty> e : f_55154_.entrySet()) {
            // Here a connection property that the state lacks counts as unconnected; the game's
            // PipeBlock reads each of the six with getValue, which throws when one is missing.
            if (!state.m_61138_(e.getValue()) || !state.m_61143_(e.getValue())) continue;
            shape = Shapes.or(shape, switch (e.getKey()) {
                case NORTH -> Shapes.box(lo, lo, 0, hi, hi, lo);
                case SOUTH -> Shapes.box(lo, lo, hi, hi, hi, 1);
                case WEST -> Shapes.box(0, lo, lo, lo, hi, hi);
                case EAST -> Shapes.box(hi, lo, lo, 1, hi, hi);
                case DOWN -> Shapes.box(lo, 0, lo, hi, lo, hi);
                case UP -> Shapes.box(lo, hi, lo, hi, 1, hi);
            });
        }
        return shape;
    }
}
