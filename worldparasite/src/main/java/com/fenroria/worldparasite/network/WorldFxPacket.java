/*
 * Packs one of four world visuals into a fixed set of fields and sends it from the server, and
 * each client's handle passes every field to ClientWorldFx.add on the main thread. The sender
 * methods at the bottom pick the kind code (ring 0, tether 1, bolt 2, burst 3), fill only the
 * fields that kind uses and zero the rest. Tether goes to players tracking its source entity, and
 * the other three go to the whole dimension.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.client.ClientWorldFx;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: tells clients to draw a world visual locally
 *  (see {@link ClientWorldFx}). */
public class WorldFxPacket {

    public static final int COLOR_AP = 0x82CDFF;
    public static final int COLOR_WP = 0xBE5CFF;
    public static final int COLOR_CLEANSE = 0xA8FFE0;

    /**
     * kind is written as a single byte, so only its low 8 bits cross the wire, and the senders
     * here use 0 to 3.
     */
    private final int kind;
    private final int entA;
    private final int entB;
    private final double x;
    private final double y;
    private final double z;
    private final double x2;
    private final double y2;
    private final double z2;
    /**
     * p1 and p2 are per-kind parameters: ring puts its max radius and speed here, burst puts its
     * reach in p1, and the other kinds leave both zero.
     */
    private final float p1;
    private final float p2;
    private final int color;
    private final int ticks;

    public WorldFxPacket(int kind, int entA, int entB,
                         double x, double y, double z,
                         double x2, double y2, double z2,
                         float p1, float p2, int color, int ticks) {
        this.kind = kind;
        this.entA = entA;
        this.entB = entB;
        this.x = x;
        this.y = y;
        this.z = z;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
        this.p1 = p1;
        this.p2 = p2;
        this.color = color;
        this.ticks = ticks;
    }

    /**
     * The field order here must match the order decode reads its arguments exactly, so adding a
     * field means changing both methods.
     */
    public static void encode(WorldFxPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.kind);
        buf.m_130130_(msg.entA);
        buf.m_130130_(msg.entB);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeDouble(msg.x2);
        buf.writeDouble(msg.y2);
        buf.writeDouble(msg.z2);
        buf.writeFloat(msg.p1);
        buf.writeFloat(msg.p2);
        buf.writeInt(msg.color);
        buf.m_130130_(msg.ticks);
    }

    public static WorldFxPacket decode(FriendlyByteBuf buf) {
        return new WorldFxPacket(
                buf.readByte(), buf.m_130242_(), buf.m_130242_(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readInt(), buf.m_130242_());
    }

    public static void handle(WorldFxPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Runs on the main thread and only on the client dist, so a dedicated server never reaches
        // ClientWorldFx.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientWorldFx.add(msg.kind, msg.entA, msg.entB,
                        msg.x, msg.y, msg.z, msg.x2, msg.y2, msg.z2,
                        msg.p1, msg.p2, msg.color, msg.ticks)));
        context.setPacketHandled(true);
    }

    // ---- senders ----

    /** Ring around {@code center} growing to {@code maxRadius}; lifetime derives from the speed. */
    public static void ring(ServerLevel level, Vec3 center, float maxRadius, float radialSpeed, int color) {
        // Speed is clamped to at least 0.05 so a zero or negative speed cannot divide by zero. For
        // example, radius 8 at speed 0.5 gives 16 ticks plus 12 extra, 28 in total.
        int life = (int) Math.ceil(maxRadius / Math.max(0.05f, radialSpeed)) + 12;
        ModPackets.sendToDimension(new WorldFxPacket(0, 0, 0,
                center.f_82479_, center.f_82480_, center.f_82481_, 0, 0, 0,
                maxRadius, radialSpeed, color, life), level);
    }

    /** Link between two entities, sent to players tracking {@code from}. */
    public static void tether(Entity from, Entity to, int ticks, int color) {
        // entA and entB get the m_19879_ values of from and to, and the position and parameter
        // fields stay zero.
        ModPackets.sendToTracking(new WorldFxPacket(1,
                from.m_19879_(), to.m_19879_(), 0, 0, 0, 0, 0, 0, 0, 0, color, ticks), from);
    }

    /** Bolt between two points. */
    public static void bolt(ServerLevel level, Vec3 from, Vec3 to, int ticks, int color) {
        ModPackets.sendToDimension(new WorldFxPacket(2, 0, 0,
                from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_,
                0, 0, color, ticks), level);
    }

    /** Burst around {@code center} with the given reach. */
    public static void burst(ServerLevel level, Vec3 center, float reach, int ticks, int color) {
        ModPackets.sendToDimension(new WorldFxPacket(3, 0, 0,
                center.f_82479_, center.f_82480_, center.f_82481_, 0, 0, 0,
                reach, 0, color, ticks), level);
    }
}
