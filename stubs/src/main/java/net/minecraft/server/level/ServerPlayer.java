// Stand-in for Minecraft's ServerPlayer (host, not the mod's code): the server side of the player: game mode,
// permissions, advancements, a connection, and chat/action-bar messages handed as plain text to `messages`.
package net.minecraft.server.level;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Single-player host: the world's owner is an operator of this level. */
    private static final int OWNER_PERMISSION_LEVEL = 4;

    public ServerGamePacketListenerImpl f_8906_;
    /** Where chat and action-bar text goes (the host prints it). */
    public Consumer<String> messages = System.out::println;
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0f, profile);
        this.server = server;
        new ServerGamePacketListenerImpl(this, packet -> {});
    }

    @Override
    public MinecraftServer m_20194_() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) m_9236_(); }
    public PlayerAdvancements m_8960_() { return advancements; }

    public boolean hasPermissions(int level) { return level <= OWNER_PERMISSION_LEVEL; }

    public GameType gameMode() { return gameMode; }
    public void setGameMode(GameType mode) {
        this.gameMode = mode;
        mode.updatePlayerAbilities(m_150110_());
    }

    @Override
    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
    @Override
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    @Override
    public void m_213846_(Component message) { messages.accept(message.getString()); }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        messages.accept(actionBar ? "[action bar] " + message.getString() : message.getString());
    }

    @Override
    public void m_6667_(DamageSource source) {
        boolean wasDead = dead;
        super.m_6667_(source);
        if (!wasDead && dead) server.m_6846_().m_240416_(source.getLocalizedDeathMessage(this), false);
    }

    /** Copies what survives respawn (or everything when keepEverything) from the old player object. */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        setGameMode(that.gameMode);
        if (keepEverything) {
            m_150109_().replaceWith(that.m_150109_());
            m_21153_(that.m_21223_());
        }
        CompoundTag old = that.getPersistentData();
        if (old.m_128441_("PlayerPersisted")) getPersistentData().m_128365_("PlayerPersisted", old.m_128469_("PlayerPersisted"));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", gameMode.ordinal());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) setGameMode(GameType.values()[tag.m_128451_("playerGameType")]);
    }
}
