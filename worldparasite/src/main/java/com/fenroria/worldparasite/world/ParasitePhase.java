package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.config.ParasiteConfig;

/** The lifecycle phase of the world parasite infestation. */
public enum ParasitePhase {
    DORMANT(0),        // dormant until the spawn delay elapses
    EMERGENCE(1),      // the heart is seeded, first corruption
    EXPANSION(2),      // corruption spreads across nearby land
    TENDRILS(3),       // mobs in the corruption are assimilated
    ASSIMILATION(4),
    /**
     * WORLD_END's id is 7 while its ordinal is 5, so next() steps by ordinal and reaches it from
     * ASSIMILATION, whereas atLeast() and byId() go by id.
     */
    WORLD_END(7);      // the final phase: storm, World End spawns and Progenitor summons

    private final int id;

    ParasitePhase(int id) { this.id = id; }

    public int id() {
        return id;
    }

    /** The next phase, clamping at {@link #WORLD_END}. */
    public ParasitePhase next() {
        ParasitePhase[] values = values();
        return (this.ordinal() + 1 < values.length) ? values[this.ordinal() + 1] : this;
    }

    /** True if this phase is at or beyond the given phase (handles the id gap for WORLD_END). */
    public boolean atLeast(ParasitePhase other) {
        return this.id >= other.id;
    }

    public static ParasitePhase byId(int id) {
        for (ParasitePhase p : values()) if (p.id == id) return p;
        // Unknown ids fall back to DORMANT. This includes the unused 5 and 6.
        return DORMANT;
    }

    /** Ticks between spread steps for this phase (lower = faster). */
    public int spreadSpeedTicks() {
        int base = ParasiteConfig.spreadSpeed();
        // With a base of 100 this gives 100, 30, 20, 10, then 4 for the last two phases. The floor
        // of 1 applies where the division reaches 0: a base of 20 gives 1 for ASSIMILATION.
        return switch (this) {
            case DORMANT -> base;
            case EMERGENCE -> Math.max(1, base * 3 / 10);
            case EXPANSION -> Math.max(1, base * 2 / 10);
            case TENDRILS -> Math.max(1, base / 10);
            case ASSIMILATION, WORLD_END -> Math.max(1, base / 25);
        };
    }

    /** Target core radius for this phase. */
    public int targetCoreRadius() {
        return switch (this) {
            case DORMANT -> 4;
            case EMERGENCE -> 2;
            case EXPANSION -> 4;
            default -> 4;
        };
    }
}
