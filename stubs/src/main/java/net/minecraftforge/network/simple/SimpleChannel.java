// Stand-in for Forge's SimpleChannel (host, not the mod's code): each message goes through its encoder and decoder and is handled on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        int discriminator = index & 0xff;
        if (byIndex.containsKey(discriminator)) throw new IllegalArgumentException("Duplicate discriminator " + discriminator + " on " + name);
        Message<MSG> m = new Message<>(discriminator, encoder, decoder, messageConsumer);
        byIndex.put(discriminator, m);
        byType.put(messageType, m);
    }

    /** Client to server: handled on the server with the connected client's player as sender. */
    public <MSG> void sendToServer(MSG message) {
        FriendlyByteBuf buf = encode(message);
        ServerPlayer sender = NetworkRegistry.getConnectedPlayer();
        if (sender != null) receive(buf, sender);
    }

    /** Server to client: handled on the client if the connected client's player is among the target's players. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        FriendlyByteBuf buf = encode(message);
        ServerPlayer player = NetworkRegistry.getConnectedPlayer();
        if (player != null && target.reaches(player)) receive(buf, null);
    }

    @SuppressWarnings("unchecked")
    private <MSG> FriendlyByteBuf encode(MSG message) {
        Message<MSG> m = (Message<MSG>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(m.index);
        m.encoder.accept(message, buf);
        return buf;
    }

    private void receive(FriendlyByteBuf buf, ServerPlayer sender) {
        int index = buf.readUnsignedByte();
        Message<?> m = byIndex.get(index);
        // Forge logs an unknown discriminator and drops the packet, where this stub throws
        // instead.
        if (m == null) throw new IllegalStateException("Received invalid discriminator byte " + index + " on channel " + name);
        m.handle(buf, new NetworkEvent.Context(sender));
    }

    private record Message<MSG>(int index, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
            BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer) {
        void handle(FriendlyByteBuf buf, NetworkEvent.Context ctx) {
            MSG msg = decoder.apply(buf);
            consumer.accept(msg, () -> ctx);
        }
    }
}
