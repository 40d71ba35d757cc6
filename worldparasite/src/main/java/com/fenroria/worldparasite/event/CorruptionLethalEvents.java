package com.fenroria.worldparasite.event;

import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.world.ApSpreadData;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Guarantees every surviving WP- or AP-faction mob actually dies when the corresponding ending
 * is underway; each mob is killed on its next living tick.
 */
@Mod.EventBusSubscriber(modid = "worldparasite")
public final class CorruptionLethalEvents {

    private CorruptionLethalEvents() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity e = event.getEntity();
        // The same check runs again after the damage to decide whether removal is still needed.
        if (e.m_9236_().f_46443_ || !e.m_6084_()) return;

        if (ParasiteWorldData.WP_DYING && ParasiteMob.isWpFaction(e)) {
            killByCorruption(e);
            // The return means a mob in both factions is handled only once per tick.
            return;
        }
        if (ApSpreadData.AP_ENDING && ParasiteMob.isApFaction(e)) {
            killByCorruption(e);
        }
    }

    private static void killByCorruption(LivingEntity e) {
        if (e.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ModParticles.CORRUPTION.get(), e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(),
                    8, 0.3, 0.4, 0.3, 0.02);
        }
        // huge finite damage
        e.m_6469_(e.m_269291_().m_269425_(), e.m_21233_() * 2f + 100f);
        if (e.m_6084_()) e.m_146870_(); // in case it survives the damage
    }
}
