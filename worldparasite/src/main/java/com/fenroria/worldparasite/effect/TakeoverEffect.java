package com.fenroria.worldparasite.effect;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.registry.ModEffects;
import com.fenroria.worldparasite.registry.ModParticles;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Takeover — a harmful, stacking parasitic effect. It slows the victim and weakens
 * their attacks, and every {@code 40} ticks puffs parasite spores around them on the
 * server. Reapplying it adds levels up to {@link #MAX_LEVEL}.
 */
public class TakeoverEffect extends MobEffect {

    /** Highest amplifier the effect can reach. */
    public static final int MAX_LEVEL = 2;
    /**
     * Fixed UUID strings give the two modifiers registered in the constructor a constant identity;
     * changing one changes that modifier's identity.
     */
    private static final String SPEED_UUID = "5b6e0f9a-1c2d-4e3f-8a7b-9c0d1e2f3a4b";
    private static final String ATTACK_UUID = "6c7f10ab-2d3e-4f40-9b8c-0d1e2f3a4b5c";

    public TakeoverEffect() {
        super(MobEffectCategory.HARMFUL, 0x7B1FA2);
        // MULTIPLY_TOTAL with -0.10 scales the final value by 0.9, so a value of 0.25 becomes
        // 0.225.
        m_19472_(Attributes.f_22279_,
                SPEED_UUID, -0.10, AttributeModifier.Operation.MULTIPLY_TOTAL);
        m_19472_(Attributes.f_22281_,
                ATTACK_UUID, -1.0, AttributeModifier.Operation.ADDITION);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // True only when duration is a multiple of 40, so the spore puff runs once every 40 ticks.
        return duration % 40 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Particles are spawned only through the server level; anywhere else this does nothing.
        if (!(entity.m_9236_() instanceof ServerLevel sl)) return;
        // Spore puff at the victim's eye height.
        sl.m_8767_(ModParticles.PARASITE_SPORE.get(),
                entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), 4, 0.3, 0.3, 0.3, 0.01);
    }

    /** Add takeover levels to a victim, keeping the longer of the current and the new duration. */
    public static void afflict(LivingEntity target, int addLevels, int durationTicks) {
        if (!canAfflict(target)) return;
        MobEffect eff = ModEffects.TAKEOVER.get();
        MobEffectInstance cur = target.m_21124_(eff);
        // Amplifiers start at 0, so a new victim with addLevels 1 gets level 0; an existing level
        // 1 plus 2 is capped at MAX_LEVEL 2.
        int newAmp = cur != null ? Math.min(MAX_LEVEL, cur.m_19564_() + addLevels)
                                 : Math.min(MAX_LEVEL, addLevels - 1);
        // A shorter reapplication never cuts an existing takeover short.
        int dur = cur != null ? Math.max(cur.m_19557_(), durationTicks) : durationTicks;
        target.m_7292_(new MobEffectInstance(eff, dur, newAmp));
    }

    /**
     * Whether a takeover can be started on {@code target} right now. Refuses on the
     * client, dead and parasitic targets, creative/spectator players, and players who
     * already carry a parasite or are immune to corruption.
     */
    public static boolean canAfflict(LivingEntity target) {
        if (target.m_9236_().f_46443_ || !target.m_6084_()) return false;
        if (ParasiteMob.isParasitic(target)) return false;
        if (target instanceof Player player) {
            if (player.m_7500_() || player.m_5833_()) return false;
            ParasiteData d = ParasiteCapability.get(player);
            // Players with no capability data can still be afflicted.
            if (d != null && (d.hasParasite() || d.hasCorruptionImmunity())) return false;
        }
        return true;
    }
}
