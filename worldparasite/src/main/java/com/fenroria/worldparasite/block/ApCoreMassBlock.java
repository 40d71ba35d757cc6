package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unbreakable, glowing, see-through core mass. Solid for everyone, except a player who
 * has become the counter-core: while in core form it has no collision shape for them,
 * so they pass straight through it.
 */
public class ApCoreMassBlock extends Block {

    /**
     * Light 11; the trailing predicates return false for every state.
     */
    public ApCoreMassBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283869_)
                .m_60913_(-1.0F, 3_600_000.0F) // unbreakable in survival
                .m_60953_(s -> 11)
                .m_60918_(SoundType.f_154654_)
                .m_222994_()
                .m_60955_()
                .m_60971_((s, l, p) -> false)
                .m_60960_((s, l, p) -> false));
    }

    /**
     * The shape is chosen per collision context, so each player gets a result from their own data.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Passable for core-form players; a full solid cube for everyone else.
        if (ctx instanceof EntityCollisionContext ecc && ecc.m_193113_() instanceof Player player) {
            // Data may be null; that player then gets the solid cube, as do mobs, items and
            // contexts with no entity.
            ParasiteData data = ParasiteCapability.get(player);
            if (data != null && data.isCoreForm()) {
                return Shapes.m_83040_();
            }
        }
        return Shapes.m_83144_();
    }

    @Override public boolean m_7923_(BlockState state) { return true; }
    @Override public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) { return 1.0F; }
    @Override public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return true; }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction side) {
        // Returns true against another block of this same type; otherwise defers to the default.
        return adjacent.m_60713_(this) || super.m_6104_(state, adjacent, side);
    }
}
