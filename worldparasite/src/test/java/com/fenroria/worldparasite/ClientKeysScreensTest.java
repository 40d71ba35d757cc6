/*
 * Exercises the parasite's keys, screens and skill tree in two ways. The first two tests type
 * console lines into a separate launcher JVM through LauncherRun and check its printed log. The
 * rest drive the in-process test game's client held in MC. They share the single TestGame player,
 * whose parasite data host() rewrites and syncs before each check, so the QTE test clears its
 * challenge and core form when it finishes. press() and click() feed raw GLFW events, and nodes()
 * reads the skill tree's drawn boxes back out of the frame text.
 */
package com.fenroria.worldparasite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fenroria.worldparasite.ability.ApAbility;
import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.client.screen.ApSkillTreeScreen;
import com.fenroria.worldparasite.network.ParasiteSyncPacket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;

/** Keys and screens of the client, through the launcher; then the key and skill-tree rules they rest on. */
class ClientKeysScreensTest {

    @Test
    void keysOpenScreensAndCastOnlyForAHost(@TempDir Path run) throws Exception {
        // K and J are pressed before /parasite infect, so the log holds bare "key K press" and
        // "key J press" lines with no screen. Later, K opens the skill tree only after the player
        // is a host at AP level 8, and J opens the journal only while the field journal is held.
        List<String> out = LauncherRun.run(run, "key K", "key J",
                "/parasite infect", "/parasite aplevel 8", "tick 2", "key K",
                "click 420 95", "click 420 123", "click 420 151", "click 420 179", "click 420 207", "click 420 235",
                "click 420 263", "click 320 290", "key ESC", "key V", "/parasite mob wp_husk 3", "key H", "tick 100",
                "key G", "key X", "key C", "player", "entities 8", "key R",
                "hold field_journal", "key J").lines().toList();
        String all = String.join("\n", out);
        assertTrue(out.contains("key K press") && out.contains("key J press"), all);
        assertTrue(out.contains("key K press; screen ApSkillTreeScreen"), all);
        assertTrue(out.contains("[ AP ] Skill unlocked: Become the Core"), all);
        // Only the first entity line for the player is checked. Its cooldown values depend on the
        // ticks run between the ability keys and the "player" dump, so changing the tick counts
        // above changes them.
        String player = out.stream().filter(l -> l.startsWith("#1 minecraft:player")).findFirst().orElseThrow();
        assertTrue(player.contains("wallCooldown:98,platformCooldown:77,attackCooldown:16,carapaceCooldown:600"), player);
        assertTrue(player.contains("minecraft:strength"), player);
        assertFalse(all.contains("health 16.0/16.0"), all);   // the spore burst hits every husk around the player
        assertTrue(all.contains("[ CORE ] You unfurl into a living counter-core."), all);
        assertTrue(out.contains("key J press; screen FieldJournalScreen"), all);
    }

    @Test
    void screensShowJournalSlotsEnergyAndConfig(@TempDir Path run) throws Exception {
        // The crawler is logged by spawning it before the journal opens. The generator's coal goes
        // in with a shift-click, and the config screen is toggled before /parasite info prints the
        // values it saved.
        String out = LauncherRun.run(run, "hold wp_crawler_spawn_egg", "useon 3 63 3", "tick 20",
                "hold field_journal", "key J", "click 100 82", "screen", "key ESC",
                "place 2 64 0 combustion_generator", "hold minecraft:coal 4", "useon 2 64 0",
                "key SHIFT hold", "click 245 244", "key SHIFT release", "tick 40", "click 389 120", "screen", "key ESC",
                "place -2 64 0 electrolyzer", "useon -2 64 0", "screen", "key ESC",
                "config", "click 200 45", "click 232 221", "screen", "click 320 340", "/parasite info");
        assertTrue(out.contains("\"1 / 26 creatures logged\""), out);
        assertTrue(out.contains("\"HP 10   ATK 2   SPD 0.32\""), out);
        // The coal item and its "3" count text must be printed adjacently, one line after the
        // other, so this checks both where the slot is drawn and how many it shows.
        assertTrue(out.contains("item 312,150 item.minecraft.coal\ntext 323,159 #FFFFFFFF \"3\""), out);
        assertTrue(out.contains("\"+40 FE/t\""), out);
        assertTrue(Pattern.compile("tooltip 389,120 \"[1-9]\\d* / 100000 FE\"").matcher(out).find(), out);
        assertTrue(out.contains("-- screen MachineScreen --"), out);
        assertTrue(out.contains("\"NO PWR\""), out);
        assertTrue(out.contains("\"Enabled: OFF\"") && out.contains("\"WP tier-3 blocks: 2500000\""), out);
        assertTrue(out.contains("T3=2500000)"), out);
        // The config click writes through to the toml in the run directory, not just to the screen
        // text.
        assertTrue(Files.readString(run.resolve("config/worldparasite-common.toml")).contains("enableParasite = false"));
    }

    // ---- rules, in the test game ----

    private static final Minecraft MC;

    static {
        // Reading TestGame.PLAYER forces TestGame's static initialisation before MC is fetched, so
        // the game exists before any rule test touches the client.
        Object started = TestGame.PLAYER;
        MC = Minecraft.m_91087_();
    }

    /** A key pressed for one client tick, as the launcher's key verb does. */
    private static void press(int key) {
        // Press, one client tick, then release, so the key is down during exactly one tick and no
        // key stays held into the next step.
        MC.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_PRESS, 0);
        MC.tick();
        MC.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_RELEASE, 0);
    }

    /**
     * Rewrites the shared player's parasite data from scratch and syncs it, so the client copy
     * matches before the test presses anything.
     */
    private static ParasiteData host(int level, int points, long skills) {
        ParasiteData data = ParasiteCapability.get(TestGame.PLAYER);
        data.setHasParasite(true);
        data.setApLevel(level);
        data.setSkillPoints(points);
        data.setUnlockedSkills(skills);
        data.setCoreForm(false);
        data.clearQte();
        ParasiteSyncPacket.sync(TestGame.PLAYER);
        return data;
    }

    @Test
    void coreFormQteTakesOnlyTheKeysItAsksFor() {
        MC.m_91152_(null);
        // Level 8 with -1L, every bit set, marks all skills unlocked.
        ParasiteData data = host(8, 0, -1L);
        // not in core form: presses are not sent
        data.setQteChallenge(2, new int[] {GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_DOWN}, 3, 100);
        ParasiteSyncPacket.sync(TestGame.PLAYER);
        press(GLFW.GLFW_KEY_UP);
        assertEquals(0, data.getQteProgress());
        // core form: a letter is no answer to an arrow sequence, the right arrows are
        data.setCoreForm(true);
        ParasiteSyncPacket.sync(TestGame.PLAYER);
        // P is ignored. UP and LEFT match the first two of the three prompted arrows, so progress
        // reaches 2 with DOWN still pending.
        press(GLFW.GLFW_KEY_P);
        press(GLFW.GLFW_KEY_UP);
        press(GLFW.GLFW_KEY_LEFT);
        assertEquals(2, data.getQteProgress());
        // while a QTE runs, K opens no skill tree
        press(GLFW.GLFW_KEY_K);
        assertNull(MC.f_91080_);
        // a single arrow prompt: another arrow is sent and loses it
        int battle = data.getCoreBattle();
        data.setQteChallenge(1, new int[] {GLFW.GLFW_KEY_UP}, 1, 100);
        ParasiteSyncPacket.sync(TestGame.PLAYER);
        press(GLFW.GLFW_KEY_RIGHT);
        assertFalse(data.isQteActive());
        assertEquals(battle - 1, data.getCoreBattle());
        // mash a letter: each press of it counts
        data.setQteChallenge(3, new int[] {GLFW.GLFW_KEY_Q}, 5, 100);
        ParasiteSyncPacket.sync(TestGame.PLAYER);
        // Q, Q, SPACE: the two Q presses count and SPACE does not, so progress is 2 of the 5 asked
        // for.
        press(GLFW.GLFW_KEY_Q);
        press(GLFW.GLFW_KEY_Q);
        press(GLFW.GLFW_KEY_SPACE);
        assertEquals(2, data.getQteProgress());
        // Clears the QTE and leaves core form, so later tests on the shared player start out of
        // core form with no QTE running.
        data.clearQte();
        data.setCoreForm(false);
        ParasiteSyncPacket.sync(TestGame.PLAYER);
    }

    /**
     * Only fills in one of these three colours count as skill nodes. The test below treats
     * FF5A4410 as available and FF24512B as unlocked.
     */
    private static final Pattern NODE = Pattern.compile("fill (\\d+),(\\d+) to (\\d+),(\\d+) #(FF252525|FF5A4410|FF24512B)");

    /** The node boxes the open skill tree draws: x1, y1, x2, y2 and fill colour. */
    private static List<String[]> nodes() {
        // A frame is rendered first, because frameText() reports what the last render drew.
        MC.gameRenderer.render(0f, 0L, false);
        List<String[]> boxes = new ArrayList<>();
        for (String line : MC.gameRenderer.frameText()) {
            Matcher m = NODE.matcher(line);
            // matches() needs the whole line to fit the pattern, so fills with other colours or
            // extra text are skipped.
            if (m.matches()) boxes.add(new String[] {m.group(1), m.group(2), m.group(3), m.group(4), m.group(5)});
        }
        return boxes;
    }

    private static void click(int x, int y) {
        // The pointer is moved before the press and release, so the click lands at x, y.
        MC.mouseHandler.onMove(0, x, y);
        MC.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        MC.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
    }

    @Test
    void skillTreeNodesLieApartOnScreenAndAClickUnlocksOnlyAnAvailableNode() {
        MC.m_91152_(null);
        // One skill point and no skills at level 1, so exactly one unlock can succeed.
        ParasiteData data = host(1, 1, 0L);
        press(GLFW.GLFW_KEY_K);
        assertInstanceOf(ApSkillTreeScreen.class, MC.f_91080_);
        List<String[]> boxes = nodes();
        // One box per ability. The lookups below index boxes by enum ordinal, which holds only
        // while the tree draws its nodes in enum order.
        assertEquals(ApAbility.values().length, boxes.size());
        for (int i = 0; i < boxes.size(); i++) {
            int[] a = ints(boxes.get(i));
            // Each box must fit a 640 by 360 screen.
            assertTrue(a[0] >= 0 && a[1] >= 0 && a[2] <= 640 && a[3] <= 360, String.join(",", boxes.get(i)));
            for (int j = i + 1; j < boxes.size(); j++) {
                int[] b = ints(boxes.get(j));
                // Two boxes are apart when one lies wholly left of, right of, above or below the
                // other. Touching edges count as an overlap.
                assertTrue(a[2] < b[0] || b[2] < a[0] || a[3] < b[1] || b[3] < a[1], "overlap");
            }
        }
        // VITALITY and LASH are available at level 1, in enum order
        assertEquals(List.of("FF5A4410", "FF5A4410"), boxes.stream().map(b -> b[4]).filter("FF5A4410"::equals).toList());
        int[] spore = ints(boxes.get(ApAbility.SPORE_BURST.ordinal()));
        // SPORE_BURST is not available at level 1, so clicking inside it unlocks nothing.
        click(spore[0] + 10, spore[1] + 10);
        int[] lash = ints(boxes.get(ApAbility.LASH.ordinal()));
        // This point is 4 pixels past LASH's right edge, outside the box, so the mask stays 0.
        click(lash[2] + 4, lash[1] + 10);
        assertEquals(0L, data.getUnlockedSkills());
        click(lash[0] + 10, lash[1] + 10);
        assertTrue(ApAbility.LASH.isUnlocked(data.getUnlockedSkills()));
        assertEquals(0, data.getSkillPoints());
        int[] vitality = ints(boxes.get(ApAbility.VITALITY.ordinal()));
        // VITALITY is available, but the single point went to LASH, so this click fails and the
        // screen shows "No skill points".
        click(vitality[0] + 10, vitality[1] + 10);
        assertFalse(ApAbility.VITALITY.isUnlocked(data.getUnlockedSkills()));
        // After a fresh render, LASH is drawn in the unlocked colour.
        assertEquals("FF24512B", nodes().get(ApAbility.LASH.ordinal())[4]);
        assertTrue(MC.gameRenderer.frameText().stream().anyMatch(l -> l.contains("\"No skill points\"")));
        MC.m_91152_(null);
    }

    /**
     * Parses the four coordinates and drops the colour string in the fifth slot.
     */
    private static int[] ints(String[] box) {
        return new int[] {Integer.parseInt(box[0]), Integer.parseInt(box[1]), Integer.parseInt(box[2]), Integer.parseInt(box[3])};
    }
}
