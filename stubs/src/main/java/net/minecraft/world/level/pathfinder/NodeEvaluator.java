// Stand-in for Minecraft's NodeEvaluator (host, not the mod's code): classifies block cells and lists a node's reachable neighbours for the path finder.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;

public abstract class NodeEvaluator {
    protected BlockGetter level;
    protected Mob mob;
    protected final Map<Long, Node> nodes = new HashMap<>();
    protected int entityWidth;
    protected int entityHeight;
    protected boolean canPassDoors;
    protected boolean canFloat;

    public void prepare(BlockGetter level, Mob mob) {
        this.level = level;
        this.mob = mob;
        this.nodes.clear();
        this.entityWidth = (int) Math.floor(mob.m_20205_() + 1.0F);
        this.entityHeight = (int) Math.floor(mob.m_20206_() + 1.0F);
    }

    public void done() {
        this.level = null;
        this.mob = null;
    }

    protected Node getNode(int x, int y, int z) {
        return nodes.computeIfAbsent(Node.key(x, y, z), k -> new Node(x, y, z));
    }

    public abstract Node getStart();

    /** Fills neighbours with the nodes reachable in one step from node; returns how many. */
    public abstract int getNeighbors(Node[] neighbors, Node node);

    /** getBlockPathType: how the single cell at x, y, z counts for walking. */
    public abstract BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z);

    /** setCanPassDoors */
    public void m_77351_(boolean canPassDoors) { this.canPassDoors = canPassDoors; }

    public void setCanFloat(boolean canFloat) { this.canFloat = canFloat; }
}
