package com.fenroria.worldparasite.entity.ai;

import com.fenroria.worldparasite.entity.parasite.LurkerEntity;
import com.fenroria.worldparasite.registry.ModParticles;

import java.util.EnumSet;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The Lurker's burrow ambush. {@link #m_8036_} waits for a target between 6 and 24 blocks away while the
 * Lurker stands on the ground. Once started the Lurker burrows and moves toward the target under the
 * surface, kicking up block and corruption particles. It erupts when the bury time runs out, the target
 * comes within ~2.6 blocks, or the goal is stopped otherwise: a corruption burst that damages and knocks up
 * the prey if it is within 3 blocks.
 *
 * The burrowed state is kept on the entity through {@code setBurrowed}.
 */
public class BurrowAmbushGoal extends Goal {

    /** Bury duration cap — ~4 seconds at 20 tps. */
    private static final int MAX_TICKS = 80;

    /** Lockout after an eruption. */
    private static final int COOLDOWN = 200;

    /** Only ambush targets within this distance band. */
    private static final double MIN_RANGE_SQR = 36.0;   // 6 blocks
    /**
     * The bounds are squared distances: 36 = 6², 576 = 24².
     */
    private static final double MAX_RANGE_SQR = 576.0;  // 24 blocks

    /** Rise when the target comes this close. */
    private static final double SURFACE_RANGE_SQR = 6.760000000000001; // ~2.6 blocks

    private final LurkerEntity lurker;
    private LivingEntity target;
    private int ticks;
    private int cooldown;

    public BurrowAmbushGoal(LurkerEntity lurker) {
        this.lurker = lurker;
        // Owns movement and look while burrowed: the tick keeps the head on the target.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // The cooldown counts down only through start checks.
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        LivingEntity t = lurker.m_5448_();
        if (t == null || !t.m_6084_() || !lurker.m_20096_()) 
            return false;
        double d = lurker.m_20280_(t);
        return d >= MIN_RANGE_SQR && d <= MAX_RANGE_SQR;
    }

    @Override
    public boolean m_8045_() {
        // The target is captured at start, so retargeting does not steer the burrow. Any failing
        // term stops the goal, and the stop step always erupts.
        return lurker.isBurrowed() && target != null && target.m_6084_() && ticks < MAX_TICKS
                && lurker.m_20280_(target) > SURFACE_RANGE_SQR;
    }

    @Override
    public void m_8056_() {
        target = lurker.m_5448_();
        ticks = 0;
        // Navigation is stopped before burrowing, so an old path does not compete with the
        // per-tick move toward the target.
        lurker.m_21573_().m_26573_();
        lurker.setBurrowed(true);
        // Entering the ground.
        lurker.m_5496_(SoundEvents.f_144206_, 1.0F, 0.6F);
    }

    @Override
    public void m_8037_() {
        // Counted before the null check, so the MAX_TICKS cap still applies if the target is gone.
        ticks++;
        if (target == null)
             return;
        lurker.m_21563_().m_24960_(target, 30.0F, 30.0F);
        lurker.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.5);

        if (lurker.m_9236_() instanceof ServerLevel level) {
            BlockState under = level.m_8055_(lurker.m_20183_().m_7495_());
            if (!under.m_60795_()) {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, under), lurker.m_20185_(),
                        lurker.m_20186_() + 0.1, lurker.m_20189_(), 6, 0.3, 0.05, 0.3, 0.02);
            }
            level.m_8767_(ModParticles.CORRUPTION.get(), lurker.m_20185_(), lurker.m_20186_() + 0.1,
                    lurker.m_20189_(), 2, 0.3, 0.05, 0.3, 0.01);
        }
    }

    @Override
    public void m_8041_() {
        // erupt must run before target is cleared, because it reads target as the prey.
        erupt();
        cooldown = COOLDOWN;
        target = null;
    }

    /** Surface and strike the prey if it is within 3 blocks. */
    private void erupt() {
        LivingEntity prey = target;
        lurker.setBurrowed(false);
        if (lurker.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ModParticles.CORRUPTION.get(), lurker.m_20185_(), lurker.m_20186_() + 0.4,
                    lurker.m_20189_(), 40, 0.6, 0.4, 0.6, 0.15);
            level.m_5594_(null, lurker.m_20183_(), SoundEvents.f_271438_, SoundSource.HOSTILE, 1.0F,
                    0.7F);
            // 9.0 = 3². The distance is checked again because the goal can also stop on timeout or
            // by interruption, with the prey anywhere.
            if (prey != null && prey.m_6084_() && lurker.m_20280_(prey) <= 9.0) {
                prey.m_6469_(lurker.m_269291_().m_269333_(lurker), 4.0F);
                Vec3 push = prey.m_20182_().m_82546_(lurker.m_20182_());
                // The push is not normalised. Prey 2 blocks east gets (0.4, 0.45, 0), so farther
                // prey is thrown harder sideways.
                prey.m_5997_(push.f_82479_ * 0.2, 0.45, push.f_82481_ * 0.2);
                lurker.m_6710_(prey);
            }
        }
    }
}
