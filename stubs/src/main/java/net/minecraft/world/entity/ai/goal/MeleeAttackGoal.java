// Stand-in for Minecraft's MeleeAttackGoal (host, not the mod's code): chases the target by navigation and strikes it with doHurtTarget when in reach and off cooldown.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;

public class MeleeAttackGoal extends Goal {
    private static final int ATTACK_INTERVAL = 20;
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private Path path;
    private double pathedTargetX;
    private double pathedTargetY;
    private double pathedTargetZ;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;
    private long lastCanUseCheck;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        long time = mob.m_9236_().m_46467_();
        if (time - lastCanUseCheck < 20L) return false;
        lastCanUseCheck = time;
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        path = mob.m_21573_().createPath(target, 0);
        return path != null || getAttackReachSqr(target) >= mob.m_20280_(target);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        if (!followingTargetEvenIfNotSeen) return !mob.m_21573_().isDone();
        // Minecraft also ends the chase of an unseen-but-followed target once the target's block
        // lies outside the mob's home restriction, which this stub never checks.
        return !(target instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().moveTo(path, speedModifier);
        mob.m_21561_(true);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        LivingEntity target = mob.m_5448_();
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) mob.m_6710_(null);
        mob.m_21561_(false);
        mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double dist = mob.m_20280_(target);
        ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
        if ((followingTargetEvenIfNotSeen || mob.m_21574_().m_148306_(target)) && ticksUntilNextPathRecalculation <= 0
                && (pathedTargetX == 0.0 && pathedTargetY == 0.0 && pathedTargetZ == 0.0
                    || target.m_20275_(pathedTargetX, pathedTargetY, pathedTargetZ) >= 1.0
                    || mob.m_217043_().m_188501_() < 0.05F)) {
            pathedTargetX = target.m_20185_();
            pathedTargetY = target.m_20186_();
            pathedTargetZ = target.m_20189_();
            ticksUntilNextPathRecalculation = 4 + mob.m_217043_().m_188503_(7);
            if (dist > 1024.0) ticksUntilNextPathRecalculation += 10;
            else if (dist > 256.0) ticksUntilNextPathRecalculation += 5;
            if (!mob.m_21573_().m_5624_(target, speedModifier)) ticksUntilNextPathRecalculation += 15;
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        checkAndPerformAttack(target, dist);
    }

    protected void checkAndPerformAttack(LivingEntity target, double distSqr) {
        if (distSqr <= getAttackReachSqr(target) && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = ATTACK_INTERVAL;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }
    }

    protected double getAttackReachSqr(LivingEntity target) {
        return mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + target.m_20205_();
    }
}
