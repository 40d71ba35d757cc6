package com.fenroria.worldparasite.event;

import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ProgenitorEntity;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.Fx;
import com.fenroria.worldparasite.world.ApSpreadData;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Two parasite behaviors on living entities:
 *
 * <ul>
 *   <li><b>World-event faction death:</b> WP-faction mobs (except the Progenitor) vanish while
 *       the WP is dying, and AP-faction mobs vanish while the AP ending runs.</li>
 *   <li><b>Corrupted water damage:</b> water creatures standing in a corrupted water block
 *       take damage once per second.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "worldparasite")
public final class ParasiteMobEvents {

    private ParasiteMobEvents() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity e = event.getEntity();
        // Only server levels are handled.
        if (!(e.m_9236_() instanceof ServerLevel level)) return;

        // The flags are read once, so every check in this tick sees the same values.
        boolean wpDying = ParasiteWorldData.WP_DYING;
        boolean apEnding = ApSpreadData.AP_ENDING;

        // The Progenitor is exempt from this removal.
        if (wpDying && ParasiteMob.isWpFaction(e) && !(e instanceof ProgenitorEntity)) {
            corruptionDeath(level, e);
            // The return keeps the water check off an entity that has just been removed.
            return;
        }

        if (apEnding && ParasiteMob.isApFaction(e)) {
            corruptionDeath(level, e);
            // The return keeps the water check off an entity that has just been removed.
            return;
        }

        // Corrupted water attrition, checked once per second.
        if (ParasiteWorldData.CORRUPTION_PRESENT && e instanceof WaterAnimal && e.f_19797_ % 20 == 0
                && e.m_6084_() && level.m_8055_(e.m_20183_()).m_60713_(ModBlocks.CORRUPTED_WATER_BLOCK.get())) {
            e.m_6469_(level.m_269111_().m_269425_(), 3f);
            Fx.particles(level, ModParticles.CORRUPTION.get(), e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_(),
                    4, 0.2, 0.2, 0.2, 0.01);
        }
    }

    /**
     * Removes the entity outright instead of damaging it, unlike CorruptionLethalEvents.
     */
    private static void corruptionDeath(ServerLevel level, LivingEntity e) {
        Fx.particles(level, ModParticles.CORRUPTION.get(), e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_(),
                24, 0.3, 0.4, 0.3, 0.03);
        // clear the assimilation tags before removal
        e.getPersistentData().m_128379_("worldparasite_assimilated", false);
        e.getPersistentData().m_128379_("worldparasite_ap_assimilated", false);
        e.m_146870_(); // no drops, no death animation — just gone
    }
}
