/*
 * Carries an entity number and a tick count from server to client, where handle passes them to
 * ClientSiphon.mark on the main thread.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.client.ClientSiphon;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: marks an entity as siphoned on the client for the given number of ticks. */
public class SiphonFxPacket {

    private final int entityId;
    private final int ticks;

    public SiphonFxPacket(int entityId, int ticks) {
        this.entityId = entityId;
        this.ticks = ticks;
    }

    /**
     * Writes entityId then ticks, and decode reads them back in the same order, so the two methods
     * must change together.
     */
    public static void encode(SiphonFxPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.m_130130_(msg.ticks);
    }

    public static SiphonFxPacket decode(FriendlyByteBuf buf) {
        return new SiphonFxPacket(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SiphonFxPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork defers the call to the main thread, and the client-only runner keeps
        // ClientSiphon from being touched on a server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientSiphon.mark(msg.entityId, msg.ticks)));
        context.setPacketHandled(true);
    }
}
