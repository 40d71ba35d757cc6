// Stand-in for Minecraft's path Node (host, not the mod's code): a block cell on a path, with its A* costs.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    public final int x;
    public final int y;
    public final int z;
    public BlockPathTypes type = BlockPathTypes.BLOCKED;
    public float costMalus;
    float g;
    float h;
    float f;
    Node cameFrom;
    boolean closed;
    int heapIdx = -1;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float distanceTo(Node other) {
        float dx = other.x - x, dy = other.y - y, dz = other.z - z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public float distanceTo(BlockPos pos) {
        float dx = pos.m_123341_() - x, dy = pos.m_123342_() - y, dz = pos.m_123343_() - z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }
}
