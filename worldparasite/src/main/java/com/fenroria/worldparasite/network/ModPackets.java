/*
 * Owns the mod's single SimpleChannel. register() creates it and binds each packet class to its
 * encode, decode and handle methods. The send helpers route a message to the server, to one
 * player, to everyone tracking an entity, or to a whole dimension. CHANNEL stays null until
 * register() runs, so every helper depends on that call coming first.
 */
package com.fenroria.worldparasite.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModPackets {
    /**
     * Both sides accept only this exact string, so changing it stops a connection with any side
     * that still reports the old value.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Non-final, and assigned only by register(); before that call a send helper dereferences
     * null.
     */
    public static SimpleChannel CHANNEL;

    private ModPackets() {}

    public static void register() {
        // The channel id is worldparasite:main; the two equals checks are the accepted-version
        // tests used for each side.
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("worldparasite", "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals);

        // Discriminators come from registration order, 0 to 10. Reordering, inserting or removing
        // an entry shifts every later id, so both sides must share this exact list.
        int id = 0;
        CHANNEL.registerMessage(id++, AbilityUsePacket.class,
                AbilityUsePacket::encode, AbilityUsePacket::decode, AbilityUsePacket::handle);
        CHANNEL.registerMessage(id++, ParasiteSyncPacket.class,
                ParasiteSyncPacket::encode, ParasiteSyncPacket::decode, ParasiteSyncPacket::handle);
        CHANNEL.registerMessage(id++, GrabControlPacket.class,
                GrabControlPacket::encode, GrabControlPacket::decode, GrabControlPacket::handle);
        CHANNEL.registerMessage(id++, AssimilatePacket.class,
                AssimilatePacket::encode, AssimilatePacket::decode, AssimilatePacket::handle);
        CHANNEL.registerMessage(id++, CoreFormPacket.class,
                CoreFormPacket::encode, CoreFormPacket::decode, CoreFormPacket::handle);
        CHANNEL.registerMessage(id++, SkillUnlockPacket.class,
                SkillUnlockPacket::encode, SkillUnlockPacket::decode, SkillUnlockPacket::handle);
        CHANNEL.registerMessage(id++, QtePressPacket.class,
                QtePressPacket::encode, QtePressPacket::decode, QtePressPacket::handle);
        CHANNEL.registerMessage(id++, HarrowerGrabPacket.class,
                HarrowerGrabPacket::encode, HarrowerGrabPacket::decode, HarrowerGrabPacket::handle);
        CHANNEL.registerMessage(id++, HarrowerMashPacket.class,
                HarrowerMashPacket::encode, HarrowerMashPacket::decode, HarrowerMashPacket::handle);
        CHANNEL.registerMessage(id++, JournalSyncPacket.class,
                JournalSyncPacket::encode, JournalSyncPacket::decode, JournalSyncPacket::handle);
        CHANNEL.registerMessage(id++, WorldFxPacket.class,
                WorldFxPacket::encode, WorldFxPacket::decode, WorldFxPacket::handle);
    }

    /**
     * Handlers on the server read the sender from the context, as AbilityUsePacket and
     * GrabControlPacket do.
     */
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    /**
     * Sends to that single player only.
     */
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * Reaches every player tracking the entity and, when the entity is itself a player, that
     * player too.
     */
    public static void sendToTracking(Object msg, Entity entity) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), msg);
    }

    public static void sendToDimension(Object msg, ServerLevel level) {
        // Goes to every player in that level's dimension.
        CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), msg);
    }
}
