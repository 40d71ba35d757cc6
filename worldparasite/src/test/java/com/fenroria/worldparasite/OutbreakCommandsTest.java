/*
 * Drives the outbreak's /parasite console commands through whole launcher sessions and checks the
 * text each session prints. Each test passes its command lines to LauncherRun.run in order and
 * gets back one string of output. The static helpers count and number scan that string, and the
 * other outbreak test classes import them too, so their behaviour matters beyond this class.
 */
package com.fenroria.worldparasite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /parasite commands of the World Parasite outbreak, typed at the launcher's console. */
class OutbreakCommandsTest {

    /**
     * Counts non-overlapping occurrences of the literal text. Splitting with a limit of -1 keeps
     * trailing empty pieces, so a match at the very end still counts. For example, "a.b." split on
     * "." gives [a, b, ""], length 3, so the count is 2.
     */
    static int count(String out, String what) {
        return out.split(Pattern.quote(what), -1).length - 1;
    }

    /**
     * Returns the integer from group 1 of the first match only, so when a value is printed more
     * than once the earliest one wins. A missing match fails the test with the pattern and the
     * whole output as its message.
     */
    static int number(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        assertTrue(m.find(), regex + " in " + out);
        return Integer.parseInt(m.group(1));
    }

    @Test
    void seedSetInspectAndKill(@TempDir Path run) throws Exception {
        String out = LauncherRun.run(run, "/parasite spawn", "/parasite spawn", "tick 40",
                "/parasite phase bogus", "/parasite phase world_end", "/parasite day 3", "/parasite reach 40",
                "/parasite ticks 100", "/parasite stage 2", "/parasite info", "/parasite kill", "/parasite info",
                "/parasite spawn Dev", "player");
        assertTrue(out.contains("Parasite seeded at BlockPos"), out);
        // The second spawn comes while the first outbreak is live, so exactly one refusal is
        // expected.
        assertEquals(1, count(out, "The parasite is already active."), out);
        assertTrue(out.contains("Unknown phase: bogus"), out);
        assertTrue(out.contains("Phase set to WORLD_END"), out);
        // Day 3 is reported as 72000 ticks since spawn, which is 24000 ticks per day.
        assertTrue(out.contains("Parasite age set to day 3 (72000 ticks since spawn)."), out);
        assertTrue(out.contains("Tendril reach pushed to 40."), out);
        assertTrue(out.contains("You are not infected."), out);
        assertTrue(out.contains("Parasite stage set to 2") && out.contains("parasiteStage:2"), out);
        assertTrue(out.contains("active=true, phase=WORLD_END"), out);
        assertTrue(out.contains("tendrilReach=40") && out.contains("ticksSinceSpawn=72000"), out);
        // The first info, taken before kill, prints the count that number picks up. Kill must
        // restore exactly that many blocks, so any block corrupted between the info and the kill
        // would break the equality.
        int corrupted = number(out, "corruptedBlocks=(\\d+)");
        assertTrue(corrupted > 100, out);
        assertEquals(corrupted, number(out, "Restored (\\d+) blocks"), out);
        // After kill the state is fully reset: inactive, dormant and without a core.
        assertTrue(out.contains("active=false, phase=DORMANT, core=null"), out);
        assertTrue(out.contains("Parasite seeded on Dev at BlockPos{x=0, y=64, z=0}"), out);
    }

    @Test
    void heartLabOrganMobAndAssimilate(@TempDir Path run) throws Exception {
        // Organ and lab commands are tried before and after /parasite spawn, and on and off solid
        // ground. The cow at 42 64 44 is about 4.5 blocks from the player at 40 64 40, inside the
        // assimilate radius of 8.
        String out = LauncherRun.run(run, "/parasite heart", "block 0 64 0",
                "/parasite organ spire", "move 0 100 0", "/parasite lab", "move 10 64 10", "/parasite lab",
                "move 40 64 40", "summon cow 42 64 44", "/parasite assimilate 8", "/parasite spawn", "/parasite organ spire",
                "/parasite organ bogus", "tick 100",
                "/parasite info", "/parasite mob nope", "/parasite mob wp_crawler 2", "entities 8");
        assertTrue(out.contains("Placed a dormant severed heart at your feet."), out);
        assertTrue(out.contains("Block{worldparasite:severed_heart}"), out);
        assertTrue(out.contains("The World Parasite must be active (and not dying) to grow organs."), out);
        assertTrue(out.contains("No solid footing here"), out);
        assertTrue(out.contains("Built an abandoned laboratory here."), out);
        assertTrue(out.contains("Growing a spire here."), out);
        assertTrue(out.contains("Unknown organ 'bogus'"), out);
        assertTrue(out.contains("spires=1"), out);
        assertTrue(out.contains("Unknown mob id. Options: wp_crawler"), out);
        assertTrue(out.contains("Spawned 2x wp_crawler."), out);
        // The trailing quote matches only entity-listing lines, which print the id followed by a
        // quoted name, and not the "Spawned 2x" message.
        assertEquals(2, count(out, "worldparasite:wp_crawler \""), out);
        assertTrue(out.contains("Assimilated 1 mob(s) within 8 blocks."), out);
        assertFalse(out.contains("Error"), out);
    }
}
