package com.fenroria.worldparasite.entity.ai;

import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.registry.ModParticles;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Charge attack. {@link #m_8036_} waits for a target between 4 and 13 blocks away in line of sight while
 * the mob stands on the ground. Once started it holds still for a short wind-up, then dashes along a
 * direction locked at the end of the wind-up, so the rush can't be steered. The first attackable entity its
 * body reaches during the rush is struck for boosted damage and knocked back. A long cooldown follows.
 */
public class ChargeGoal extends Goal {

    /** Only charge targets within this distance band. */
    private static final double MIN_RANGE_SQR = 16.0;   // 4 blocks
    /**
     * The bounds are squared distances: 16 = 4², 169 = 13².
     */
    private static final double MAX_RANGE_SQR = 169.0;   //13 blocks
    /** Wind-up before the rush. */
    private static final int WINDUP = 18;
    /** Rush length in ticks. */
    private static final int MAX_CHARGE = 24;
    /**
     * Counts down only through start checks, and is set on every stop.
     */
    private static final int COOLDOWN = 160;
    /** Horizontal speed during the rush. */
    private static final double CHARGE_SPEED = 0.62;

    private final ParasiteMob brute;
    private LivingEntity target;
    /** Locked charge direction (XZ unit vector), so the rush can't be steered mid-dash. */
    private net.minecraft.world.phys.Vec3 dir = net.minecraft.world.phys.Vec3.f_82478_;
    private int windup;
    private int charge;
    private int cooldown;
    private boolean hit;

    public ChargeGoal(ParasiteMob brute) {
        this.brute = brute;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        LivingEntity t = brute.m_5448_();
        if (t == null || !t.m_6084_() || !brute.m_20096_()) 
            return false;
        double d = brute.m_20280_(t);
        return d >= MIN_RANGE_SQR && d <= MAX_RANGE_SQR && brute.m_21574_().m_148306_(t);
    }

    @Override
    public boolean m_8045_() {
        // The goal continues through the wind-up, then until charge reaches MAX_CHARGE. A hit does
        // not end the rush early.
        return target != null && target.m_6084_() && (windup > 0 || charge < MAX_CHARGE);
    }

    @Override
    public void m_8056_() {
        target = brute.m_5448_();
        windup = WINDUP;
        charge = 0;
        // Reset for each charge, so every rush can strike once.
        hit = false;
        brute.m_21573_().m_26573_();
        // The wind-up growl
        brute.m_5496_(SoundEvents.f_12363_, 1.0F, 1.2F);
    }

    // Ticked every game tick so the wind-up and rush timing stays exact.

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (target == null) 
                return;
        brute.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (windup > 0) {
            windup--;
            brute.m_21573_().m_26573_(); // held still during the wind-up
            // Horizontal motion is scaled by 0.4 each wind-up tick while vertical motion is kept,
            // so the mob still falls.
            brute.m_20256_(brute.m_20184_().m_82542_(0.4, 1.0, 0.4));
            if (brute.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ModParticles.CORRUPTION.get(), brute.m_20185_(), brute.m_20186_() + 0.3, brute.m_20189_(),
                        2, 0.4, 0.2, 0.4, 0.02);
            }
            if (windup == 0) { // Lock the charge line at the very end of the wind-up, toward the target.
                var to = new net.minecraft.world.phys.Vec3(target.m_20185_() - brute.m_20185_(), 0,
                        target.m_20189_() - brute.m_20189_());
                // A target almost straight above or below leaves a horizontal vector too short to
                // normalise (length under 0.01). In that case the facing direction flattened to XZ
                // is used.
                dir = to.m_82556_() > 1.0E-4 ? to.m_82541_() : brute.m_20154_().m_82542_(1, 0, 1).m_82541_();
                brute.m_5496_(SoundEvents.f_12362_, 1.0F, 1.5F);
            }
            return;
        }

        // Rush along the locked line, keeping the vertical motion so gravity still applies.
        charge++;
        // Set rather than added each tick, so 24 ticks at 0.62 give roughly 15 blocks of
        // horizontal travel when unobstructed.
        brute.m_20334_(dir.f_82479_ * CHARGE_SPEED, brute.m_20184_().f_82480_, dir.f_82481_ * CHARGE_SPEED);
        brute.f_19812_ = true;
        if (!hit) {
            // Only the first match within 1.2 of the body is struck. The break and the hit flag
            // keep the rest of the rush harmless.
            for (LivingEntity e : brute.m_9236_().m_6443_(LivingEntity.class,
                    brute.m_20191_().m_82400_(1.2), c -> c != brute && brute.m_6779_(c))) {
                hit = true;
                // Damage is the attribute value read here plus 3.0.
                float dmg = (float) (brute.m_21133_(Attributes.f_22281_) + 3.0);
                e.m_6469_(brute.m_269291_().m_269333_(brute), dmg);
                var push = e.m_20182_().m_82546_(brute.m_20182_());
                // Normalised when long enough, so the knockback does not grow with distance. When
                // the two positions coincide, only the 0.5 lift applies.
                if (push.m_82556_() > 1.0E-4) {
                    push = push.m_82541_();
                }
                e.m_5997_(push.f_82479_ * 1.1, 0.5, push.f_82481_ * 1.1);
                if (brute.m_9236_() instanceof ServerLevel sl) {
                    sl.m_5594_(null, brute.m_20183_(), SoundEvents.f_12357_, SoundSource.HOSTILE, 1.0F,
                            0.9F);
                }
                break;
            }
        }
    }

    @Override
    public void m_8041_() {
        cooldown = COOLDOWN;
        target = null;
        // Reset, so a later run locks a fresh line at the end of its own wind-up.
        dir = net.minecraft.world.phys.Vec3.f_82478_;
        // Keeps 20% of the horizontal speed on stop, cutting the slide after the rush, and leaves
        // vertical motion untouched.
        brute.m_20256_(brute.m_20184_().m_82542_(0.2, 1.0, 0.2));
    }

}
