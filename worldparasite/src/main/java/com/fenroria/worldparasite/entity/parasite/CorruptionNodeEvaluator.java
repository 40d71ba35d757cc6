package com.fenroria.worldparasite.entity.parasite;

import com.fenroria.worldparasite.util.ApBlockMap;
import com.fenroria.worldparasite.util.BlockCorruptionMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

/**
 * Path node evaluator that keeps parasite mobs on infested ground.
 *
 * <p>We keep vanilla's classification, but open/walkable nodes whose floor is neither air nor
 * Corruption are treated as blocked.
 */
public class CorruptionNodeEvaluator extends WalkNodeEvaluator {

    /**
     * Reused across calls to avoid allocation. One evaluator therefore must not be queried from
     * several threads at once.
     */
    private final BlockPos.MutableBlockPos below = new BlockPos.MutableBlockPos();

    @Override
    public BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z) {
        BlockPathTypes type = super.m_8086_(level, x, y, z);
        // Only OPEN and WALKABLE nodes are filtered; every other type passes through unchanged.
        if (type == BlockPathTypes.OPEN || type == BlockPathTypes.WALKABLE) {
            BlockState floor = level.m_8055_(below.m_122178_(x, y - 1, z));
            // An air floor keeps the vanilla type. Any other floor that isCorruption rejects
            // becomes BLOCKED.
            if (!floor.m_60795_() && !isCorruption(floor)) {
                return BlockPathTypes.BLOCKED;
            }
        }
        return type;
    }

    /** Whether a block state counts as infested ground for this family. */
    public static boolean isCorruption(BlockState state) {
        // A block counts if either map lists it.
        return BlockCorruptionMap.isParasite(state.m_60734_()) || ApBlockMap.isAp(state.m_60734_());
    }
}
