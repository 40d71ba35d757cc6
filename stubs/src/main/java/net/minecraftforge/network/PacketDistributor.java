// Stand-in for Forge's PacketDistributor (host, not the mod's code): which connected players a server-to-client packet reaches.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Forge also has ALL, NEAR and more distributors. Here a PacketTarget only tests a player, where
 * Forge's sends the packet itself.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((target, player) -> target == player);
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION =
            new PacketDistributor<>((dim, player) -> player.m_9236_().m_46472_() == dim);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>((entity, player) ->
            entity == player || player.serverLevel().m_7726_().isTracking(entity, player));

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(player -> reaches.test(input.get(), player));
    }

    public static final class PacketTarget {
        private final java.util.function.Predicate<ServerPlayer> test;

        private PacketTarget(java.util.function.Predicate<ServerPlayer> test) {
            this.test = test;
        }

        /** Whether the packet reaches this connected player. */
        public boolean reaches(ServerPlayer player) {
            return test.test(player);
        }
    }
}
