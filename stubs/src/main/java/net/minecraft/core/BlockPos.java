// Stand-in for Minecraft's BlockPos (host, not the mod's code): an immutable block position, with the game's
// 64-bit packing (26 bits x, 26 bits z, 12 bits y), and its mutable cursor MutableBlockPos.
package net.minecraft.core;

/**
 * Packs x into the top 26 bits, then z in 26 bits, then y in the low 12. Each is read back with
 * its sign by shifting left, then arithmetic right. So x = -1 packs as all top 26 bits set and
 * unpacks to -1. A zero offset on an immutable position returns the same object.
 */
public class BlockPos extends Vec3i {
    private static final int PACKED_XZ_BITS = 26;
    private static final int PACKED_Y_BITS = 12;
    private static final long XZ_MASK = (1L << PACKED_XZ_BITS) - 1L;
    private static final long Y_MASK = (1L << PACKED_Y_BITS) - 1L;
    private static final int Z_OFFSET = PACKED_Y_BITS;
    private static final int X_OFFSET = PACKED_Y_BITS + PACKED_XZ_BITS;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** of(packed) */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos(m_121983_(packed), m_122008_(packed), m_122015_(packed));
    }

    /** getX(packed) */
    public static int m_121983_(long packed) { return (int) (packed << (64 - X_OFFSET - PACKED_XZ_BITS) >> (64 - PACKED_XZ_BITS)); }
    /** getY(packed) */
    public static int m_122008_(long packed) { return (int) (packed << (64 - PACKED_Y_BITS) >> (64 - PACKED_Y_BITS)); }
    /** getZ(packed) */
    public static int m_122015_(long packed) { return (int) (packed << (64 - Z_OFFSET - PACKED_XZ_BITS) >> (64 - PACKED_XZ_BITS)); }

    public static long asLong(int x, int y, int z) {
        return ((long) x & XZ_MASK) << X_OFFSET | ((long) y & Y_MASK) | ((long) z & XZ_MASK) << Z_OFFSET;
    }

    /** offset(packed, direction) */
    public static long m_121915_(long packed, Direction d) {
        return asLong(m_121983_(packed) + d.m_122429_(), m_122008_(packed) + d.m_122430_(), m_122015_(packed) + d.m_122431_());
    }

    /** asLong() */
    public long m_121878_() { return asLong(m_123341_(), m_123342_(), m_123343_()); }

    /** containing(x, y, z): the block the point lies in. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** containing(position) */
    public static BlockPos m_274446_(Position p) { return m_274561_(p.x(), p.y(), p.z()); }

    /** offset(dx, dy, dz) */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? m_7949_() : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** above() */
    public BlockPos m_7494_() { return m_121945_(Direction.UP); }
    /** above(n) */
    public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); }
    /** below() */
    public BlockPos m_7495_() { return m_121945_(Direction.DOWN); }
    /** north() */
    public BlockPos m_122012_() { return m_121945_(Direction.NORTH); }
    /** south() */
    public BlockPos m_122019_() { return m_121945_(Direction.SOUTH); }
    /** west() */
    public BlockPos m_122024_() { return m_121945_(Direction.WEST); }
    /** east() */
    public BlockPos m_122029_() { return m_121945_(Direction.EAST); }

    /** relative(direction) */
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }

    /** relative(direction, n) */
    public BlockPos m_5484_(Direction d, int n) {
        return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
    }

    /** immutable() */
    public BlockPos m_7949_() { return this; }

    /**
     * Unlike Minecraft, whose Vec3i.toString prints the runtime class name, this prints BlockPos
     * for MutableBlockPos too.
     */
    @Override
    public String toString() {
        return "BlockPos{x=" + m_123341_() + ", y=" + m_123342_() + ", z=" + m_123343_() + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }

        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        /** move(direction) */
        public MutableBlockPos m_122173_(Direction d) {
            return m_122178_(m_123341_() + d.m_122429_(), m_123342_() + d.m_122430_(), m_123343_() + d.m_122431_());
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
        }

        @Override
        public BlockPos m_7949_() { return new BlockPos(m_123341_(), m_123342_(), m_123343_()); }
    }
}
