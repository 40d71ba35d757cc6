/*
 * Tells the client that an entity, given by id, is or is not assimilated, along with an ap flag,
 * and stores that through ClientAssimilation.set.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.client.ClientAssimilation;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class AssimilatePacket {
    private final int entityId;
    private final boolean assimilated;
    private final boolean ap;

    public AssimilatePacket(int entityId, boolean assimilated) {
        // ap defaults to false.
        this(entityId, assimilated, false);
    }

    public AssimilatePacket(int entityId, boolean assimilated, boolean ap) {
        this.entityId = entityId;
        this.assimilated = assimilated;
        this.ap = ap;
    }

    public static void encode(AssimilatePacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeBoolean(msg.assimilated);
        buf.writeBoolean(msg.ap);
    }

    public static AssimilatePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads follow the write order in encode:
        // id, assimilated, then ap.
        return new AssimilatePacket(buf.m_130242_(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(AssimilatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // unsafeRunWhenOn with Dist.CLIENT runs the update only on the client, and the nested
        // supplier keeps ClientAssimilation from being referenced on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientAssimilation.set(msg.entityId, msg.assimilated, msg.ap)));
        context.setPacketHandled(true);
    }
}
