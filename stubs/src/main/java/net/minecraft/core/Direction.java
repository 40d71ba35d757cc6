// Stand-in for Minecraft's Direction (host, not the mod's code): the six block faces with their axis and step.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

import java.util.Arrays;
import java.util.Iterator;

public enum Direction implements StringRepresentable {
    DOWN("down", Axis.Y, 0, -1, 0),
    UP("up", Axis.Y, 0, 1, 0),
    NORTH("north", Axis.Z, 0, 0, -1),
    SOUTH("south", Axis.Z, 0, 0, 1),
    WEST("west", Axis.X, -1, 0, 0),
    EAST("east", Axis.X, 1, 0, 0);

    private final String name;
    private final Axis axis;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(String name, Axis axis, int stepX, int stepY, int stepZ) {
        this.name = name;
        this.axis = axis;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** get3DDataValue(): DOWN 0, UP 1, NORTH 2, SOUTH 3, WEST 4, EAST 5 */
    public int m_122411_() { return ordinal(); }

    /** from3DDataValue(index) */
    public static Direction m_122376_(int index) { return values()[Math.abs(index % 6)]; }

    /** getAxis() */
    public Axis m_122434_() { return axis; }

    /** getStepX() */
    public int m_122429_() { return stepX; }
    /** getStepY() */
    public int m_122430_() { return stepY; }
    /** getStepZ() */
    public int m_122431_() { return stepZ; }

    /** getOpposite() */
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }

    /** getClockWise(): rotation about the Y axis seen from above */
    public Direction m_122427_() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            // For UP and DOWN this throws with the clockwise message even when reached through
            // getCounterClockWise, whose game version throws with a counter-clockwise message
            // instead.
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    /** getCounterClockWise() */
    public Direction m_122428_() { return m_122427_().m_122424_(); }

    @Override
    public String getSerializedName() { return name; }

    @Override
    public String toString() { return name; }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        /** isVertical() */
        public boolean m_122478_() { return this == Y; }

        @Override
        public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) { this.faces = faces; }

        @Override
        public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
