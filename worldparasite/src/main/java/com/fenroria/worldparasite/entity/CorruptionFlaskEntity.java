package com.fenroria.worldparasite.entity;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.registry.ModEntities;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/**
 * Thrown cleansing flask. On impact it reverts the corrupted area around it, grants nearby players
 * corruption immunity and hurts parasitic mobs caught in the splash.
 */
public class CorruptionFlaskEntity extends ThrowableItemProjectile {

    /** Corruption immunity granted to players inside the splash. */
    private static final int IMMUNITY_TICKS = 600; // 30s

    /** Revert extent around the impact point (horizontal, vertical). */
    private static final int AREA_XZ = 2;
    private static final int AREA_Y = 2;

    /**
     * Radius of the splash box built around the impact position. The same box is used for the
     * player pass and for the mob pass.
     */
    private static final double SPLASH_RADIUS = 3.0;

    public CorruptionFlaskEntity(EntityType<? extends CorruptionFlaskEntity> type, Level level) {
        super(type, level);
    }

    public CorruptionFlaskEntity(Level level, LivingEntity thrower) {
        super(ModEntities.CORRUPTION_FLASK.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.CLEANSING_BREW.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Guard for the ServerLevel cast below. When it returns early, the entity is not removed
        // by this method.
        if (m_9236_().f_46443_) {
            return;
        }
        ServerLevel level = (ServerLevel) m_9236_();
        BlockPos center = m_20183_();

        // Revert the corrupted area around the impact point.
        ParasiteWorldData data = ParasiteWorldData.get(level);
        // The revert runs before the player and mob passes. It covers AREA_XZ horizontally and
        // AREA_Y vertically around the impact position.
        data.revertArea(level, center, AREA_XZ, AREA_Y, 125);

        // Impact effects: cleansing immunity window (players), magic damage (parasitic mobs), and a particle burst.
        AABB box = new AABB(center).m_82400_(SPLASH_RADIUS);
        // Players without the capability are skipped. Each splash sets the immunity to
        // IMMUNITY_TICKS rather than adding to it.
        for (Player player : level.m_45976_(Player.class, box)) {
            ParasiteData d = ParasiteCapability.get(player);
            if (d != null) {
                d.setCorruptionImmunityTicks(IMMUNITY_TICKS);
            }
        }
        // Every entity in the box that passes ParasiteMob.isParasitic takes a flat 6.0, with no
        // falloff for distance.
        for (LivingEntity living : level.m_6443_(LivingEntity.class, box, ParasiteMob::isParasitic)) {
            living.m_6469_(level.m_269111_().m_269425_(), 6.0F);
        }

        level.m_8767_(ParticleTypes.f_123810_, center.m_123341_() + 0.5, center.m_123342_() + 0.5,
                center.m_123343_() + 0.5, 60, 2.0, 1.0, 2.0, 0.04);
        level.m_8767_(ParticleTypes.f_175827_, center.m_123341_() + 0.5, center.m_123342_() + 0.5,
                center.m_123343_() + 0.5, 24, 2.0, 1.0, 2.0, 0.0);
        level.m_5594_(null, center, SoundEvents.f_12436_, SoundSource.NEUTRAL, 1.0F, 1.2F);
        // Removal comes last, after the position has been read for the area, the box, the
        // particles and the sound.
        m_146870_();
    }
}
