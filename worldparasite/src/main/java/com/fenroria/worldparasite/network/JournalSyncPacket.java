/*
 * Writes a list of journal ids as a count followed by each string, and reads them back in the same
 * order. On the client, the list is then passed to ClientJournalState on the main thread.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.client.ClientJournalState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the player's discovered journal-entry ids, replacing the client's cache.
 */
public class JournalSyncPacket {

    private final List<String> ids;

    public JournalSyncPacket(List<String> ids) {
        this.ids = ids;
    }

    public static void encode(JournalSyncPacket msg, FriendlyByteBuf buf) {
        // The count goes first as a var-int so decode knows how many strings to read, which means
        // encode and decode must keep the same order.
        buf.m_130130_(msg.ids.size());
        for (String id : msg.ids) buf.m_130070_(id);
    }

    public static JournalSyncPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<String> ids = new ArrayList<>(n);
        for (int i = 0; i < n; i++) ids.add(buf.m_130277_());
        return new JournalSyncPacket(ids);
    }

    public static void handle(JournalSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor runs the inner lambda only on the client, so a dedicated server never loads
        // the client-only state class.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientJournalState.set(msg.ids)));
        context.setPacketHandled(true);
    }
}
