/*
 * Builds a Forge configuration spec for the parasite's switches, spread limits, phase timing,
 * mob-strength tiers and host starvation, and exposes each value through a static getter. The
 * static initializer runs the constructor once through the builder, which yields both the value
 * handles and the finished spec. The constructor defines keys inside named sections by pairing
 * each push with a pop, so every key's file path is its section plus its name. The static getters
 * read the current value from the single shared instance on every call, so callers see whatever
 * the loaded file holds.
 */
package com.fenroria.worldparasite.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/** Config. Tunes how (and whether) the parasite spreads and corrupts. */
public class ParasiteConfig {
    /**
     * SPEC describes the file layout and validation, while CONFIG holds the typed handles that the
     * static getters read; both come from the same builder pass, so they always describe the same
     * keys.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ParasiteConfig CONFIG;

    static {
        // configure passes the builder to the constructor, then builds the spec from everything
        // defined during that call, returning the instance on the left and the spec on the right.
        Pair<ParasiteConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(ParasiteConfig::new);
        CONFIG = pair.getLeft();
        SPEC = pair.getRight();
    }

    // General
    public final ForgeConfigSpec.BooleanValue enableParasite;
    public final ForgeConfigSpec.BooleanValue corruptOtherMods;
    public final ForgeConfigSpec.BooleanValue corruptWater;

    // Spread
    public final ForgeConfigSpec.IntValue spawnDelay;
    public final ForgeConfigSpec.IntValue spreadSpeed;
    public final ForgeConfigSpec.BooleanValue unlimitedSpread;
    public final ForgeConfigSpec.IntValue maxSpreadRadius;
    public final ForgeConfigSpec.IntValue connectivityCap;
    public final ForgeConfigSpec.IntValue blocksPerTick;
    public final ForgeConfigSpec.IntValue intelligenceDays;
    /** Percent multiplier on top of intelligence-scaled speed (100 = no extra speedup). */
    public final ForgeConfigSpec.IntValue huntSpeedPercent;
    public final ForgeConfigSpec.DoubleValue deathDecaySpeed;
    public final ForgeConfigSpec.IntValue heartEncaseRadius;
    public final ForgeConfigSpec.IntValue apStarveDeathSeconds;

    // Timing (in-game days)
    public final ForgeConfigSpec.IntValue assimilationDays;
    public final ForgeConfigSpec.IntValue worldEndDays;
    public final ForgeConfigSpec.IntValue worldEndProgenitorDays;

    // World Parasite assimilated-mob strength (tiers keyed to corrupted-block count)
    public final ForgeConfigSpec.IntValue wpTier1Blocks;
    public final ForgeConfigSpec.IntValue wpTier2Blocks;
    public final ForgeConfigSpec.IntValue wpTier3Blocks;
    public final ForgeConfigSpec.DoubleValue wpMobStartStrength;

    /**
     * Each push opens a section that the next pop closes. A missing pop would nest every later key
     * under the wrong section and change its path in the file. Renaming a key or moving it to
     * another section likewise changes its path, so a value already saved under the old path is no
     * longer read.
     */
    ParasiteConfig(ForgeConfigSpec.Builder b) {
        b.comment("World Parasite configuration").push("general");
        enableParasite = b.comment("Master switch. When false the parasite never spawns or spreads.")
            .define("enableParasite", true);
        corruptOtherMods = b
            .comment("When true the parasite also corrupts blocks added by other mods (by block tag / fallback).")
            .define("corruptOtherMods", true);
        corruptWater = b.comment("When true the parasite corrupts water directly above/below its mass into flowing",
                "corrupted water (bounded vertically so it never floods whole oceans).").define("corruptWater", true);
        b.pop();

        // The keys in this section are read as spread.<name>, for example spread.blocksPerTick.
        b.comment("Spread and timing").push("spread");
        // Counted in ticks, not days, unlike the timing section. The default of 24000 is one
        // in-game day, and 0 is allowed.
        spawnDelay = b
            .comment("Ticks after world load before the parasite seeds itself (24000 = one in-game day).")
            .defineInRange("spawnDelay", 24000, 0, Integer.MAX_VALUE);
        // The lower bound of 1 keeps the interval between spread steps from ever being zero ticks.
        spreadSpeed = b
            .comment("Base ticks between spread steps in phase 1. Decreases automatically in later phases.")
            .defineInRange("spreadSpeed", 100, 1, 12000);
        unlimitedSpread = b
            .comment("When true the parasite has NO spread radius limit (consumes the world endlessly).",
                "When false, maxSpreadRadius is the hard cap.")
            .define("unlimitedSpread", true);
        // Kept between 16 and 30000 blocks even though the value is ignored while unlimitedSpread
        // is true.
        maxSpreadRadius = b
            .comment("Maximum reach of the parasite from its core, in blocks (only used when unlimitedSpread is false).")
            .defineInRange("maxSpreadRadius", 500, 16, 30000);
        // The range runs from 1000 to 2,000,000 blocks. A larger cap lets a cut be re-checked
        // across more of the infestation, at a higher cost for each check.
        connectivityCap = b.comment(
            "Up to this many corrupted blocks are re-validated for a path to the core when",
            "corruption is cut (e.g. a purging flask). Larger = cuts work on bigger infestations but cost more.")
            .defineInRange("connectivityCap", 60000, 1000, 2_000_000);
        blocksPerTick = b.comment("Maximum world blocks the parasite changes per tick (performance limiter).")
            .defineInRange("blocksPerTick", 20, 1, 4096);
        intelligenceDays = b.comment(
            "In-game days for the World Parasite to reach full cunning. As it grows wiser it stops",
            "spreading blindly and increasingly drives its growth toward the nearest player. 0 = always",
            "fully cunning; a huge value = it stays a dumb blob.")
            .defineInRange("intelligenceDays", 15, 0, 100000);
        // Stored as a whole percent and turned into a factor by huntSpeedMultiplier. For example,
        // the default of 300 gives 3.0, the minimum of 100 gives 1.0 (no speedup), and the maximum
        // of 2000 gives 20.0.
        huntSpeedPercent = b.comment(
            "How much faster a fully-cunning parasite consumes the world, as a percent of the base",
            "blocks/tick (scaled by its current intelligence, so it ramps up with intelligenceDays).",
            "100 = no speedup; 300 = up to 3x as the parasite matures. Pairs with intelligenceDays.")
            .defineInRange("huntSpeedPercent", 300, 100, 2000);
        // This is a double, unlike its neighbours, because the shell can grow by less than one
        // block per tick. The default of 0.4 is roughly one block every 2.5 ticks.
        deathDecaySpeed = b.comment(
            "Blocks/tick the death-decay shell expands out from the core once the heart is destroyed",
            "(the radial wither-then-clear). Lower = a slower, longer, more visible death.")
            .defineInRange("deathDecaySpeed", 0.4, 0.05, 16.0);
        heartEncaseRadius = b
            .comment("Maximum radius of the protective core-mass shell the parasite builds over its heart.")
            .defineInRange("heartEncaseRadius", 7, 2, 24);
        b.pop();

        // Every value in this section counts whole in-game days of 24000 ticks from the parasite's
        // spawn, rather than from world load as spawnDelay does.
        b.comment(
              "Phase timing (in-game days; 1 day = 24000 ticks, measured from when the parasite spawned)")
            .push("timing");
        assimilationDays = b
            .comment("In-game days the parasite spreads before it gives up waiting and forces WORLD_END.")
            .defineInRange("assimilationDays", 50, 0, 100000);
        // This is the only day count in this section with a lower bound of 1, so WORLD_END cannot
        // be set to start on day 0.
        worldEndDays = b
            .comment("In-game day on which WORLD_END forcibly begins (1000x spread, unstoppable).")
            .defineInRange("worldEndDays", 100, 1, 100000);
        worldEndProgenitorDays = b
            .comment("In-game days into WORLD_END before the corruption's mass manifests a Progenitor apex",
                "predator unbidden, if none already stalks the world (re-checked periodically, so a slain",
                "one is eventually replaced). Its heart still feeds the Dissolution Charge, so this is the",
                "one path back from a doomed world, not just extra danger.")
            .defineInRange("worldEndProgenitorDays", 4, 1, 100000);
        b.pop();

        b.comment(
              "Assimilated mobs and the parasite's own creatures. Their strength scales with how much of the",
              "world is actually consumed (corrupted-block count) rather than elapsed time, using the SAME",
              "tier thresholds below that gate which creatures can appear \u2014 so roster and toughness can",
              "never drift out of sync, and fighting the spread genuinely keeps things weaker for longer.")
            .push("mobs");
        // The three tier thresholds are absolute counts of corrupted blocks. Each accepts anything
        // from 0 up to Integer.MAX_VALUE.
        wpTier1Blocks = b
            .comment("Corrupted blocks before the World Parasite begins fielding tier-1 (weakest) creatures.")
            .defineInRange("wpTier1Blocks", 1500, 0, Integer.MAX_VALUE);
        wpTier2Blocks = b.comment("Corrupted blocks before tier-2 creatures unlock.")
            .defineInRange("wpTier2Blocks", 30000, 0, Integer.MAX_VALUE);
        wpTier3Blocks = b.comment("Corrupted blocks before tier-3 (strongest) creatures unlock. Also the point at which",
                "mob strength scaling (wpMobStartStrength -> 1.0) reaches full strength.")
            .defineInRange("wpTier3Blocks", 150000, 0, Integer.MAX_VALUE);
        // Bounded to 0.0–1.0, so it acts as a fraction of full stats. With the default of 0.4, a
        // creature spawned early starts at 40% of its full stats.
        wpMobStartStrength = b.comment("Fraction of full stats a just-spawned World Parasite creature has; it scales up to 1.0",
                "as corrupted blocks approach wpTier3Blocks. Lower = gentler early game.")
            .defineInRange("wpMobStartStrength", 0.4, 0.0, 1.0);
        b.pop();

        b.comment("Artificial Parasite (player host)").push("artificial_parasite");
        // Measured in seconds, not ticks or days, and at least 30.
        apStarveDeathSeconds = b.comment(
                "Seconds an Artificial Parasite can go unfed and out of corruption before it dies and",
                "erupts from its host. Lower = harder to keep alive.")
            .defineInRange("apStarveDeathSeconds", 360, 30, 100000);
        b.pop();
    }

    /**
     * Each static getter calls get() on its handle at call time instead of caching the value, so
     * callers always read what the loaded config currently holds.
     */
    public static boolean enabled() { return CONFIG.enableParasite.get(); }
    public static boolean corruptModded() { return CONFIG.corruptOtherMods.get(); }
    public static boolean corruptWater() { return CONFIG.corruptWater.get(); }
    public static int spawnDelay() { return CONFIG.spawnDelay.get(); }
    public static int spreadSpeed() { return CONFIG.spreadSpeed.get(); }
    public static boolean unlimitedSpread() { return CONFIG.unlimitedSpread.get(); }
    public static int maxSpreadRadius() { return CONFIG.maxSpreadRadius.get(); }
    public static int connectivityCap() { return CONFIG.connectivityCap.get(); }
    public static int blocksPerTick() { return CONFIG.blocksPerTick.get(); }
    public static int intelligenceDays() { return CONFIG.intelligenceDays.get(); }
    /** Speed multiplier the parasite reaches at full intelligence (>= 1.0). */
    public static double huntSpeedMultiplier() { return CONFIG.huntSpeedPercent.get() / 100.0; }
    public static double deathDecaySpeed() { return CONFIG.deathDecaySpeed.get(); }
    public static int heartEncaseRadius() { return CONFIG.heartEncaseRadius.get(); }
    public static int apStarveDeathSeconds() { return CONFIG.apStarveDeathSeconds.get(); }
    public static int assimilationDays() { return CONFIG.assimilationDays.get(); }
    public static int worldEndDays() { return CONFIG.worldEndDays.get(); }
    public static int worldEndProgenitorDays() { return CONFIG.worldEndProgenitorDays.get(); }
    public static int wpTier1Blocks() { return CONFIG.wpTier1Blocks.get(); }
    public static int wpTier2Blocks() { return CONFIG.wpTier2Blocks.get(); }
    public static int wpTier3Blocks() { return CONFIG.wpTier3Blocks.get(); }
    /**
     * Returns the raw fraction. Scaling it toward 1.0 as corruption approaches wpTier3Blocks is
     * left to the caller.
     */
    public static double wpMobStartStrength() { return CONFIG.wpMobStartStrength.get(); }
}
