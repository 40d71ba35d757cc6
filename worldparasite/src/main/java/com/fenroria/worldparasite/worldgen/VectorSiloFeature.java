package com.fenroria.worldparasite.worldgen;

import com.mojang.serialization.Codec;
import com.fenroria.worldparasite.WorldParasite;
import com.fenroria.worldparasite.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** "vector_silo" — a buried, hand-built chamber in one of four rotations: a doorway leading into an
 *  escape tunnel whose far end has collapsed, a shaft bored down from the chamber floor, three
 *  cradles along the back wall, a loot chest and a couple of machines. */
public class VectorSiloFeature extends Feature<NoneFeatureConfiguration> {

    public static final ResourceLocation LOOT_TABLE = WorldParasite.id("chests/vector_silo");

    // Local layout: chamber spans x ±HALF_X, z ±HALF_Z; floor at y=0, roof at y=HEIGHT.
    private static final int HALF_X   = 6;   // doorway wall at local x=-6 ; cradle wall at local x=+6
    private static final int HALF_Z   = 5;
    private static final int HEIGHT   = 6;   // interior spans y=1..HEIGHT-1 ; y=0 floor ; roof at y=HEIGHT
    private static final int BORE_DEPTH = 16; // shaft floor sits at local y = -BORE_DEPTH - 1
    private static final int SCULK_BASE = 4;  // lowest lining rows above the shaft floor that are sculk
    private static final int TUNNEL_LEN = 5;  // blocks of escape tunnel beyond the doorway wall

    public VectorSiloFeature(Codec<NoneFeatureConfiguration> codec) { super(codec); }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        return build(ctx.m_159774_(), ctx.m_225041_(), ctx.m_159777_());
    }

    /** Builds a silo with its floor at {@code origin} (local y=0) in a random rotation. Returns false
     *  if the site is rejected by {@link #isBuriable}. */
    public static boolean build(WorldGenLevel level, RandomSource rand, BlockPos origin) {
        if (!isBuriable(level, origin)) return false;
        // The rotation is drawn only once the site has been accepted.
        new Builder(level, rand, origin, rand.m_188503_(4)).build();
        return true;
    }

    // ---- placement validation ----

    /** The site needs a margin inside the build height above and below, no fluid anywhere in the
     *  chamber volume or the bore column, and a chamber volume that is at least 80% non-air. */
    private static boolean isBuriable(WorldGenLevel level, BlockPos base) {
        // The lowest block written is the shaft floor at y-17. Requiring y-18 to sit more than two
        // above the lower limit keeps the whole bore inside the world.
        if (base.m_123342_() - BORE_DEPTH - 2 <= level.m_141937_() + 2) return false;
        if (base.m_123342_() + HEIGHT + 2 >= level.m_151558_()) return false;        // headroom
        int solid = 0, total = 0;
        for (int lx = -HALF_X; lx <= HALF_X; lx++)
        for (int lz = -HALF_Z; lz <= HALF_Z; lz++)
        for (int ly = 0; ly <= HEIGHT; ly++) {
            BlockState s = level.m_8055_(base.m_7918_(lx, ly, lz));
            if (!s.m_60819_().m_76178_()) return false;                             // no fluid anywhere in the shell
            total++;
            if (!s.m_60795_()) solid++;
        }
        // the bore column below the floor must be free of fluid as well
        for (int lx = -2; lx <= 2; lx++)
        for (int lz = -2; lz <= 2; lz++)
        for (int ly = -1; ly >= -(BORE_DEPTH + 1); ly--) {
            // Covers rows -1 to -17, the full depth bore() carves, including its floor.
            if (!level.m_8055_(base.m_7918_(lx, ly, lz)).m_60819_().m_76178_()) return false;
        }
        // This scans the same 13×11×7 = 1001 blocks that shell() replaces, so at least 801 of them
        // must be non-air.
        return solid * 100 >= total * 80;    // the chamber volume must be mostly non-air
    }

    // ---- construction ----

    private record Builder(WorldGenLevel level, RandomSource rand, BlockPos base, int rot) {

        /**
         * Order matters: bore() cuts the shaft through the floor shell() laid, and backflow()
         * paints over the bore rim and the floors of chamber and tunnel. props() runs last because
         * its scatter only fills air left by everything before it.
         */
        void build() {
            shell();
            bore();
            escapeTunnel();
            cradles();
            backflow();
            props();
        }

        // ---- chamber ----

        private void shell() {
            for (int lx = -HALF_X; lx <= HALF_X; lx++)
            for (int lz = -HALF_Z; lz <= HALF_Z; lz++)
            for (int ly = 0; ly <= HEIGHT; ly++) {
                // Includes the corner columns, so they take the wall material and the roof ring
                // too.
                boolean wall = (Math.abs(lx) == HALF_X || Math.abs(lz) == HALF_Z);
                if (ly == 0) {
                    set(lx, ly, lz, floorBlock());
                } else if (ly == HEIGHT) {
                    set(lx, ly, lz, wall ? Blocks.f_152593_.m_49966_() : ceilingBlock());
                } else if (wall) {
                    // The doorway test runs before the frame test, and the frame posts at |lz|=2
                    // never overlap the opening.
                    if (isDoorway(lx, lz, ly)) set(lx, ly, lz, Blocks.f_50016_.m_49966_());
                    else set(lx, ly, lz, isDoorFrame(lx, lz, ly) ? Blocks.f_50075_.m_49966_() : wallBlock());
                } else {
                    set(lx, ly, lz, Blocks.f_50016_.m_49966_());   // hollow interior
                }
            }
        }

        /** A 3-wide, 3-tall opening in the local -x wall. */
        private boolean isDoorway(int lx, int lz, int ly) {
            return lx == -HALF_X && Math.abs(lz) <= 1 && ly <= 3;
        }

        /** Frame around the doorway: a lintel at y=4 and posts at |z|=2. */
        private boolean isDoorFrame(int lx, int lz, int ly) {
            return lx == -HALF_X && (
                    (Math.abs(lz) <= 2 && ly == 4) || (Math.abs(lz) == 2 && ly <= 4));
        }

        private BlockState floorBlock() {
            float r = rand.m_188501_();
            if (r < 0.45f) return Blocks.f_152555_.m_49966_();
            if (r < 0.70f) return Blocks.f_152559_.m_49966_();
            if (r < 0.85f) return Blocks.f_152595_.m_49966_();
            if (r < 0.92f) return Blocks.f_50497_.m_49966_();
            return ModBlocks.DRAINED_DEEPSLATE.get().m_49966_();
        }

        private BlockState wallBlock() {
            float r = rand.m_188501_();
            if (r < 0.55f) return Blocks.f_152589_.m_49966_();
            if (r < 0.80f) return Blocks.f_152594_.m_49966_();
            if (r < 0.92f) return Blocks.f_152555_.m_49966_();
            return Blocks.f_50497_.m_49966_();
        }

        private BlockState ceilingBlock() {
            return rand.m_188503_(4) == 0 ? Blocks.f_152594_.m_49966_() : Blocks.f_152589_.m_49966_();
        }

        // ---- the bore: a 3×3 shaft dropping below the chamber floor ----

        private void bore() {
            // 5×5 column: lined rim (sculk near the bottom), open 3×3 interior, sculk floor.
            for (int ly = 0; ly >= -BORE_DEPTH - 1; ly--) {
                boolean floorOfShaft = (ly == -BORE_DEPTH - 1);
                // True from ly=-13 down. With BORE_DEPTH 16 and SCULK_BASE 4 the rim is sculk on
                // rows -13 to -16, and on the shaft floor row -17 as well.
                boolean sculkZone   = (ly <= -BORE_DEPTH + SCULK_BASE - 1);
                for (int lx = -2; lx <= 2; lx++)
                for (int lz = -2; lz <= 2; lz++) {
                    boolean wall = (Math.abs(lx) == 2 || Math.abs(lz) == 2);
                    if (wall) {
                        set(lx, ly, lz, ly == 0 ? Blocks.f_50075_.m_49966_()
                                : (sculkZone ? Blocks.f_220855_.m_49966_() : boreLining()));
                    } else if (floorOfShaft) {
                        set(lx, ly, lz, Blocks.f_220855_.m_49966_());
                    } else {
                        set(lx, ly, lz, Blocks.f_50016_.m_49966_());
                    }
                }
            }
            // centre of the shaft floor
            set(0, -BORE_DEPTH - 1, 0, Blocks.f_220857_.m_49966_());
            // a column down the shaft's local -x side, facing local east, from the floor to just above the bottom
            for (int i = 0; i <= BORE_DEPTH; i += 1) {
                set(-1, -i, 0, Blocks.f_50155_.m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, rotated(Direction.EAST)));
            }
        }

        private BlockState boreLining() {
            float r = rand.m_188501_();
            if (r < 0.5f) return Blocks.f_152589_.m_49966_();
            if (r < 0.75f) return Blocks.f_152594_.m_49966_();
            if (r < 0.9f) return Blocks.f_152551_.m_49966_();
            return Blocks.f_50075_.m_49966_();
        }

        // ---- cradles ----

        /** Three cradles along the local +x wall; the two outer ones are loaded, the middle one is empty. */
        private void cradles() {
            // Each cradle reaches lz±1, so rows -3, 0 and 3 span lz -4 to 4, inside the side walls
            // at ±5. Building at HALF_X - 1 keeps them against the cradle wall.
            int[] rows = {-3, 0, 3};
            for (int idx = 0; idx < rows.length; idx++) {
                int lz = rows[idx];
                boolean hot = lz != 0;
                set(HALF_X - 1, 1, lz, Blocks.f_50075_.m_49966_());
                set(HALF_X - 1, 2, lz - 1, Blocks.f_50183_.m_49966_());
                set(HALF_X - 1, 2, lz + 1, Blocks.f_50183_.m_49966_());
                if (hot) {
                    set(HALF_X - 1, 2, lz, ModBlocks.DRAINED_GRAVEL.get().m_49966_());
                    set(HALF_X - 1, 3, lz, Blocks.f_50058_.m_49966_());
                    set(HALF_X - 1, 3, lz - 1, Blocks.f_50183_.m_49966_());
                    set(HALF_X - 1, 3, lz + 1, Blocks.f_50183_.m_49966_());
                    set(HALF_X - 1, 4, lz, Blocks.f_50075_.m_49966_());
                } else {
                    set(HALF_X - 1, 4, lz, Blocks.f_50183_.m_49966_());
                }
            }
        }

        // ---- the escape tunnel: runs out from the doorway, its far end collapsed ----

        private void escapeTunnel() {
            // Runs after shell() and before backflow(), which lays drained patches over this
            // tunnel floor.
            for (int i = 1; i <= TUNNEL_LEN; i++) {
                int lx = -HALF_X - i;
                // i = 4 and 5, so local x -10 and -11 are filled with rubble and x -7 to -9 stay
                // open.
                boolean collapsed = (i >= 4);                       // far end is rubble
                for (int lz = -2; lz <= 2; lz++) {
                    for (int ly = 0; ly <= 4; ly++) {
                        // The open core (|lz| ≤ 1, ly 1..3) lines up with the 3×3 doorway in the
                        // chamber wall.
                        boolean wall = (Math.abs(lz) == 2 || ly == 0 || ly == 4);
                        if (wall) set(lx, ly, lz, tunnelShell());
                        else set(lx, ly, lz, collapsed ? rubble() : Blocks.f_50016_.m_49966_());
                    }
                }
            }
            // two props just outside the doorway
            set(-(HALF_X + 1), 1, -1, Blocks.f_50183_.m_49966_());
            set(-(HALF_X + 2), 1, 1, Blocks.f_50075_.m_49966_());
        }

        private BlockState tunnelShell() {
            float r = rand.m_188501_();
            if (r < 0.55f) return Blocks.f_152551_.m_49966_();
            if (r < 0.80f) return Blocks.f_152550_.m_49966_();
            return Blocks.f_152594_.m_49966_();
        }

        private BlockState rubble() {
            float r = rand.m_188501_();
            if (r < 0.5f) return Blocks.f_152551_.m_49966_();
            if (r < 0.8f) return Blocks.f_152496_.m_49966_();
            return Blocks.f_49994_.m_49966_();
        }

        // ---- backflow ----

        private void backflow() {
            // Drained deepslate over the top of the bore rim, thinning out with depth.
            for (int ly = 0; ly >= -5; ly--) {
                for (int lx = -2; lx <= 2; lx++)
                for (int lz = -2; lz <= 2; lz++) {
                    boolean wall = (Math.abs(lx) == 2 || Math.abs(lz) == 2);
                    // The threshold drops by one per row, from 7 at the chamber floor to 2 at
                    // ly=-5, so fewer rim blocks are replaced further down.
                    if (wall && rand.m_188503_(12) < 7 + ly) {
                        set(lx, ly, lz, ModBlocks.DRAINED_DEEPSLATE.get().m_49966_());
                    }
                }
            }
            // drained floor patches spreading from the bore out through the doorway and tunnel
            for (int lx = -3; lx >= -11; lx--) {
                // Five blocks wide (lz -2..2) between the bore and the chamber wall. Three wide
                // from the doorway at lx=-6 out to the tunnel end at lx=-11, matching the opening.
                int half = lx > -6 ? 2 : 1;
                for (int lz = -half; lz <= half; lz++) {
                    if (rand.m_188503_(10) >= 3) set(lx, 0, lz, drainedFloor());
                }
            }
        }

        private BlockState drainedFloor() {
            return (rand.m_188503_(3) == 0 ? ModBlocks.DRAINED_GRAVEL.get() : ModBlocks.DRAINED_DEEPSLATE.get()).m_49966_();
        }

        // ---- props ----

        private void props() {
            // Loot chest.
            BlockPos chest = at(-3, 1, -4);
            level.m_7731_(chest, Blocks.f_50087_.m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, rotated(Direction.SOUTH)), 2);
            // The chest block must already be placed so the loot table lands on its block entity.
            RandomizableContainerBlockEntity.m_222766_(level, rand, chest, LOOT_TABLE);
            // Machines.
            level.m_7731_(at(-1, 1, -4), ModBlocks.SYNTHESIZER.get().m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, rotated(Direction.SOUTH)), 2);
            level.m_7731_(at(1, 1, 4), ModBlocks.ELECTROLYZER.get().m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, rotated(Direction.NORTH)), 2);
            // Hanging lanterns near the four corners, each with a 4 in 5 chance.
            for (int[] p : new int[][]{{-HALF_X + 2, HALF_Z - 2}, {-HALF_X + 2, -HALF_Z + 2}, {HALF_X - 2, HALF_Z - 2}, {HALF_X - 2, -HALF_Z + 2}}) {
                // Row 5 is the top interior row, just under the roof at HEIGHT.
                if (rand.m_188503_(5) > 0) set(p[0], 5, p[1], Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
            }
            // a few decorations scattered into empty interior space
            for (int n = 0; n < 7; n++) {
                int lx = rand.m_188503_(HALF_X * 2 - 1) - HALF_X + 1;
                int lz = rand.m_188503_(HALF_Z * 2 - 1) - HALF_Z + 1;
                BlockPos p = at(lx, 1 + rand.m_188503_(3), lz);
                // The air check keeps scattered blocks off the cradles, machines, chest and shaft
                // column.
                if (level.m_8055_(p).m_60795_()) level.m_7731_(p, Blocks.f_50033_.m_49966_(), 2);
            }
        }

        // ---- block emit (local coords rotated into the world) + rotation helpers ----

        private BlockPos at(int lx, int ly, int lz) {
            // Quarter turns about the origin, keeping y. Local (6,0,0), on the cradle wall, lands
            // at world offset (6,0,0), (0,0,6), (-6,0,0) and (0,0,-6) for rot 0 to 3.
            return switch (rot) {
                case 0 -> base.m_7918_(lx, ly, lz);
                case 1 -> base.m_7918_(-lz, ly, lx);
                case 2 -> base.m_7918_(-lx, ly, -lz);
                // Reached for rot 3.
                default -> base.m_7918_(lz, ly, -lx);
            };
        }

        /**
         * Turns a facing once per step of rot. It has to stay in step with at(), so the chest,
         * machines and shaft column keep the same facing relative to the layout in every rotation.
         */
        private Direction rotated(Direction local) {
            Direction d = local;
            for (int i = 0; i < rot; i++) d = d.m_122427_();
            return d;
        }

        private void set(int lx, int ly, int lz, BlockState state) {
            level.m_7731_(at(lx, ly, lz), state, 2);
        }
    }
}
