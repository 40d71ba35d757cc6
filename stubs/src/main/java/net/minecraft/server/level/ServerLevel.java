// Stand-in for Minecraft's ServerLevel (host, not the mod's code): the server's world; ticks time, weather, entities
// and block-entity tickers, keeps its players, chunk tickets and SavedData storage; particles are dropped. Its blocks
// are read from <run>/region/<dimension>.dat at start and written there on save.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    private int clearWeatherTime;
    private int rainTime = 12000 + f_46441_.m_188503_(168000);
    private boolean raining;
    private boolean thundering;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
        this.dataStorage = new DimensionDataStorage(new File(server.getServerDirectory(), "data"));
        File file = regionFile();
        try {
            if (file.exists()) loadBlocks(NbtIo.readCompressed(file));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not load blocks " + file, e);
        }
    }

    private File regionFile() {
        return new File(server.getServerDirectory(), "region/" + m_46472_().location().m_135815_() + ".dat");
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public RecipeManager m_7465_() { return server.getRecipeManager(); }

    public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }

    @Override public boolean m_7232_(int chunkX, int chunkZ) { return chunkSource.hasChunk(chunkX, chunkZ); }

    // ---- players and entities ----

    @Override public List<ServerPlayer> m_6907_() { return players; }

    public void addNewPlayer(ServerPlayer player) {
        if (m_7967_(player)) {
            players.add(player);
            for (Entity e : getAllEntities()) chunkSource.updateTracking(e);
        }
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (!super.m_7967_(entity)) return false;
        chunkSource.updateTracking(entity);
        return true;
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        if (entity instanceof ServerPlayer p) players.remove(p);
        chunkSource.stopTracking(entity);
    }

    public Entity m_8791_(UUID id) { return entityByUuid(id); }

    // ---- ticking ----

    /** One game tick: time, weather, tickets and tracking, entities in loaded chunks (players always), block entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        tickTime();
        tickWeather();
        chunkSource.tick();
        for (Entity e : getAllEntities()) {
            if (e.isRemoved()) continue;
            if (!(e instanceof ServerPlayer) && !m_7232_(e.m_146903_() >> 4, e.m_146907_() >> 4)) continue;
            e.setOldPosAndRot();
            e.f_19797_++;
            e.m_8119_();
        }
        tickBlockEntities();
        removeRemovedEntities();
    }

    private void tickWeather() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = thundering = false;
        } else if (--rainTime <= 0) {
            raining = !raining;
            thundering = raining && f_46441_.m_188503_(3) == 0;
            rainTime = raining ? 12000 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
        }
    }

    public void m_8606_(int clearTime, int weatherTime, boolean rain, boolean thunder) {
        clearWeatherTime = clearTime;
        rainTime = weatherTime;
        raining = rain;
        thundering = thunder;
    }

    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }

    // ---- particles: sent to nobody; the count of players in range is returned, as the game does ----

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int n = 0;
        for (ServerPlayer p : players) if (m_8624_(p, particle, false, x, y, z, count, dx, dy, dz, speed)) n++;
        return n;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        double range = longDistance ? 512 : 32;
        return player.m_9236_() == this && player.m_20275_(x, y, z) < range * range;
    }

    /** Writes this level's dirty SavedData to <run>/data and its blocks to <run>/region. */
    public void save() {
        dataStorage.save();
        File file = regionFile();
        file.getParentFile().mkdirs();
        try {
            NbtIo.writeCompressed(saveBlocks(), file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save blocks " + file, e);
        }
    }
}
