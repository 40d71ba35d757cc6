/*
 * Turns a thrown charge into a single area event at the block it occupies on impact. There it
 * deploys a radius-10 suppression field, sends a ring effect of the same radius, bursts two
 * particle kinds and plays two sounds, then calls m_146870_ as the last step. Only the server
 * instance does any of this after the parent's impact handling.
 */
package com.fenroria.worldparasite.entity;

import com.fenroria.worldparasite.network.WorldFxPacket;
import com.fenroria.worldparasite.registry.ModEntities;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.world.SuppressionField;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown Suppression Charge. On impact it deploys a suppression field
 * ({@link SuppressionField#deploy}, radius 10) around the landing spot.
 */
public class SuppressionChargeEntity extends ThrowableItemProjectile {

    /**
     * Takes the entity type as given, while the thrower form below fixes it to the registered
     * charge type.
     */
    public SuppressionChargeEntity(EntityType<? extends SuppressionChargeEntity> type, Level level) {
        super(type, level);
    }

    public SuppressionChargeEntity(Level level, LivingEntity thrower) {
        super(ModEntities.SUPPRESSION_CHARGE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SUPPRESSION_CHARGE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Returns on the client only after the parent handling has run, so the field is deployed
        // server side; this check is also what makes the cast below hold.
        if (m_9236_().f_46443_) return;
        ServerLevel server = (ServerLevel) m_9236_();
        BlockPos center = m_20183_();

        // Deploy the field at the impact point, then play the detonation effects.
        SuppressionField.deploy(server, center, 10);
        WorldFxPacket.ring(server, Vec3.m_82512_(center), 10.0F, 0.9F, 0xA8FFE0);
        // Effects sit at the block's middle: a charge in block (10, 64, -3) bursts at (10.5, 64.5,
        // -2.5), with 80 particles spread 3, 1.5, 3 around it and 40 more on the next call.
        server.m_8767_(ParticleTypes.f_123810_, center.m_123341_() + 0.5, center.m_123342_() + 0.5,
                center.m_123343_() + 0.5, 80, 3.0, 1.5, 3.0, 0.05);
        server.m_8767_(ParticleTypes.f_175827_, center.m_123341_() + 0.5, center.m_123342_() + 0.5,
                center.m_123343_() + 0.5, 40, 3.0, 1.5, 3.0, 0.0);
        server.m_5594_(null, center, SoundEvents.f_12436_, SoundSource.NEUTRAL, 1.0F, 0.7F);
        server.m_5594_(null, center, SoundEvents.f_11736_, SoundSource.NEUTRAL, 0.6F, 1.6F);
        // Runs after every effect, and those took their position from center, which was captured
        // before this call.
        m_146870_();
    }
}
