/*
 * Runs scripted sessions through LauncherRun and asserts on the text they print. Covered are Core
 * form and its buffs, QTE timeouts that lose the battle and set a lockout, a battle won by key
 * presses, grafted organs burning out while a cultured one stays, and hijacking dormant organs.
 * Each test gets its own temporary run directory, and each assertion passes the whole output as
 * its message so a failure shows it.
 */
package com.fenroria.worldparasite;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Core form, its QTE battle and victory; AP spread, grafts and organ hijacking. */
class ApCoreCureTest {

    /**
     * Nine key codes, each of which the victory test sends 18 times per round.
     */
    private static final int[] LETTERS = {89, 85, 73, 79, 80, 74, 76, 78, 77};

    @Test
    void coreFormTogglesWithBuffsAndSpread(@TempDir Path run) throws Exception {
        // The first battle command and Core-form packet come before infection and at AP level 4,
        // so they produce the refusals checked below. Only /parasite core switches Core form on,
        // and the last packet recalls it.
        String out = LauncherRun.run(run, "/parasite battle 3", "send CoreFormPacket", "/parasite infect", "/parasite aplevel 4",
                "send CoreFormPacket", "/parasite core", "tick 40", "player", "block 0 63 0", "send CoreFormPacket", "player");
        assertTrue(out.contains("You must be in Core form (use /parasite core) to set the battle meter."), out);
        assertTrue(out.contains("[action bar] The artificial parasite is not yet strong enough to take Core form (level 5)."), out);
        assertTrue(out.contains("[ CORE ] You unfurl into a living counter-core."), out);
        assertTrue(out.contains("Toggled Core form (now ON)."), out);
        for (String buff : new String[] {"regeneration x 2", "resistance", "strength x 2", "fire_resistance", "night_vision"}) {
            assertTrue(out.contains("[minecraft:" + buff + ", Duration: 60]"), out);
        }
        assertTrue(out.contains("Block{worldparasite:ap_core_mass}"), out);
        assertTrue(out.contains("[ CORE ] You recall the parasite — it implodes back into you, and the corruption recedes."), out);
        // Only the text after the last recall message is searched, so coreForm:0b must come from
        // the player dump taken after recalling.
        assertTrue(out.substring(out.lastIndexOf("recall")).contains("coreForm:0b"), out);
    }

    @Test
    void qteTimeoutsLoseTheBattleAndLockThePowers(@TempDir Path run) throws Exception {
        String out = LauncherRun.run(run, "/parasite spawn", "/parasite infect", "move 200 64 200", "/parasite core",
                "/parasite battle 3", "/parasite qte", "tick 19", "player", "tick 81", "player",
                "/parasite battle -9", "/parasite qte", "tick 100", "player");
        // early is the output before the first coreBattle field, which comes from the dump taken
        // 19 ticks into the challenge, so no hammer message may appear before it.
        String early = out.substring(0, out.indexOf("coreBattle:"));
        assertFalse(early.contains("hammers"), early);   // no challenge window is shorter than 20 ticks
        assertTrue(out.contains("[action bar] [ CORE ] The World Parasite hammers your front back!  (2 / 10)"), out);
        assertTrue(out.contains("[ CORE ] The World Parasite's corruption reaches your core."), out);
        assertTrue(out.contains("Every power, even Become the Core, is locked for 500 seconds while it recovers."), out);
        // 500 seconds is 10000 ticks, and the regex accepts 9900 to 10000 because the lockout may
        // already have counted down a little before the last dump.
        assertTrue(out.substring(out.lastIndexOf("#1 minecraft:player")).matches("(?s).*coreForm:0b.*apLockout:(99\\d\\d|10000)}.*"), out);
    }

    @Test
    void winningTheBattleIsAVictoryWithItsAdvancement(@TempDir Path run) throws Exception {
        // Letters and space never lose a challenge; arrow challenges are re-rolled by the next /parasite qte.
        List<String> lines = new ArrayList<>(List.of("/parasite infect", "/parasite core", "/parasite battle 9"));
        // Each of the 16 rounds starts a fresh challenge and then sends 22 presses of code 32 and
        // 18 presses of every LETTERS code, so a rolled letter or space challenge is always
        // answered.
        for (int round = 0; round < 16; round++) {
            lines.add("/parasite qte");
            for (int i = 0; i < 22; i++) lines.add("send QtePressPacket 32");
            for (int key : LETTERS) for (int i = 0; i < 18; i++) lines.add("send QtePressPacket " + key);
        }
        // The extra 160 ticks let the victory play out before the final player dump.
        lines.addAll(List.of("tick 160", "player"));
        String out = LauncherRun.run(run, lines.toArray(String[]::new));
        assertTrue(out.contains("[ CORE ] Your corruption tears forward toward the enemy heart!  (10 / 10)"), out);
        assertTrue(out.contains("[ CORE ] The World Parasite's heart is yours."), out);
        assertTrue(out.contains("[ VICTORY ] The World Parasite is broken."), out);
        // Both orders of the two advancements are accepted, because the test does not fix the
        // order in which they are listed.
        assertTrue(out.contains("advancements [worldparasite:host_the_parasite, worldparasite:become_the_core_victory]")
                || out.contains("advancements [worldparasite:become_the_core_victory, worldparasite:host_the_parasite]"), out);
        assertTrue(out.contains("hasParasite:0b"), out);
    }

    @Test
    void graftsBurnOutAndCulturedOrgansStay(@TempDir Path run) throws Exception {
        // The unknown organ name foo is rejected first. The ganglion is still grafted 5999 ticks
        // on and burns out one tick later, leaving drained stone, while the cultured spire at 5 64
        // 5 remains.
        String out = LauncherRun.run(run, "/parasite infect", "/parasite graft foo", "/parasite graft ganglion", "move 3 64 3",
                "hold cultured_spire", "useon 5 63 5", "tick 5999", "block 0 64 0", "player", "tick 1", "block 0 64 0", "tick 200",
                "block 5 64 5");
        assertTrue(out.contains("Unknown organ 'foo' (ganglion | spire | maw | sclerite)."), out);
        assertTrue(out.contains("Placed a grafted ganglion here (it will burn out)."), out);
        int burnt = out.indexOf("[action bar] The grafted organ burns out — the stolen tissue rejects you.");
        // The burn-out message must follow the dump that still shows the grafted ganglion.
        assertTrue(burnt > out.indexOf("Block{worldparasite:grafted_ganglion}"), out);
        assertTrue(out.substring(burnt).contains("Block{worldparasite:drained_stone}"), out);
        assertTrue(out.contains("[minecraft:regeneration, Duration: "), out);                 // the spire vents
        assertTrue(out.substring(burnt).contains("Block{worldparasite:grafted_spire}"), out); // the cultured one stays
        // 6000 ticks unfed would starve the host; the ganglion kept feeding it
        assertFalse(out.contains("starving"), out);
    }

    @Test
    void hijackingADormantOrganAndTheOrganAdvancements(@TempDir Path run) throws Exception {
        // Two dormant ganglions are planted at different spots. The first useon comes before
        // infection and is ignored, the second comes after infection and hijacks the organ, and
        // the other ganglion is broken.
        String out = LauncherRun.run(run, "/parasite spawn", "move 300 64 300", "/parasite organ ganglion", "move 320 64 320",
                "/parasite organ ganglion", "tick 100", "/parasite info", "useon 300 65 300", "/parasite infect", "useon 300 65 300",
                "block 300 65 300", "break 320 65 320", "player");
        assertTrue(out.contains("dormant=2"), out);
        assertTrue(out.contains("[action bar] The organ ignores you — only a body carrying an Artificial Parasite speaks its protocol."), out);
        assertTrue(out.contains("[action bar] The organ answers your parasite's protocol — it serves you now, for a while."), out);
        assertTrue(out.contains("Block{worldparasite:grafted_ganglion}"), out);
        assertTrue(out.contains("broke worldparasite:parasite_ganglion"), out);
        // Only the text from the first advancement list onward is checked for both organ
        // advancements.
        String adv = out.substring(out.indexOf("advancements ["));
        assertTrue(adv.contains("worldparasite:neural_graft") && adv.contains("worldparasite:lobotomy"), adv);
    }
}
