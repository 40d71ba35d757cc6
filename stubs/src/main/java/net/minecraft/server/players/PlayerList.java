// Stand-in for Minecraft's PlayerList (host, not the mod's code): the online players, their saved data in
// <run>/playerdata/<uuid>.dat, and system messages broadcast to them.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final File playerDataFolder;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(File playerDataFolder) {
        this.playerDataFolder = playerDataFolder;
    }

    /** Reads the player's saved data (if any), then adds the player to the list and to its level. */
    public void placeNewPlayer(ServerPlayer player) {
        File file = dataFile(player.m_20148_());
        if (file.exists()) {
            try {
                player.load(NbtIo.readCompressed(file));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read player data " + file, e);
            }
        }
        players.add(player);
        ((ServerLevel) player.m_9236_()).addNewPlayer(player);
    }

    /** Saves the player's data and takes the player out of the list and its level. */
    public void remove(ServerPlayer player) {
        save(player);
        players.remove(player);
        player.m_146870_();
    }

    public void removeAll() {
        for (ServerPlayer p : new ArrayList<>(players)) remove(p);
    }

    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }

    private void save(ServerPlayer player) {
        playerDataFolder.mkdirs();
        File file = dataFile(player.m_20148_());
        try {
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write player data " + file, e);
        }
    }

    private File dataFile(UUID id) { return new File(playerDataFolder, id + ".dat"); }

    public List<ServerPlayer> m_11314_() { return players; }

    public int m_11309_() { return players.size(); }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** Sends the message to every player: to the chat, or above the hotbar when overlay is set. */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : players) {
            if (overlay) p.m_5661_(message, true);
            else p.m_213846_(message);
        }
    }
}
