// Stand-in for Minecraft's Path (host, not the mod's code): the node list a navigation follows, with the index of the next node.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Node> nodes;
    private int nextNodeIndex;

    public Path(List<Node> nodes) {
        this.nodes = nodes;
    }

    public void advance() { nextNodeIndex++; }

    public boolean isDone() { return nextNodeIndex >= nodes.size(); }

    public Node getEndNode() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }

    public Node getNextNode() { return nodes.get(nextNodeIndex); }

    public int getNodeCount() { return nodes.size(); }

    /** Where the entity's feet go at the next node: the middle of the cells its width covers. */
    public Vec3 getNextEntityPos(Entity entity) {
        Node n = getNextNode();
        double half = (int) (entity.m_20205_() + 1.0F) * 0.5;
        return new Vec3(n.x + half, n.y, n.z + half);
    }
}
