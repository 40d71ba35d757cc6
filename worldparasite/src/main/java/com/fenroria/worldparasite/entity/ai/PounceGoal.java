package com.fenroria.worldparasite.entity.ai;

import com.fenroria.worldparasite.entity.parasite.ParasiteMob;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Pounce at a visible target 3–9 blocks away.
 *
 * <p>A rare roll launches the mob toward the target; if it comes within 2 blocks mid-air it strikes
 * once and knocks the target back. The leap ends on landing or after {@link #MAX_AIR_TICKS}, then
 * the goal cools down.
 */
public class PounceGoal extends Goal {

    /**
     * Squared, so these are compared with m_20280_ directly: 3 to 9 blocks.
     */
    private static final double MIN_RANGE_SQR = 3.0 * 3.0;
    private static final double MAX_RANGE_SQR = 9.0 * 9.0;
    private static final int COOLDOWN = 70;
    /** Abort the leap once it has run this long. */
    private static final int MAX_AIR_TICKS = 30;

    private final ParasiteMob mob;
    private LivingEntity target;
    private int cooldown;
    private int airTicks;
    private boolean struck;

    public PounceGoal(ParasiteMob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        // Drains only while this check is polled, one per call.
        if (cooldown > 0) { cooldown--; return false; }
        LivingEntity t = mob.m_5448_();
        if (t == null || !t.m_6084_() || !mob.m_20096_()) return false;
        double d = mob.m_20280_(t);
        if (d < MIN_RANGE_SQR || d > MAX_RANGE_SQR || !mob.m_21574_().m_148306_(t)) return false;

        // Rare — one roll in eight.
        return mob.m_217043_().m_188503_(8) == 0;
    }

    @Override
    public boolean m_8045_() {
        // The leap ends on ground contact, target death or 30 airborne ticks, whichever comes
        // first.
        return target != null && target.m_6084_() && airTicks < MAX_AIR_TICKS && !mob.m_20096_();
    }

    @Override
    public void m_8056_() {
        this.target = mob.m_5448_();
        this.airTicks = 0;
        this.struck = false;
        mob.m_21573_().m_26573_();
        Vec3 dir = new Vec3(target.m_20185_() - mob.m_20185_(), 0, target.m_20189_() - mob.m_20189_());
        // A target straight above leaves dir at zero, so the leap goes straight up with 0.5 only.
        if (dir.m_82556_() > 1.0E-4) dir = dir.m_82541_();
        mob.m_20334_(dir.f_82479_ * 0.85, 0.5, dir.f_82481_ * 0.85);
        mob.f_19812_ = true;
        mob.m_21563_().m_24960_(target, 30.0f, 30.0f);
        mob.m_5496_(SoundEvents.f_12432_, 1.0f, 1.4f);
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        airTicks++;
        // airTicks advances even without a target, so the 30-tick limit still applies.
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0f, 30.0f);
        // Squared 2-block reach. struck limits the hit to one per leap.
        if (!struck && mob.m_20280_(target) <= 2.0 * 2.0) {
            struck = true;
            float damage = (float) (mob.m_21133_(Attributes.f_22281_) + 2.0);
            target.m_6469_(mob.m_269291_().m_269333_(mob), damage);
            Vec3 kick = target.m_20182_().m_82546_(mob.m_20182_());
            // kick is not normalized, so knockback grows with distance: at 2 blocks apart it is up
            // to 0.5 horizontally.
            target.m_5997_(kick.f_82479_ * 0.25, 0.4, kick.f_82481_ * 0.25);
        }
    }

    @Override
    public void m_8041_() {
        // Every end, whether it hit or not, costs the full 70 ticks.
        cooldown = COOLDOWN;
        target = null;
    }
}
