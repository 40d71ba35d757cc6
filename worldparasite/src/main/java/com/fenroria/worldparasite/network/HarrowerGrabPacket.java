/*
 * Sends a Harrower grab state to the client: an active flag, a mash count, a goal count and a
 * harrower entity id. On the client the handler passes active, mashes and goal to
 * ClientHarrowerGrab.update.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.client.ClientHarrowerGrab;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class HarrowerGrabPacket {
    private final boolean active;
    private final int mashes;
    private final int goal;
    private final int harrowerId;

    public HarrowerGrabPacket(boolean active, int mashes, int goal, int harrowerId) {
        this.active = active;
        this.mashes = mashes;
        this.goal = goal;
        this.harrowerId = harrowerId;
    }

    public static void encode(HarrowerGrabPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.m_130130_(msg.mashes);
        buf.m_130130_(msg.goal);
        buf.m_130130_(msg.harrowerId);
    }

    public static HarrowerGrabPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so these reads follow encode's write order:
        // active, mashes, goal, harrowerId.
        return new HarrowerGrabPacket(buf.readBoolean(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(HarrowerGrabPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Runs only on the client, and the nested supplier keeps ClientHarrowerGrab unreferenced
        // on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHarrowerGrab.update(msg.active, msg.mashes, msg.goal)));
        context.setPacketHandled(true);
    }
}
