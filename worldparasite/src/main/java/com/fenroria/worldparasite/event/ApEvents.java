package com.fenroria.worldparasite.event;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.world.ApCoreManager;
import com.fenroria.worldparasite.world.AssimilationManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * AP world-event reactions that don't fit the other handler classes.
 *
 * <p>Assimilated creatures have a one-in-two chance to drop assimilated matter, and a parasite
 * host who kills one gains AP growth. Deaths of a host in core form (or while the victory
 * sequence plays) are passed on to {@link ApCoreManager#onHostDeath}.
 */
@Mod.EventBusSubscriber(modid = "worldparasite")
public final class ApEvents {

    private ApEvents() {}

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntity();
        // Client-side levels and creatures that are not assimilated are ignored, so such a death
        // gives neither the drop nor the AP reward.
        if (dead.m_9236_().f_46443_ || !AssimilationManager.isAssimilated(dead)) return;

        if (dead.m_217043_().m_188501_() < 0.5f) {
            int count = 1 + dead.m_217043_().m_188503_(2);
            event.getDrops().add(new ItemEntity(dead.m_9236_(), dead.m_20185_(), dead.m_20186_(), dead.m_20189_(),
                    new ItemStack(ModItems.ASSIMILATED_MATTER.get(), count)));
        }

        // The reward does not depend on the drop roll above, so a host is fed even when nothing
        // drops.
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            ParasiteData data = ParasiteCapability.get(killer);
            // Killers without parasite data or without a parasite get nothing.
            if (data != null && data.hasParasite()) {
                // a host killing an assimilated creature feeds its parasite and resets starvation
                data.addApGrowth(80);
                data.setApStarve(0);
            }
        }
    }

    /** Only concerns hosts in core form or while the victory sequence is playing. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Other deaths are left alone here; the lava cure for hosts is handled in
        // ParasiteDamageEvents.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        ParasiteData data = ParasiteCapability.get(player);
        if (data == null) return;
        // A host who is neither in core form nor playing the victory sequence dies normally.
        if (!data.isCoreForm() && !data.isVictoryPlaying()) return;

        ApCoreManager.onHostDeath(level, player, data);
    }
}
