/*
 * Attaches the parasite and journal capabilities to every Player, copies both across
 * PlayerEvent.Clone, and runs per-tick parasite logic for server players. Each END-phase tick
 * first counts down corruption immunity, strips containment suit pieces from hosts and tops up
 * immunity for full-suit wearers, then every 60 ticks assimilates around a player standing in or
 * on corruption. Hosts advance counters, run the ApHostManager and ApCoreManager ticks, record a
 * safe position and sync once per second. Non-hosts without immunity get corruption effects
 * instead, and the static ParasiteWorldData.CORRUPTION_PRESENT flag gates both corruption checks.
 */
package com.fenroria.worldparasite.event;

import com.fenroria.worldparasite.WorldParasite;
import com.fenroria.worldparasite.capability.JournalCapability;
import com.fenroria.worldparasite.capability.JournalCapabilityProvider;
import com.fenroria.worldparasite.capability.JournalData;
import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteCapabilityProvider;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.item.CorruptionArmorMaterial;
import com.fenroria.worldparasite.network.ParasiteSyncPacket;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.world.ApCoreManager;
import com.fenroria.worldparasite.world.ApHostManager;
import com.fenroria.worldparasite.world.AssimilationManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Capability attach/clone and per-tick parasite handling for players.
 */
@Mod.EventBusSubscriber(modid = "worldparasite")
public final class ParasitePlayerEvents {

    private ParasitePlayerEvents() {}

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (!(event.getObject() instanceof Player)) return;
        // Only players get these capabilities.
        event.addCapability(WorldParasite.id("parasite"), new ParasiteCapabilityProvider());
        event.addCapability(WorldParasite.id("journal"), new JournalCapabilityProvider());
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // revive the old player's capabilities so their data can be copied, then release them
        event.getOriginal().reviveCaps();
        // Each capability is copied only when both the old and the new copy resolve; if either is
        // null, that data starts fresh on the new player.
        ParasiteData oldData = ParasiteCapability.get(event.getOriginal());
        ParasiteData newData = ParasiteCapability.get(event.getEntity());
        if (oldData != null && newData != null) newData.copyFrom(oldData);
        JournalData oldJournal = JournalCapability.get(event.getOriginal());
        JournalData newJournal = JournalCapability.get(event.getEntity());
        if (oldJournal != null && newJournal != null) newJournal.copyFrom(oldJournal);
        // invalidateCaps must come after both copies; calling it earlier would leave the old data
        // unreadable.
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so counters and immunity change once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().f_46443_) return;
        ServerLevel level = (ServerLevel) player.m_9236_();

        ParasiteData data = ParasiteCapability.get(player);
        if (data == null) return;

        // Immunity drops by one per tick and stops at 0, e.g. a value of 40 lasts 40 ticks after
        // the suit comes off.
        if (data.getCorruptionImmunityTicks() > 0) {
            data.setCorruptionImmunityTicks(data.getCorruptionImmunityTicks() - 1);
        }
        // Ejection runs before the full-suit check below, so a host's suit is already gone when
        // that check runs and never refreshes immunity.
        if (data.hasParasite()) ejectContainmentSuit(player);

        // A full containment suit keeps a small refreshed immunity buffer, so taking it off
        // still leaves a moment before exposure.
        if (wearsFullContainmentSuit(player)) {
            // Math.max keeps a larger existing immunity from being cut to 40 while topping it up
            // each tick.
            data.setCorruptionImmunityTicks(Math.max(data.getCorruptionImmunityTicks(), 40));
        }

        // Standing in or on corruption periodically triggers assimilation around the player.
        if (ParasiteWorldData.CORRUPTION_PRESENT && player.f_19797_ % 60 == 0) {
            // Both the block under the player and the block at the player's position are tested,
            // so standing on corruption or inside it counts; this runs for hosts and non-hosts
            // alike.
            BlockPos at = player.m_20183_();
            if (BlockCorruptionMap.isParasite(level.m_8055_(at.m_7495_()).m_60734_())
                    || BlockCorruptionMap.isParasite(level.m_8055_(at).m_60734_())) {
                AssimilationManager.assimilateInCorruption(
                        level, player.m_20185_(), player.m_20186_(), player.m_20189_(), 10, 3);
            }
        }

        if (data.hasParasite()) {
            // tickCounters sits outside the try, so an exception from it is not caught by the
            // handler below.
            data.tickCounters();
            // Manager exceptions are logged and swallowed so the rest of the player tick still
            // runs; if ApHostManager.tick throws, ApCoreManager.tick is skipped for that tick.
            try {
                ApHostManager.tick(level, player, data);
                ApCoreManager.tick(level, player, data);
            } catch (Exception e) {
                WorldParasite.LOGGER.error("[World Parasite] Error in AP host tick", e);
            }
            // The safe position changes only when both checks pass, so it keeps the last spot that
            // qualified.
            if (player.m_20096_() && !player.m_20069_()) {
                data.setLastSafePosition(player.m_20183_());
            }
            // sync to the client once per second
            if (player.f_19797_ % 20 == 0) ParasiteSyncPacket.sync(player);
        } else if (!data.hasCorruptionImmunity()) {
            // Non-hosts with immunity, including anyone in a full suit, skip corruption danger
            // entirely.
            applyCorruptionDanger(level, player);
        }
    }

    /** A parasite host can't wear containment suit pieces; they go back to the inventory or
     *  are dropped if it is full. */
    private static void ejectContainmentSuit(ServerPlayer player) {
        // One flag covers all four slots, so stripping several pieces shows a single message.
        boolean ejected = false;
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack worn = player.m_6844_(slot);
            if (worn.m_41720_() instanceof ArmorItem armor && armor.m_40401_() == CorruptionArmorMaterial.CONTAINMENT) {
                // The slot is emptied before the stack is handed back, so the piece isn't doubled;
                // when m_36054_ returns false the stack goes to m_36176_ instead.
                player.m_8061_(slot, ItemStack.f_41583_);
                if (!player.m_150109_().m_36054_(worn)) player.m_36176_(worn, false);
                ejected = true;
            }
        }
        if (ejected) player.m_5661_(Component.m_237113_("The parasite recoils from the containment suit — you can't keep it on.").m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    private static boolean wearsFullContainmentSuit(ServerPlayer player) {
        // The first slot without a containment ArmorItem returns false, so all four pieces must
        // match.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (!(player.m_6844_(slot).m_41720_() instanceof ArmorItem armor) || armor.m_40401_() != CorruptionArmorMaterial.CONTAINMENT) return false;
        }
        return true;
    }

    /** Standing in or on corruption without a parasite or immunity applies harmful effects and
     *  occasional damage, checked once per second. */
    private static void applyCorruptionDanger(ServerLevel level, ServerPlayer player) {
        // The checks run cheapest first: the global flag, the player state, then the
        // once-per-second tick test, all before any block lookups.
        if (!ParasiteWorldData.CORRUPTION_PRESENT) return;
        if (player.m_7500_() || player.m_5833_()) return;
        if (player.f_19797_ % 20 != 0) return;

        BlockPos feet = player.m_20183_();
        boolean inCorruption = BlockCorruptionMap.isParasite(level.m_8055_(feet.m_7495_()).m_60734_())
                || BlockCorruptionMap.isParasite(level.m_8055_(feet).m_60734_());
        if (!inCorruption) return;

        // The three effects last 60, 80 and 40 ticks and are reapplied every second while the
        // player stays in corruption, so they keep running until the player leaves.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 0, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 80, 0, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, true));
        // The 1 point of damage lands only on checks where the random draw is 0, so it is
        // occasional rather than every second.
        if (player.m_217043_().m_188503_(3) == 0) {
            player.m_6469_(level.m_269111_().m_269425_(), 1f);
        }
    }
}
