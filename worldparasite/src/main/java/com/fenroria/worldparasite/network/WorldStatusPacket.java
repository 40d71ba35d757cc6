/*
 * Carries the parasite's status from server to client. The constructor and accessors hold five
 * values, and encode and decode move them through the buffer in one fixed field order. Handle then
 * queues a copy of them into the client-side static state.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.client.ClientWorldState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the parasite's current phase and progress, for the HUD overlay. */
public class WorldStatusPacket {
    private final boolean active;
    private final int phaseId;
    private final int blocks;
    private final int doomPct;
    private final int threatPct;

    public WorldStatusPacket(boolean active, int phaseId, int blocks, int doomPct, int threatPct) {
        this.active = active;
        this.phaseId = phaseId;
        this.blocks = blocks;
        this.doomPct = doomPct;
        this.threatPct = threatPct;
    }

    public boolean active() { return active; }
    public int phaseId() { return phaseId; }
    public int blocks() { return blocks; }
    public int doomPct() { return doomPct; }
    public int threatPct() { return threatPct; }

    /**
     * Field order must match decode exactly. The two percentages go out as single bytes and come
     * back unsigned, so only 0–255 survives; 300, for example, arrives as 44.
     */
    public static void encode(WorldStatusPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.m_130130_(msg.phaseId);
        buf.m_130130_(msg.blocks);
        buf.writeByte(msg.doomPct);
        buf.writeByte(msg.threatPct);
    }

    public static WorldStatusPacket decode(FriendlyByteBuf buf) {
        return new WorldStatusPacket(buf.readBoolean(), buf.m_130242_(), buf.m_130242_(),
                buf.readUnsignedByte(), buf.readUnsignedByte());
    }

    public static void handle(WorldStatusPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Enqueued work runs later on the main thread, and only on the client dist, so a dedicated
        // server never touches the client state class.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientWorldState.apply(msg)));
        context.setPacketHandled(true);
    }
}
