// Stand-in for Minecraft's ClientLevel (host, not the mod's code): the client's view of the integrated server's level:
// blocks, block entities, entities, time and heights are read from that ServerLevel (what the network would have
// synced), recipes come through their serializers' network codec; the client adds no entities of its own.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private RecipeManager recipes;

    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), true);
        this.server = server;
    }

    @Override public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }

    @Override public BlockEntity m_7702_(BlockPos pos) { return server.m_7702_(pos); }

    @Override public boolean m_7232_(int chunkX, int chunkZ) { return server.m_7232_(chunkX, chunkZ); }

    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return server.m_6924_(type, x, z); }

    @Override public long m_46467_() { return server.m_46467_(); }

    @Override public Entity m_6815_(int id) { return server.m_6815_(id); }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        return server.m_6443_(clazz, box, filter);
    }

    @Override public List<? extends Player> m_6907_() { return server.m_6907_(); }

    @Override public Iterable<Entity> getAllEntities() { return server.getAllEntities(); }

    /** The recipes the server sent at login, through each recipe's serializer. */
    @Override
    public RecipeManager m_7465_() {
        if (recipes == null) recipes = RecipeManager.sentToClient(server.m_7465_());
        return recipes;
    }

    /** The client never spawns entities itself; the server's appear here. */
    @Override public boolean m_7967_(Entity entity) { return false; }
}
