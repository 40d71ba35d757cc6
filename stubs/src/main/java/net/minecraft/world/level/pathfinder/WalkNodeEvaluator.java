// Stand-in for Minecraft's WalkNodeEvaluator (host, not the mod's code): ground walking - cells over solid floor are walkable, a mob steps up one block and drops up to three.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class WalkNodeEvaluator extends NodeEvaluator {
    private static final int MAX_FALL = 3;
    private static final int[][] DIRS = {{0, 1}, {-1, 0}, {1, 0}, {0, -1}, {-1, 1}, {1, 1}, {-1, -1}, {1, -1}};

    @Override
    public Node getStart() {
        int x = (int) Math.floor(mob.m_20185_());
        int y = (int) Math.floor(mob.m_20186_() + 0.5);
        int z = (int) Math.floor(mob.m_20189_());
        if (canFloat && mob.m_20069_()) {
            while (y < mob.m_20186_() + 16 && getBlockPathType(level, x, y, z) == BlockPathTypes.WATER) y++;
        } else if (!mob.m_20096_()) {
            int lowest = y - 16;
            while (y > lowest && getBlockPathType(level, x, y, z) == BlockPathTypes.OPEN) y--;
        }
        Node start = getNode(x, y, z);
        start.type = getBlockPathType(level, x, y, z);
        start.costMalus = Math.max(0, start.type.getMalus());
        return start;
    }

    @Override
    public int getNeighbors(Node[] neighbors, Node node) {
        int count = 0;
        boolean[] straight = new boolean[4];
        BlockPathTypes above = getBlockPathType(level, node.x, node.y + 1, node.z);
        boolean canJump = above != BlockPathTypes.BLOCKED && above != BlockPathTypes.LAVA;
        for (int i = 0; i < DIRS.length; i++) {
            int dx = DIRS[i][0], dz = DIRS[i][1];
            if (i >= 4) {
                // diagonal: only when both straight neighbours on the way are open
                int a = dx < 0 ? 1 : 2, b = dz > 0 ? 0 : 3;
                if (!straight[a] || !straight[b]) continue;
            }
            Node n = findAcceptedNode(node.x + dx, node.y, node.z + dz, canJump && i < 4);
            if (n == null) continue;
            if (i < 4) straight[i] = n.y == node.y;
            else if (n.y != node.y) continue;
            if (n.closed) continue;
            neighbors[count++] = n;
        }
        return count;
    }

    private Node findAcceptedNode(int x, int y, int z, boolean canJump) {
        BlockPathTypes type = getBlockPathType(level, x, y, z);
        if (type == BlockPathTypes.WALKABLE || (type == BlockPathTypes.WATER && canFloat)) return accept(x, y, z, type);
        if (type == BlockPathTypes.BLOCKED) {
            if (!canJump) return null;
            BlockPathTypes up = getBlockPathType(level, x, y + 1, z);
            return up == BlockPathTypes.WALKABLE ? accept(x, y + 1, z, up) : null;
        }
        if (type == BlockPathTypes.OPEN) {
            // The drop limit is fixed at three blocks here. Minecraft asks the mob for its maximum
            // fall distance, which is three when the mob has no target and can be more otherwise.
            for (int i = 1; i <= MAX_FALL; i++) {
                BlockPathTypes down = getBlockPathType(level, x, y - i, z);
                if (down == BlockPathTypes.WALKABLE || (down == BlockPathTypes.WATER && canFloat))
                    return accept(x, y - i, z, down);
                if (down != BlockPathTypes.OPEN) return null;
            }
        }
        return null;
    }

    private Node accept(int x, int y, int z, BlockPathTypes type) {
        Node n = getNode(x, y, z);
        n.type = type;
        n.costMalus = Math.max(n.costMalus, type.getMalus());
        return n;
    }

    /** The type of the whole space the mob takes up with its feet at x, y, z: blocked if any cell is, else the feet cell's type. */
    public BlockPathTypes getBlockPathType(BlockGetter level, int x, int y, int z) {
        BlockPathTypes feet = BlockPathTypes.OPEN;
        boolean water = false;
        for (int i = 0; i < entityWidth; i++) {
            for (int k = 0; k < entityWidth; k++) {
                for (int j = 0; j < entityHeight; j++) {
                    BlockPathTypes t = m_8086_(level, x + i, y + j, z + k);
                    if (t.getMalus() < 0) return t;
                    if (t == BlockPathTypes.WATER) water = true;
                    if (j == 0 && t == BlockPathTypes.WALKABLE) feet = t;
                }
            }
        }
        return water ? BlockPathTypes.WATER : feet;
    }

    @Override
    public BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z) {
        BlockPathTypes type = getRawType(level, new BlockPos(x, y, z));
        if (type == BlockPathTypes.OPEN) {
            BlockPathTypes below = getRawType(level, new BlockPos(x, y - 1, z));
            if (below == BlockPathTypes.BLOCKED) return BlockPathTypes.WALKABLE;
        }
        return type;
    }

    private static BlockPathTypes getRawType(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return BlockPathTypes.OPEN;
        // Every non-empty fluid, lava included, maps to WATER here, so LAVA never comes from this
        // method. Minecraft gives lava cells the LAVA type, which is impassable.
        if (!state.m_60819_().m_76178_()) return BlockPathTypes.WATER;
        return state.blocksMotion() ? BlockPathTypes.BLOCKED : BlockPathTypes.OPEN;
    }
}
