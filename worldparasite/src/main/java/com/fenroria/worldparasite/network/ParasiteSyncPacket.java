/*
 * Carries a server-side snapshot of one player's parasite state to that player's client in a
 * single message. The server calls sync or of, which copies every ParasiteData getter into the
 * constructor. encode then writes the fields in a fixed order, and decode reads them back in that
 * same order into a new instance. On the receiving side, handle queues the work for the main
 * thread and passes the whole packet to ClientParasiteState.applySync, but only on the client
 * distribution. Adding a field means touching the constructor, of, encode and decode together, at
 * the same position in each.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.client.ClientParasiteState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client 동기화 패킷. {@link ParasiteData}를 한 번에
 * 클라이언트 {@link ClientParasiteState}로 푸시한다.
 */
public class ParasiteSyncPacket {

    private final boolean hasParasite;
    private final int apLevel;
    private final int wallCooldown;
    private final int platformCooldown;
    private final int attackCooldown;
    private final int carapaceCooldown;
    private final boolean coreForm;
    private final int skillPoints;
    /**
     * Held as a 64-bit long and written with writeLong, unlike the int fields around it.
     */
    private final long unlockedSkills;
    // QTE 미니게임 상태.
    private final int qteType;
    /**
     * The array reference is stored as given and sent whole. qteCount travels as a separate value
     * beside it.
     */
    private final int[] qteSeq;
    private final int qteCount;
    private final int qteProgress;
    private final int qteTimer;
    private final int qteTimerMax;
    private final int coreBattle;
    private final int apLockout;

    /**
     * The parameters are positional, and both of and decode depend on this exact order. Two
     * adjacent ints swapped in either caller would still compile but would land in the wrong
     * fields.
     */
    public ParasiteSyncPacket(boolean hasParasite, int apLevel, int wallCooldown, int platformCooldown,
                              int attackCooldown, int carapaceCooldown, boolean coreForm, int skillPoints,
                              long unlockedSkills, int qteType, int[] qteSeq, int qteCount,
                              int qteProgress, int qteTimer, int qteTimerMax, int coreBattle,
                              int apLockout) {
        this.hasParasite = hasParasite;
        this.apLevel = apLevel;
        this.wallCooldown = wallCooldown;
        this.platformCooldown = platformCooldown;
        this.attackCooldown = attackCooldown;
        this.carapaceCooldown = carapaceCooldown;
        this.coreForm = coreForm;
        this.skillPoints = skillPoints;
        this.unlockedSkills = unlockedSkills;
        this.qteType = qteType;
        this.qteSeq = qteSeq;
        this.qteCount = qteCount;
        this.qteProgress = qteProgress;
        this.qteTimer = qteTimer;
        this.qteTimerMax = qteTimerMax;
        this.coreBattle = coreBattle;
        this.apLockout = apLockout;
    }

    /**
     * Reads each ParasiteData getter once, so the packet is a snapshot of the state at call time.
     */
    public static ParasiteSyncPacket of(ParasiteData d) {
        return new ParasiteSyncPacket(
                d.hasParasite(), d.getApLevel(),
                d.getWallCooldown(), d.getPlatformCooldown(),
                d.getAttackCooldown(), d.getCarapaceCooldown(),
                d.isCoreForm(), d.getSkillPoints(), d.getUnlockedSkills(),
                d.getQteType(), d.getQteSeq(), d.getQteCount(),
                d.getQteProgress(), d.getQteTimer(), d.getQteTimerMax(),
                d.getCoreBattle(), d.getApLockout());
    }

    public boolean hasParasite() { return hasParasite; }
    public int apLevel() { return apLevel; }
    public int wallCooldown() { return wallCooldown; }
    public int platformCooldown() { return platformCooldown; }
    public int attackCooldown() { return attackCooldown; }
    public int carapaceCooldown() { return carapaceCooldown; }
    public boolean coreForm() { return coreForm; }
    public int skillPoints() { return skillPoints; }
    public long unlockedSkills() { return unlockedSkills; }
    public int qteType() { return qteType; }
    public int[] qteSeq() { return qteSeq; }
    public int qteCount() { return qteCount; }
    public int qteProgress() { return qteProgress; }
    public int qteTimer() { return qteTimer; }
    public int qteTimerMax() { return qteTimerMax; }
    public int coreBattle() { return coreBattle; }
    public int apLockout() { return apLockout; }

    /**
     * Write order is the wire format. decode must read the same types in the same sequence, or
     * every later field is read from the wrong bytes.
     */
    public static void encode(ParasiteSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.hasParasite);
        buf.m_130130_(msg.apLevel);
        buf.m_130130_(msg.wallCooldown);
        buf.m_130130_(msg.platformCooldown);
        buf.m_130130_(msg.attackCooldown);
        buf.m_130130_(msg.carapaceCooldown);
        buf.writeBoolean(msg.coreForm);
        buf.m_130130_(msg.skillPoints);
        buf.writeLong(msg.unlockedSkills);
        buf.m_130130_(msg.qteType);
        buf.m_130089_(msg.qteSeq);
        buf.m_130130_(msg.qteCount);
        buf.m_130130_(msg.qteProgress);
        buf.m_130130_(msg.qteTimer);
        buf.m_130130_(msg.qteTimerMax);
        // coreBattle is the one int written with writeInt. decode pairs it with readInt at the
        // same position, and the two must change together.
        buf.writeInt(msg.coreBattle);
        buf.m_130130_(msg.apLockout);
    }

    /**
     * Java evaluates constructor arguments left to right, so the reads run in the order written
     * here. That order mirrors encode field for field.
     */
    public static ParasiteSyncPacket decode(FriendlyByteBuf buf) {
        return new ParasiteSyncPacket(
                buf.readBoolean(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.readBoolean(), buf.m_130242_(), buf.readLong(),
                buf.m_130242_(), buf.m_130100_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.readInt(), buf.m_130242_());
    }

    /**
     * Nothing is applied on the network thread. The work is queued onto the main thread, and the
     * client-only branch keeps ClientParasiteState from being touched on a dedicated server.
     */
    public static void handle(ParasiteSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // 클라이언트에서만 상태를 적용한다.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientParasiteState.applySync(msg)));
        // Marks the packet handled right away, even though the queued work has not run yet.
        ctx.get().setPacketHandled(true);
    }

    /** 편의 메서드: {@code player}의 현재 capability 상태를 해당 플레이어에게 보낸다. */
    public static void sync(ServerPlayer player) {
        // A player without the capability gets no packet, so the client keeps whatever state it
        // last received.
        ParasiteData data = ParasiteCapability.get(player);
        if (data != null) {
            ModPackets.sendToPlayer(of(data), player);
        }
    }
}
