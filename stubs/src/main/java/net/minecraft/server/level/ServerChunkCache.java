// Stand-in for Minecraft's ServerChunkCache (host, not the mod's code): which chunks are loaded (players' view, spawn,
// region tickets that time out), and which players track each entity (startSeenByPlayer / stopSeenByPlayer and
// PlayerEvent.StartTracking as a player comes within or leaves its tracking range).
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerChunkCache {
    /** Spawn chunks stay loaded within this radius, as the game's START ticket keeps them. */
    private static final int SPAWN_RADIUS = 11;

    private record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value) {}

    private final ServerLevel level;
    /** Ticket -> game time it was last added. */
    private final Map<Ticket, Long> tickets = new HashMap<>();
    private final Map<Entity, Set<ServerPlayer>> seenBy = new IdentityHashMap<>();

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    /** Loads the chunks within radius of pos; adding the same ticket again renews its lifespan. */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.put(new Ticket(type, pos, radius, value), level.m_46467_());
    }

    public LevelChunk m_7131_(int chunkX, int chunkZ) { return hasChunk(chunkX, chunkZ) ? level.m_6325_(chunkX, chunkZ) : null; }

    public boolean hasChunk(int chunkX, int chunkZ) {
        ChunkPos c = new ChunkPos(chunkX, chunkZ);
        if (level.m_46472_() == Level.OVERWORLD && c.getChessboardDistance(new ChunkPos(level.m_220360_())) <= SPAWN_RADIUS) return true;
        for (ServerPlayer p : level.m_6907_()) {
            if (c.getChessboardDistance(new ChunkPos(p.m_20183_())) <= Level.VIEW_DISTANCE) return true;
        }
        for (Ticket t : tickets.keySet()) {
            if (c.getChessboardDistance(t.pos) <= t.radius) return true;
        }
        return false;
    }

    /** Drops timed-out tickets and updates entity tracking; called once per level tick. */
    public void tick() {
        long now = level.m_46467_();
        tickets.entrySet().removeIf(e -> e.getKey().type.timeout != 0 && now - e.getValue() > e.getKey().type.timeout);
        for (Entity e : level.getAllEntities()) updateTracking(e);
    }

    /**
     * Starts tracking (startSeenByPlayer, then PlayerEvent.StartTracking) for each player that came within the entity
     * type's tracking range (capped at the view distance), and stops it (stopSeenByPlayer) for those out of range.
     */
    void updateTracking(Entity entity) {
        if (entity.isRemoved()) return;
        Set<ServerPlayer> seen = seenBy.computeIfAbsent(entity, k -> new LinkedHashSet<>());
        double range = Math.min(entity.m_6095_().clientTrackingRange(), Level.VIEW_DISTANCE) * 16.0;
        for (ServerPlayer p : level.m_6907_()) {
            if (p == entity) continue;
            boolean inRange = !p.isRemoved() && entity.m_20280_(p) <= range * range;
            if (inRange && seen.add(p)) {
                entity.m_6457_(p);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, entity));
            } else if (!inRange && seen.remove(p)) {
                entity.m_6452_(p);
            }
        }
        seen.removeIf(p -> p.isRemoved() || p.m_9236_() != level);
    }

    void stopTracking(Entity entity) {
        Set<ServerPlayer> seen = seenBy.remove(entity);
        if (seen != null) seen.forEach(entity::m_6452_);
        for (Set<ServerPlayer> others : seenBy.values()) others.remove(entity);
    }

    /** Whether the player tracks the entity (gets the packets sent to those tracking it). */
    public boolean isTracking(Entity entity, ServerPlayer player) {
        Set<ServerPlayer> seen = seenBy.get(entity);
        return seen != null && seen.contains(player);
    }
}
