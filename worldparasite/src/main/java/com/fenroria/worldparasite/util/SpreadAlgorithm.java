package com.fenroria.worldparasite.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

/** Picks growth directions for parasite tendrils. */
public final class SpreadAlgorithm {
    private static final Direction[] DIRS = Direction.values();

    private SpreadAlgorithm() {}

    /**
     * Picks the neighbour to grow into, biased downward and away from the center.
     * Upward steps are penalised, more strongly once more than two blocks above the center.
     */
    public static BlockPos nextTendrilStep(BlockPos current, BlockPos center, RandomSource rng) {
        // Only a starting value. Every score is finite and beats negative infinity, so the first
        // direction always replaces it.
        Direction best = Direction.DOWN;
        double bestScore = Double.NEGATIVE_INFINITY;
        int dx = current.m_123341_() - center.m_123341_();
        int dy = current.m_123342_() - center.m_123342_();
        int dz = current.m_123343_() - center.m_123343_();

        for (Direction d : DIRS) {
            double score = rng.m_188500_();
            switch (d) {
                // The biases add to the random score: DOWN at +0.45 versus UP at -0.35 is a 0.8
                // gap that the randomness must bridge.
                case DOWN -> score += 0.45;
                case UP -> score -= 0.35;
                // A horizontal step gains 0.25 unless it heads back toward the center; at dx == 0
                // both east and west gain it.
                case EAST -> score += dx >= 0 ? 0.25 : 0;
                case WEST -> score += dx <= 0 ? 0.25 : 0;
                case SOUTH -> score += dz >= 0 ? 0.25 : 0;
                case NORTH -> score += dz <= 0 ? 0.25 : 0;
                default -> { }
            }
            // More than two blocks above the center, UP totals -0.85.
            if (d == Direction.UP && dy > 2) {
                score -= 0.5;
            }
            if (score > bestScore) {
                bestScore = score;
                best = d;
            }
        }
        return current.m_121945_(best);
    }

    /** Branches with a 1 in 14 chance. */
    public static boolean shouldBranch(RandomSource rng) {
        return rng.m_188503_(14) == 0;
    }
}
