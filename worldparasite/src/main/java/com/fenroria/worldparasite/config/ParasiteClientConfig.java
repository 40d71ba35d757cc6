/*
 * Builds a ForgeConfigSpec holding one "visuals" section of client options: two on/off switches
 * and three bounded integers that govern the corruption creep effect, plus a switch for other
 * world effects. The static block creates the spec and the instance together. The static getters
 * read the current values through that instance, and the creep and its renderer call them on each
 * batch and frame.
 */
package com.fenroria.worldparasite.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Client-only visual preferences.
 */
public final class ParasiteClientConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ParasiteClientConfig CONFIG;

    public final ForgeConfigSpec.BooleanValue spreadFx;
    public final ForgeConfigSpec.IntValue spreadFxDensity;
    public final ForgeConfigSpec.IntValue spreadFxRange;
    public final ForgeConfigSpec.IntValue spreadFxBudget;
    public final ForgeConfigSpec.BooleanValue worldFx;

    static {
        // configure runs the constructor with the builder, which defines every value, and then
        // builds the spec, so CONFIG's fields and SPEC come from one pass.
        Pair<ParasiteClientConfig, ForgeConfigSpec> pair =
                new ForgeConfigSpec.Builder().configure(ParasiteClientConfig::new);
        CONFIG = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * Every define between push and the matching pop lands under the "visuals" path.
     */
    ParasiteClientConfig(ForgeConfigSpec.Builder b) {
        b.comment("Client-only visuals. The server never reads these — they change what YOU see, nothing else.")
                .push("visuals");

        spreadFx = b.comment("The corruption creep effect: living tissue visibly flows across each block at the",
                        "moment the corruption takes it, crawling in from the block it spread out of.",
                        "Turn off if you want the old instant block swap (or need the frames back)."
                )
                .define("corruptionSpreadFx", true);

        // Below 100, creep thinning keeps a conversion only when counter*37 mod 100 is under this
        // value; at 50, counters 0, 1 and 3 give 0, 37 and 11 and are kept, while counter 2 gives
        // 74 and is skipped.
        spreadFxDensity = b.comment("Percent of newly corrupted blocks that get the creep animation. 100 = every block the",
                        "server reports; lower values thin it out evenly for weaker machines while the growth",
                        "front still reads as flowing."
                )
                .defineInRange("corruptionSpreadFxDensity", 100, 5, 100);

        // The renderer squares this value and compares it with the squared camera-to-block-centre
        // distance, so the default of 48 becomes 2304.
        spreadFxRange = b.comment("Blocks from the camera within which the creep effect is drawn.")
                .defineInRange("corruptionSpreadFxRange", 48, 8, 128);

        // The cap counts creeps still alive as well as new ones, so once it is reached, the rest
        // of a batch is dropped rather than queued.
        spreadFxBudget = b.comment("Hard cap on simultaneously animating blocks. The growth front can convert hundreds of",
                        "blocks in a tick during a surge; this is what keeps that from becoming a frame spike."
                )
                .defineInRange("corruptionSpreadFxBudget", 220, 16, 2000);

        worldFx = b.comment("The mod's other world-space tissue visuals: nerve pulses between the core and its",
                        "organs, Systole waves, grab tethers, spore trails, burst strands."
                )
                .define("worldFx", true);

        b.pop();
    }

    public static boolean spreadFx() { return CONFIG.spreadFx.get(); }
    public static int spreadFxDensity() { return CONFIG.spreadFxDensity.get(); }
    public static int spreadFxRange() { return CONFIG.spreadFxRange.get(); }
    public static int spreadFxBudget() { return CONFIG.spreadFxBudget.get(); }
    public static boolean worldFx() { return CONFIG.worldFx.get(); }
}
