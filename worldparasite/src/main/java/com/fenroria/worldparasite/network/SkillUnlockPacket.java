/*
 * Asks the server to unlock one skill, identified by an int ordinal that encode and decode copy
 * unchanged. handle queues the request on the server main thread and hands it to
 * ParasiteAbilityManager.unlockSkill for the sending player.
 */
package com.fenroria.worldparasite.network;

import com.fenroria.worldparasite.ability.ParasiteAbilityManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server 패킷: {@link ParasiteAbilityManager#unlockSkill}를 통해 {@code ordinal}을 가진
 * 스킬의 해금을 요청한다.
 */
public class SkillUnlockPacket {

    private final int ordinal;

    public SkillUnlockPacket(int ordinal) {
        this.ordinal = ordinal;
    }

    public static void encode(SkillUnlockPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.ordinal);
    }

    public static SkillUnlockPacket decode(FriendlyByteBuf buf) {
        return new SkillUnlockPacket(buf.m_130242_());
    }

    public static void handle(SkillUnlockPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Any ordinal is forwarded as received. Checking it against the skill list and the
            // player's points is left to unlockSkill.
            if (player != null) ParasiteAbilityManager.unlockSkill(player, msg.ordinal);
        });
        context.setPacketHandled(true);
    }
}
