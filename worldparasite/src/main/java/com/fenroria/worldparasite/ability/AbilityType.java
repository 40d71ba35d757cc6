package com.fenroria.worldparasite.ability;

/**
 * The player's active Parasite abilities. Each maps 1:1 to an active skill of the
 * {@link ApAbility} tree (see {@link ApAbility#forType}).
 */
public enum AbilityType {
    LASH(0),         // tendril whip
    SPORE_BURST(1),  // AoE corrosive spore cloud
    GRAB(2),         // seize and drag a foe
    CARAPACE(3),     // self-buff shell
    RUPTURE(4),      // ground-slam shockwave
    SPIT(5),         // ranged corrosive glob
    FRENZY(6);       // self-buff: strength/speed/haste

    /**
     * Explicit id, independent of declaration order; byId assumes ids are unique.
     */
    private final int id;

    AbilityType(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    /**
     * Unknown ids fall back to LASH instead of failing, e.g. byId(99) returns LASH.
     */
    public static AbilityType byId(int id) {
        for (AbilityType t : values()) {
            if (t.id == id) {
                return t;
            }
        }
        return LASH;
    }
}
