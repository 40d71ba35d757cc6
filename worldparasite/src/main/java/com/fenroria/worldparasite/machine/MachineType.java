/*
 * Lists the machine kinds, each with a string id, a count of input item slots, a count of output
 * item slots and an accent int that accentColor returns. The constants are shared by every type.
 * The menus use the slot counts to lay out and route items, and ENERGY_CAPACITY to scale energy
 * bars.
 */
package com.fenroria.worldparasite.machine;

public enum MachineType {
    ELECTROLYZER("electrolyzer", 2, 2, 0xFF3FC8FF),
    ATMOSPHERIC_CONDENSER("atmospheric_condenser", 2, 2, 0xFF53E0C8),
    HABER_REACTOR("haber_reactor", 4, 2, 0xFF6BE06A),
    ACID_SYNTHESIZER("acid_synthesizer", 4, 2, 0xFFCBE34A),
    BIOREACTOR("bioreactor", 3, 2, 0xFFB07BFF),
    SYNTHESIZER("synthesizer", 4, 2, 0xFF35E0D0),
    CONCENTRATOR("concentrator", 3, 2, 0xFFE0407A);

    /**
     * These equal the largest per-type counts: four inputs (HABER_REACTOR, ACID_SYNTHESIZER,
     * SYNTHESIZER) and two outputs, which every type has.
     */
    public static final int MAX_INPUTS = 4;
    public static final int MAX_OUTPUTS = 2;
    public static final int ENERGY_CAPACITY = 100_000;
    public static final int ENERGY_TRANSFER = 2_000;

    private final String id;
    private final int inputs;
    private final int outputs;
    private final int accent;

    MachineType(String id, int inputs, int outputs, int accent) {
        this.id = id;
        this.inputs = inputs;
        this.outputs = outputs;
        this.accent = accent;
    }

    public String id() {
        return id;
    }

    public int accentColor() {
        return accent;
    }

    public int inputs() {
        return inputs;
    }

    public int outputs() {
        return outputs;
    }

    /**
     * Machine slots come first in a menu, inputs then outputs, so this is also the first menu
     * index of the player inventory; for BIOREACTOR it is 3 + 2 = 5.
     */
    public int slotCount() {
        return inputs + outputs;
    }
}
