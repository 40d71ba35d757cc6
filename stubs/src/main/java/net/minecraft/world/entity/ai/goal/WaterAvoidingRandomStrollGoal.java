// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (host, not the mod's code): now and then the idle mob walks to a random dry spot within ten blocks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private static final int INTERVAL = 120;
    protected final PathfinderMob mob;
    protected final double speedModifier;
    private BlockPos wanted;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188503_(INTERVAL) != 0) return false;
        wanted = getPosition();
        return wanted != null;
    }

    @Override
    public boolean m_8045_() { return !mob.m_21573_().isDone(); }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26519_(wanted.m_123341_() + 0.5, wanted.m_123342_(), wanted.m_123343_() + 0.5, speedModifier);
    }

    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }

    /** A random spot up to 10 blocks across and 7 up or down with solid dry ground under it and room above, or null. */
    protected BlockPos getPosition() {
        Level level = mob.m_9236_();
        BlockPos here = mob.m_20183_();
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = mob.m_217043_().m_188503_(21) - 10, dz = mob.m_217043_().m_188503_(21) - 10;
            int top = mob.m_217043_().m_188503_(15) - 7;
            for (int dy = top; dy >= -7; dy--) {
                BlockPos pos = here.m_7918_(dx, dy, dz);
                if (standable(level, pos)) return pos;
            }
        }
        return null;
    }

    private static boolean standable(Level level, BlockPos pos) {
        BlockState ground = level.m_8055_(pos.m_7495_());
        return ground.blocksMotion() && ground.m_60819_().m_76178_()
                && open(level.m_8055_(pos)) && open(level.m_8055_(pos.m_7494_()));
    }

    private static boolean open(BlockState state) {
        return !state.blocksMotion() && state.m_60819_().m_76178_();
    }
}
