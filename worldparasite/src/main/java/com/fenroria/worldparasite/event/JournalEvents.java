/*
 * Keeps each player's creature journal filled and mirrored to the client. Every 20 server ticks,
 * onServerTick finds the ParasiteMob entities in an area around each player, records their
 * definition ids in the player's JournalData and shows one notice per new entry. If anything was
 * added, the whole discovered set is sent to the client, and a completion message, sound and
 * particles play once the set is at least as large as the number of ParasiteMobType constants.
 * onLogin sends the same full set at login, so the client starts from the saved state.
 */
package com.fenroria.worldparasite.event;

import com.fenroria.worldparasite.capability.JournalCapability;
import com.fenroria.worldparasite.capability.JournalData;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;
import com.fenroria.worldparasite.network.JournalSyncPacket;
import com.fenroria.worldparasite.network.ModPackets;
import com.fenroria.worldparasite.util.Fx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "worldparasite")
public final class JournalEvents {

    /**
     * Distance handed to the bounding-box call that sets each player's scan area; raising it
     * widens the search that every scan performs for every player.
     */
    private static final double SCAN_RADIUS = 24;

    private JournalEvents() {}

    /** Proximity auto-discovery of parasite mobs near each player, run once per second
     *  (every 20 server ticks). */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each server tick runs the scan at most once rather
        // than twice.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Only counter values that are multiples of 20 pass, e.g. 0, 20 and 40, which gives the
        // once-per-second rate; a null server skips the whole tick.
        if (server == null || server.m_129921_() % 20 != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_5833_()) continue;
            JournalData journal = JournalCapability.get(player);
            if (journal == null) continue;

            // The predicate accepts every ParasiteMob found, so the only filtering is
            // journal.discover below.
            List<ParasiteMob> nearby = player.m_9236_().m_6443_(ParasiteMob.class,
                    player.m_20191_().m_82400_(SCAN_RADIUS), e -> true);
            boolean any = false;
            for (ParasiteMob mob : nearby) {
                // The notice and the any flag both depend on discover returning true, so mobs for
                // which it returns false produce no message and no sync.
                if (journal.discover(mob.getDef().id())) {
                    any = true;
                    player.m_5661_(Component.m_237113_("[ Journal ] New entry: ")
                                    .m_130940_(ChatFormatting.LIGHT_PURPLE)
                            .m_7220_(Component.m_237115_("entity.worldparasite." + mob.getDef().id())
                                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)), true);
                }
            }
            // Sync and the completion check run only in a scan that added something, so a scan
            // with no new entries sends no packet.
            if (any) {
                sync(player, journal);
                // Completion is a pure size comparison, e.g. with 12 constants the set reaching 12
                // ids triggers it; which ids are present is not checked.
                if (journal.getDiscovered().size() >= ParasiteMobType.values().length) {
                    celebrateCompletion(player);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        JournalData journal = JournalCapability.get(player);
        if (journal != null) sync(player, journal);
    }

    private static void sync(ServerPlayer player, JournalData journal) {
        // A new ArrayList copy of the discovered set is built for the packet, so the packet holds
        // the set as it stood at this call.
        ModPackets.sendToPlayer(new JournalSyncPacket(new ArrayList<>(journal.getDiscovered())), player);
    }

    private static void celebrateCompletion(ServerPlayer player) {
        player.m_213846_(Component.m_237113_("[ Journal ] Every creature the infection has spawned is now documented.")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        // Sound and particles need a ServerLevel; otherwise only the chat message goes out.
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1f, 1f);
            Fx.particles(level, ParticleTypes.f_123810_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 40, 0.6, 0.8, 0.6, 0.05);
        }
    }
}
