package com.fenroria.worldparasite.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries a batch of corrupted-block positions to the client in a single packet.
 *
 * <p>Entries are {@code long[]} of {blockPos, code}: bits 0-5 mark each <em>exposed</em>
 * face of the block, bits 6-8 hold the index of the face the creep entered from (6 when
 * unknown), bit 9 is the AP flag. On the wire the code is written as a short.</p>
 */
public class CorruptionCreepPacket {

    private final long[] packed;

    public CorruptionCreepPacket(long[] packed) {
        this.packed = packed;
    }

    public static void encode(CorruptionCreepPacket msg, FriendlyByteBuf buf) {
        // Writes the entry count, not the array length; packed must hold an even number of longs
        // or the loop reads past the end at i + 1.
        buf.m_130130_(msg.packed.length / 2);
        for (int i = 0; i < msg.packed.length; i += 2) {
            buf.writeLong(msg.packed[i]);
            // The code uses only bits 0-9, so the short keeps every bit. Example: AP set, entry
            // face index 2, faces 0b11 gives 512 + 128 + 3 = 643.
            buf.writeShort((int) msg.packed[i + 1]);
        }
    }

    public static CorruptionCreepPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        long[] out = new long[n * 2];
        for (int i = 0; i < n; i++) {
            out[i * 2] = buf.readLong();
            // Masking undoes the sign extension of readShort, so a code with bit 15 set still
            // comes back non-negative.
            out[i * 2 + 1] = buf.readShort() & 0xFFFF;
        }
        return new CorruptionCreepPacket(out);
    }

    public static void handle(CorruptionCreepPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The client class is named only inside the Dist.CLIENT supplier, so a dedicated server
        // never has to load it.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> com.fenroria.worldparasite.client.ClientCorruptionCreep.accept(msg.packed)));
        c.setPacketHandled(true);
    }

    /**
     * Sends each client only the slice of {@code batch} within {@code range} of them; a lone
     * player gets the whole batch unfiltered.
     */
    public static void send(net.minecraft.server.level.ServerLevel level, java.util.List<long[]> batch,
                            int range) {
        double rangeSq = (double) range * range;
        java.util.List<net.minecraft.server.level.ServerPlayer> players = level.m_6907_();
        for (net.minecraft.server.level.ServerPlayer p : players) {
            // With one player the distance test is skipped, so that player receives every entry
            // regardless of range.
            java.util.List<long[]> mine = players.size() == 1 ? batch : near(batch, p, rangeSq);
            // Players with no entry in range get no packet at all.
            if (mine.isEmpty()) continue;
            long[] packed = new long[mine.size() * 2];
            for (int i = 0; i < mine.size(); i++) {
                packed[i * 2] = mine.get(i)[0];
                packed[i * 2 + 1] = mine.get(i)[1];
            }
            com.fenroria.worldparasite.network.ModPackets.sendToPlayer(new CorruptionCreepPacket(packed), p);
        }
    }

    private static java.util.List<long[]> near(java.util.List<long[]> batch,
                                               net.minecraft.server.level.ServerPlayer p,
                                               double rangeSq) {
        java.util.List<long[]> out = new java.util.ArrayList<>(batch.size());
        for (long[] e : batch) {
            net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_122022_(e[0]);
            // Distance is measured to the block centre, the same point CorruptionCreepFx uses when
            // recording.
            double dx = p.m_20185_() - (pos.m_123341_() + 0.5);
            double dy = p.m_20186_() - (pos.m_123342_() + 0.5);
            double dz = p.m_20189_() - (pos.m_123343_() + 0.5);
            if (dx * dx + dy * dy + dz * dz <= rangeSq) out.add(e);
        }
        return out;
    }
}
