/*
 * Places a ruined lab on the ground below the placement origin. It first scans downward for solid
 * ground and fails without changes if it finds liquid or nothing in range. It then picks one of
 * four rotations and hands the ground position to a Builder, which runs fixed steps: floor and
 * foundation fill, interior clearing, walls, tank, breach spill, dead ground and props. All
 * Builder placement goes through at(), which maps local coordinates to world offsets for the
 * chosen rotation. The static build is public, so a structure can be placed without a feature
 * context.
 */
package com.fenroria.worldparasite.worldgen;

import com.mojang.serialization.Codec;
import com.fenroria.worldparasite.WorldParasite;
import com.fenroria.worldparasite.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.jetbrains.annotations.Nullable;

/**
 * Abandoned laboratory: a crumbling ruin around a partly intact containment
 * tank, with a breach spilling drained ground out of its open east side,
 * dead ground around it, a loot chest and a bioreactor.
 */
public class AbandonedLabFeature extends Feature<NoneFeatureConfiguration> {

    /**
     * Loot table attached to the chest placed in props.
     */
    public static final ResourceLocation LOOT_TABLE = WorldParasite.id("chests/abandoned_lab");

    /** Footprint: local X in [-HALF_X, HALF_X], local Z in [-HALF_Z, HALF_Z]. */
    private static final int HALF_X = 5;
    /**
     * Together with HALF_X, gives an 11 by 9 block footprint centred on the ground position.
     */
    private static final int HALF_Z = 4;

    public AbandonedLabFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        // Returns build's result, so a placement fails when no ground is found.
        return build(ctx.m_159774_(), ctx.m_225041_(), ctx.m_159777_());
    }

    /**
     * Returns false only when findGround finds no ground. The rotation index from 0 to 3 is passed
     * to the Builder as rot.
     */
    public static boolean build(WorldGenLevel level, RandomSource rand, BlockPos origin) {
        BlockPos ground = findGround(level, origin);
        if (ground == null) {
            return false;
        }
        int facing = rand.m_188503_(4);
        new Builder(level, rand, ground, facing).build();
        return true;
    }

    @Nullable
    private static BlockPos findGround(WorldGenLevel level, BlockPos origin) {
        // Starts two blocks above the origin and moves down one block per pass.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(
                origin.m_123341_(), origin.m_123342_() + 2, origin.m_123343_());
        // At most 32 positions, and never lower than 4 blocks above the level's minimum height.
        // Running out of either returns null.
        for (int i = 0; i < 32 && p.m_123342_() > level.m_141937_() + 4; i++) {
            BlockState state = level.m_8055_(p);
            // Any position holding a fluid cancels placement rather than building in water or
            // lava.
            if (!state.m_60819_().m_76178_()) {
                return null; // liquid here
            }
            if (!state.m_60795_() && !isSoftCover(state)) {
                // The first position that is neither air nor soft cover counts as ground.
                return p.m_7949_();
            }
            p.m_122173_(Direction.DOWN);
        }
        return null;
    }

    /** Ground cover that is looked through rather than treated as solid ground. */
    private static boolean isSoftCover(BlockState state) {
        // Checked in findGround, foundationAndFloor and drainSurface, so the same blocks are
        // skipped past in all three.
        return state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_278394_)
                || state.m_60713_(Blocks.f_50125_)
                || state.m_204336_(BlockTags.f_13041_)
                || state.m_204336_(BlockTags.f_13104_);
    }

    /**
     * rot selects a mapping in at() and the number of turns in rotated. Every placement uses
     * update flag 2.
     */
    private record Builder(WorldGenLevel level, RandomSource rand, BlockPos base, int rot) {

        /**
         * The order matters. Clearing runs after the floor at y 0, so the floor is kept. Walls
         * come after clearing, or clearing would erase them. The tank and the breach overwrite
         * floor blocks, and props come last so they sit on the finished floor.
         */
        void build() {
            foundationAndFloor();
            clearInterior();
            walls();
            containmentTank();
            breachSpill();
            deadGround();
            props();
        }

        // ----- floor ---------------------------------------------------------

        private void foundationAndFloor() {
            // Lay the floor and fill up to 8 blocks of gaps beneath each column.
            for (int lx = -HALF_X; lx <= HALF_X; lx++) {
                // Covers all 99 footprint columns, from -5 to 5 in x and -4 to 4 in z.
                for (int lz = -HALF_Z; lz <= HALF_Z; lz++) {
                    set(lx, 0, lz, floorBlock());
                    // Fills downward from y -1 until it reaches solid, fluid-free, non-cover
                    // ground, for at most 8 blocks. Fluid blocks do not stop the loop, so they are
                    // filled.
                    BlockPos below = at(lx, -1, lz);
                    for (int i = 0; i < 8; i++) {
                        BlockState state = level.m_8055_(below);
                        if (!state.m_60795_() && state.m_60819_().m_76178_()
                                && !isSoftCover(state)) {
                            break;
                        }
                        // One fill block in four is the first choice, the rest the second.
                        level.m_7731_(below, (rand.m_188503_(4) == 0
                                ? Blocks.f_50079_ : Blocks.f_50652_).m_49966_(), 2);
                        below = below.m_7495_();
                    }
                }
            }
        }

        private BlockState floorBlock() {
            // Chances are 45%, 25%, 14%, 10% and 6% for the drained stone fallback.
            float r = rand.m_188501_();
            if (r < 0.45F) {
                return Blocks.f_50470_.m_49966_();
            } else if (r < 0.70F) {
                return Blocks.f_50387_.m_49966_();
            } else if (r < 0.84F) {
                return Blocks.f_50497_.m_49966_();
            } else if (r < 0.94F) {
                return Blocks.f_50224_.m_49966_();
            }
            return ModBlocks.DRAINED_STONE.get().m_49966_();
        }

        private void clearInterior() {
            for (int lx = -HALF_X; lx <= HALF_X; lx++) {
                for (int lz = -HALF_Z; lz <= HALF_Z; lz++) {
                    // Empties y 1 to 8 over the whole footprint so terrain does not bury the ruin.
                    // Only non-air blocks are replaced.
                    for (int ly = 1; ly <= 8; ly++) {
                        BlockPos pos = at(lx, ly, lz);
                        if (!level.m_8055_(pos).m_60795_()) {
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                }
            }
        }

        // ----- walls ---------------------------------------------------------

        private void walls() {
            for (int lx = -HALF_X; lx <= HALF_X; lx++) {
                for (int lz = -HALF_Z; lz <= HALF_Z; lz++) {
                    // Only perimeter columns become wall.
                    boolean edge = Math.abs(lx) == HALF_X || Math.abs(lz) == HALF_Z;
                    if (!edge) {
                        continue;
                    }
                    // Two-wide doorway in the west wall.
                    if (lx == -HALF_X && (lz == 0 || lz == -1)) {
                        // The doorway is two blocks wide at local z 0 and -1. It turns with the
                        // rest of the layout.
                        continue;
                    }
                    // columnHeight rolls again for each column, so neighbouring wall columns
                    // differ in height.
                    int h = columnHeight(lx);
                    // The two east corners also use the east-wall height, so they may have no
                    // pillar at all.
                    boolean corner = Math.abs(lx) == HALF_X && Math.abs(lz) == HALF_Z;
                    for (int ly = 1; ly <= h; ly++) {
                        BlockState wall;
                        if (corner) {
                            wall = Blocks.f_50225_.m_49966_(); // corner pillars
                        } else if (ly == 2 && Math.abs(lz) == HALF_Z && (Math.abs(lx) == 2 || Math.abs(lx) == 3)) {
                            wall = Blocks.f_50183_.m_49966_(); // window slits
                        } else {
                            wall = wallBlock();
                        }
                        set(lx, ly, lz, wall);
                    }
                }
            }
        }

        /** The east wall is mostly rubble; other walls step down, collapsing near the east end. */
        private int columnHeight(int lx) {
            // East wall: 60% of columns are empty and 40% are 1 high.
            if (lx == HALF_X) {
                return rand.m_188503_(10) < 6 ? 0 : 1;
            }
            // Other walls are 3 high, or 4 with a 30% chance. At x 3 and 4 this is cut to 1 or 2.
            // Elsewhere a 1-in-4 roll lowers it by one, giving 2 to 4.
            int h = 3 + (rand.m_188503_(10) < 3 ? 1 : 0);
            if (lx >= 3) {
                h = Math.min(h, 1 + rand.m_188503_(2));
            } else if (rand.m_188503_(4) == 0) {
                h -= 1;
            }
            return h;
        }

        private BlockState wallBlock() {
            // Chances are 60%, 20%, 12% and 8%.
            float r = rand.m_188501_();
            if (r < 0.60F) {
                return Blocks.f_50222_.m_49966_();
            } else if (r < 0.80F) {
                return Blocks.f_50224_.m_49966_();
            } else if (r < 0.92F) {
                return Blocks.f_50223_.m_49966_();
            }
            return Blocks.f_50497_.m_49966_();
        }

        // ----- the containment tank ------------------------------------------

        private void containmentTank() {
            // Tank base with a drained core.
            for (int lx = -1; lx <= 1; lx++) {
                for (int lz = -1; lz <= 1; lz++) {
                    set(lx, 0, lz, Blocks.f_50075_.m_49966_());
                }
            }
            set(0, 0, 0, ModBlocks.DRAINED_STONE.get().m_49966_());
            set(0, 1, 0, ModBlocks.DRAINED_GRAVEL.get().m_49966_());
            // Tank walls, more broken towards the top; the east flank is nearly gone.
            for (int lx = -1; lx <= 1; lx++) {
                for (int lz = -1; lz <= 1; lz++) {
                    // The core column is skipped, so the gravel at y 1 stays exposed.
                    if (lx == 0 && lz == 0) {
                        continue;
                    }
                    for (int ly = 1; ly <= 3; ly++) {
                        // The chance of keeping a wall block falls with height: 75% at y 1, 55% at
                        // y 2, 35% from y 3.
                        int keepChance = switch (ly) {
                            case 1 -> 75;
                            case 2 -> 55;
                            default -> 35;
                        };
                        if (lx == 1) {
                            // The east column keeps only 10% at every height, which opens the tank
                            // toward the breach.
                            keepChance = 10;
                        }
                        if (rand.m_188503_(100) < keepChance) {
                            set(lx, ly, lz, Blocks.f_50058_.m_49966_());
                        }
                    }
                }
            }
            // Remnants of the tank's top.
            for (int lx = -1; lx <= 1; lx++) {
                for (int lz = -1; lz <= 1; lz++) {
                    // Each of the 9 top positions at y 4 has a 55% chance of a block, independent
                    // of the walls below.
                    if (rand.m_188503_(100) < 55) {
                        set(lx, 4, lz, Blocks.f_50075_.m_49966_());
                    }
                }
            }
        }

        // ----- the breach and the spill --------------------------------------

        private void breachSpill() {
            // A fan of drained ground spreading east from the tank, thinning with distance.
            for (int lx = 2; lx <= 8; lx++) {
                // Width grows with distance. At x 2 the half-width is 1 (3 wide), at x 3 to 5 it
                // is 2, and at x 6 to 8 it is 3.
                int halfWidth = 1 + lx / 3;
                for (int lz = -halfWidth; lz <= halfWidth; lz++) {
                    // Keep chance falls with distance. At x 2 a roll below 8 is kept (80%), and at
                    // x 8 only a roll below 5 (50%).
                    if (rand.m_188503_(10) >= 9 - lx / 2) {
                        continue;
                    }
                    // Columns up to x 5 are inside the walls and swap the floor block. Beyond that
                    // the natural ground is drained.
                    if (lx <= HALF_X && Math.abs(lz) <= HALF_Z) {
                        // Inside the footprint: replace the floor itself.
                        set(lx, 0, lz, drainedFloor());
                    } else {
                        drainSurface(lx, lz);
                    }
                }
            }
        }

        /** Scattered patches of drained terrain around the lab. */
        private void deadGround() {
            // Twenty-two random points 6 to 10 blocks from the centre, rounded to whole blocks,
            // each drained once.
            for (int i = 0; i < 22; i++) {
                double ang = rand.m_188500_() * Math.PI * 2.0;
                int dist = 6 + rand.m_188503_(5);
                drainSurface((int) Math.round(Math.cos(ang) * dist),
                        (int) Math.round(Math.sin(ang) * dist));
            }
        }

        private BlockState drainedFloor() {
            // Even chance between drained stone and drained gravel.
            return (rand.m_188499_()
                    ? ModBlocks.DRAINED_STONE.get() : ModBlocks.DRAINED_GRAVEL.get()).m_49966_();
        }

        /**
         * Find the ground at a spill column and drain it: natural material
         * becomes the drained variant family, foliage dies off the top.
         */
        private void drainSurface(int lx, int lz) {
            // Scans from local y 3 down through y -4, for 8 positions at most, stopping at the
            // first solid non-cover block.
            BlockPos top = at(lx, 3, lz); // in case the ground steps up near the ruin
            for (int i = 0; i < 8; i++) {
                BlockState state = level.m_8055_(top);
                if (!state.m_60795_() && !isSoftCover(state)) {
                    // A fluid at the found block leaves the column untouched.
                    if (!state.m_60819_().m_76178_()) {
                        return;
                    }
                    Block drained;
                    if (state.m_60713_(Blocks.f_50440_)) {
                        drained = ModBlocks.DRAINED_GRASS.get();
                    } else if (state.m_204336_(BlockTags.f_144274_)) {
                        drained = ModBlocks.DRAINED_DIRT.get();
                    } else if (state.m_204336_(BlockTags.f_13029_)) {
                        drained = ModBlocks.DRAINED_SAND.get();
                    } else if (state.m_60713_(Blocks.f_49994_)) {
                        drained = ModBlocks.DRAINED_GRAVEL.get();
                    } else if (state.m_204336_(BlockTags.f_13061_) || state.m_60713_(Blocks.f_50222_)) {
                        drained = ModBlocks.DRAINED_STONE.get();
                    } else {
                        // Unmatched blocks, including placed lab blocks, end the scan without
                        // changes.
                        return; // anything else: leave it be
                    }
                    level.m_7731_(top, drained.m_49966_(), 2);
                    BlockPos above = top.m_7494_();
                    // Cover above the drained block is removed unless it carries the one tag
                    // excluded here.
                    if (isSoftCover(level.m_8055_(above)) && !level.m_8055_(above).m_204336_(BlockTags.f_13106_)) {
                        level.m_7731_(above, Blocks.f_50016_.m_49966_(), 2);
                    }
                    return;
                }
                top = top.m_7495_();
            }
        }

        // ----- props ---------------------------------------------------------

        private void props() {
            // Loot chest near the west wall, facing the breach.
            BlockPos chestPos = at(-HALF_X + 1, 1, -2);
            level.m_7731_(chestPos, Blocks.f_50087_.m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, rotated(Direction.EAST)), 2);
            // Sets the loot table on the chest, using the builder's random source.
            RandomizableContainerBlockEntity.m_222766_(level, rand, chestPos, LOOT_TABLE);

            // The bioreactor, also facing the breach.
            level.m_7731_(at(-HALF_X + 1, 1, 2),
                    ModBlocks.BIOREACTOR.get().m_49966_().m_61124_(
                            HorizontalDirectionalBlock.f_54117_, rotated(Direction.EAST)), 2);
            set(2, 1, -3, Blocks.f_50255_.m_49966_());

            // Remaining lab furniture along the walls.
            set(3, 1, 3, Blocks.f_50256_.m_49966_());
            set(-1, 1, -3, Blocks.f_50078_.m_49966_());
            set(0, 1, -3, Blocks.f_50078_.m_49966_());
            set(-2, 1, 3, Blocks.f_50682_.m_49966_());

            // A few loose blocks scattered in free space inside the walls.
            for (int i = 0; i < 5; i++) {
                // Interior only: x from -4 to 4, z from -3 to 3, height 1 or 2.
                int lx = rand.m_188503_(9) - 4;
                int lz = rand.m_188503_(7) - 3;
                BlockPos pos = at(lx, 1 + rand.m_188503_(2), lz);
                // Placed only into air, so the tank, walls and props are never overwritten.
                if (level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50033_.m_49966_(), 2);
                }
            }
        }

        // ----- coordinate helpers --------------------------------------------

        private BlockPos at(int lx, int ly, int lz) {
            // Rotates the local layout about the ground position. For example, local (5, 0)
            // becomes world offset (0, 5) for rot 1, (-5, 0) for rot 2 and (0, -5) for rot 3.
            return switch (rot) {
                case 1 -> base.m_7918_(-lz, ly, lx);
                case 2 -> base.m_7918_(-lx, ly, -lz);
                case 3 -> base.m_7918_(lz, ly, -lx);
                default -> base.m_7918_(lx, ly, lz);
            };
        }

        /** Turns a local direction into a world direction for this rotation. */
        private Direction rotated(Direction local) {
            // Makes rot turns of the given direction. This has to turn the same way as at() so
            // facings stay correct. For rot 1, local east maps to world +z in both.
            Direction d = local;
            for (int i = 0; i < rot; i++) {
                d = d.m_122427_();
            }
            return d;
        }

        /**
         * All structure blocks go through this method, so every one follows the rotation and uses
         * flag 2.
         */
        private void set(int lx, int ly, int lz, BlockState state) {
            level.m_7731_(at(lx, ly, lz), state, 2);
        }
    }
}
