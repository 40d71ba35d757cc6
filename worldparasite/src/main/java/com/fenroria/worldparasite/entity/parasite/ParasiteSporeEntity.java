/*
 * Projectile that ranged parasite mobs spawn in m_6504_. It is drawn as the ASSIMILATED_MATTER
 * item. On hitting a living entity it deals 4 damage and applies two timed effects, and on any hit
 * it sends corruption particles and removes itself, all on the server only.
 */
package com.fenroria.worldparasite.entity.parasite;

import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.registry.ModParticles;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Parasitic gel globule fired by ranged parasite mobs. */
public class ParasiteSporeEntity extends ThrowableItemProjectile {

    /**
     * Constructor taking only a type and a level, with no shooter set.
     */
    public ParasiteSporeEntity(EntityType<? extends ParasiteSporeEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Used by ParasiteMob to fire a spore; the entity type always comes from
     * ModParasiteMobs.SPORE.
     */
    public ParasiteSporeEntity(Level level, LivingEntity shooter) {
        super(ModParasiteMobs.SPORE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.ASSIMILATED_MATTER.get();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Non-living entities take nothing beyond what super does.
        if (!m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity victim) {
            victim.m_6469_(m_269291_().m_269425_(), 4.0f);
            // One effect lasts 100 ticks and the other 60, both at amplifier 0.
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0));
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The level is cast to ServerLevel only inside this server-side branch.
        if (!m_9236_().f_46443_) {
            ((ServerLevel) m_9236_()).m_8767_(ModParticles.CORRUPTION.get(),
                    m_20185_(), m_20186_(), m_20189_(), 16, 0.3, 0.3, 0.3, 0.05);
            // Removal comes after the particles, so each spore is used up on its first hit.
            m_146870_();
        }
    }
}
