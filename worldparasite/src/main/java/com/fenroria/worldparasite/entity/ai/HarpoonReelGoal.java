package com.fenroria.worldparasite.entity.ai;

import com.fenroria.worldparasite.entity.parasite.HarrowerEntity;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.Fx;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The Harrower's harpoon. From range the Harrower readies a moment, then latches its target with a
 * tether and reels it close along the ground. A grabbed player can mash free and is flung away;
 * otherwise the target is dragged in and bitten, after which the Harrower must re-seat (cooldown)
 * before firing again.
 */
public class HarpoonReelGoal extends Goal {

    /**
     * Compared against the plain, unsquared distance, so these bounds are in blocks: the harpoon
     * only fires at targets 6 to 16 blocks away.
     */
    private static final double MIN_RANGE = 6.0;
    private static final double MAX_RANGE = 16.0;
    /** The reel aborts once the target gets farther away than this. */
    private static final double SNAP_RANGE = 40.0;
    /** Horizontal range that counts as "reeled in" for the bite. */
    private static final double BITE_RANGE = 2.4;
    /** Ticks readying the harpoon before it fires. */
    private static final int CAST = 15;
    /** Reel pull speed, blocks/tick. */
    private static final double REEL = 0.11;
    /**
     * Cooldown after a mash escape. It is longer than COOLDOWN, so escaping keeps the Harrower
     * idle longer than biting does.
     */
    private static final int ESCAPE_STUN = 200;
    private static final int COOLDOWN = 150;

    private final HarrowerEntity mob;
    private LivingEntity target;
    /** Readying ticks; 0 = fired and active. */
    private int cast;
    /** True once the reel has resolved (escape, bite or a failed grab). */
    private boolean resolved;
    /**
     * Drains one per m_8036_ call, so it only counts down while that check is polled, never while
     * a reel is running.
     */
    private int cooldown;

    public HarpoonReelGoal(HarrowerEntity mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (cooldown > 0) { cooldown--; return false; }
        LivingEntity t = mob.m_5448_();
        if (t == null || !t.m_6084_() || !mob.m_20096_()) return false;
        if (t instanceof ServerPlayer sp) {
            // A player held by a different Harrower is skipped. The registry entry for this same
            // mob still passes.
            HarrowerEntity holder = HarrowerEntity.grabbing(sp.m_20148_());
            if (holder != null && holder != mob) return false;
        }
        double d = mob.m_20270_(t);
        return d >= MIN_RANGE && d <= MAX_RANGE && mob.m_21574_().m_148306_(t);
    }

    @Override
    public boolean m_8045_() {
        // Once resolved is set by escape, bite or a failed grab, this returns false and m_8041_
        // runs.
        return !resolved && target != null && target.m_6084_() && mob.m_20270_(target) <= SNAP_RANGE;
    }

    @Override
    public void m_8056_() {
        this.target = mob.m_5448_();
        this.cast = CAST;
        this.resolved = false;
        mob.m_21573_().m_26573_();
        if (target instanceof ServerPlayer sp) {
            if (!mob.beginGrab(sp)) { // another Harrower already holds this player
                resolved = true;
                // A short 40-tick retry delay. Because resolved is already true, m_8041_ runs next
                // and keeps this value, since it is above zero.
                cooldown = 40;
                return;
            }
        } else {
            // Non-player targets get only the reeling flag and no registry entry, so their mash
            // count stays 0 and they can never escape.
            mob.setReeling(true);
        }
        if (mob.m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, mob.m_20183_(), SoundEvents.f_11847_, SoundSource.HOSTILE, 1.2f, 0.5f);
            sl.m_5594_(null, mob.m_20183_(), SoundEvents.f_215774_, SoundSource.HOSTILE, 1.0f, 0.6f);
        }
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30f, 30f);
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.4, 1, 0.4)); // stand and cast

        // The tether and pull start only after CAST ticks, which is 15 ticks after start.
        if (cast > 0) { cast--; return; }

        drawTether();

        // Checked before the bite range, so a player who reaches MASH_GOAL on the tick they arrive
        // still breaks free.
        if (mob.getMashes() >= HarrowerEntity.MASH_GOAL) { escape(); return; }

        Vec3 toMe = mob.m_20182_().m_82546_(target.m_20182_());
        // Horizontal distance only. A target at offset (1.5, 3, 1.8) is about 2.34 blocks out and
        // is bitten despite the height gap.
        double horizontal = Math.sqrt(toMe.f_82479_ * toMe.f_82479_ + toMe.f_82481_ * toMe.f_82481_);
        if (horizontal <= BITE_RANGE) { bite(); return; }

        Vec3 dir = new Vec3(toMe.f_82479_, 0, toMe.f_82481_).m_82541_();
        Vec3 v = target.m_20184_();
        // Horizontal speed is replaced outright while vertical speed is kept. Reeling from 16
        // blocks takes about (16 - 2.4) / 0.11 ≈ 124 ticks.
        target.m_20334_(dir.f_82479_ * REEL, v.f_82480_, dir.f_82481_ * REEL);
        target.f_19864_ = true;
    }

    /** Mashed free: flung away, and the Harrower must re-seat before the next harpoon. */
    private void escape() {
        resolved = true;
        if (mob.m_9236_() instanceof ServerLevel sl) {
            Vec3 awayDir = target.m_20182_().m_82546_(mob.m_20182_());
            // If the two positions coincide there is no direction to normalize, so the reverse of
            // mob.m_20154_() is used instead.
            awayDir = awayDir.m_82556_() > 1.0E-4 ? awayDir.m_82541_() : mob.m_20154_().m_82490_(-1);
            target.m_5997_(awayDir.f_82479_ * 0.9, 0.45, awayDir.f_82481_ * 0.9);
            target.f_19864_ = true;
            sl.m_5594_(null, mob.m_20183_(), SoundEvents.f_215774_, SoundSource.HOSTILE, 1.2f, 1.4f);
            sl.m_5594_(null, mob.m_20183_(), SoundEvents.f_12018_, SoundSource.HOSTILE, 1.0f, 0.7f);
            Fx.particles(sl, ModParticles.CORRUPTION.get(), mob.m_20185_(), mob.m_20186_() + 0.8, mob.m_20189_(), 24, 0.5, 0.5, 0.5, 0.08);
        }
        cooldown = ESCAPE_STUN;
    }

    /** Dragged in without resistance: bite, then re-seat for a while. */
    private void bite() {
        resolved = true;
        // Attack attribute plus 2; for example, 6 gives 8 damage.
        float damage = (float) (mob.m_21133_(Attributes.f_22281_) + 2.0);
        target.m_6469_(mob.m_269291_().m_269333_(mob), damage);
        Vec3 kick = target.m_20182_().m_82546_(mob.m_20182_());
        // Same zero-length fallback as escape, but here not reversed.
        kick = kick.m_82556_() > 1.0E-4 ? kick.m_82541_() : mob.m_20154_();
        target.m_5997_(kick.f_82479_ * 0.4, 0.3, kick.f_82481_ * 0.4);
        target.f_19864_ = true;
        if (mob.m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, mob.m_20183_(), SoundEvents.f_12357_, SoundSource.HOSTILE, 1.1f, 0.9f);
            Fx.particles(sl, ModParticles.CORRUPTION.get(), target.m_20185_(), target.m_20186_() + 0.6, target.m_20189_(), 18, 0.4, 0.4, 0.4, 0.05);
        }
        cooldown = COOLDOWN;
    }

    /** Corruption streaming from the Harrower to the hooked target. */
    private void drawTether() {
        if (!(mob.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 start = mob.m_20182_().m_82520_(0, mob.m_20206_() * 0.6, 0).m_82549_(mob.m_20154_().m_82542_(0.7, 0, 0.7));
        Vec3 end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        // About 1.5 points per block, never fewer than 4 steps. Both ends are drawn, so 10 blocks
        // gives 15 steps and 16 particles.
        int steps = Math.max(4, (int) (start.m_82554_(end) * 1.5));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = start.m_165921_(end, i / (double) steps);
            Fx.particles(sl, ModParticles.CORRUPTION.get(), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
        }
    }

    @Override
    public void m_8041_() {
        // Keeps a cooldown already set by escape, bite or a failed grab. Any other stop, such as
        // death or the target passing SNAP_RANGE, gets COOLDOWN.
        if (cooldown <= 0) cooldown = COOLDOWN;
        // Runs on every stop, including for non-player targets, so the reeling flag set at start
        // is always cleared.
        mob.endGrab();
        target = null;
        resolved = false;
    }
}
