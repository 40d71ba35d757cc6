/*
 * Checks the outbreak's mobs, items and blocks by scripting launcher sessions. The sessions spawn
 * each mob kind, let the two factions fight, put on the containment suit, and use the locator,
 * heart, antitoxin, catalyst, brew, containment cell and dissolution charge. Most tests build a
 * command list, run it once, and assert on phrases or entity lines in the returned output, using
 * count from OutbreakCommandsTest and the local hurt parser. The Progenitor test instead works
 * in-process on the shared TestGame level and clears the defeated flag it sets, since that state
 * outlives the test.
 */
package com.fenroria.worldparasite;

import static com.fenroria.worldparasite.OutbreakCommandsTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;

/** The outbreak's 26 mobs, its items and blocks, at the launcher's console; the Progenitor in-process. */
class OutbreakMobsItemsTest {

    /**
     * All 26 ids, 15 wp_ and 11 ap_. The journal check expects one new entry per id, so this list
     * must cover every kind.
     */
    private static final String[] MOBS = {"wp_crawler", "wp_husk", "wp_mite", "wp_driller", "wp_spitter", "wp_bloat",
            "wp_mortar", "wp_brute", "wp_leaper", "wp_lasher", "wp_reaver", "wp_lurker", "wp_stalker", "wp_harrower",
            "wp_progenitor", "ap_crawler", "ap_sentinel", "ap_brute", "ap_mite", "ap_driller", "ap_mortar", "ap_bloat",
            "ap_leaper", "ap_spitter", "ap_warden", "ap_aegis"};

    /**
     * Hold-then-use pairs that put on the four containment pieces. The suited player gets no
     * wither, unlike the unsuited player in the brew test.
     */
    private static final String SUIT[] = {"hold containment_helmet", "use", "hold containment_chestplate", "use",
            "hold containment_leggings", "use", "hold containment_boots", "use"};

    /**
     * Concatenates the arrays in argument order into one command list.
     */
    private static String[] lines(String[]... parts) {
        return java.util.Arrays.stream(parts).flatMap(java.util.Arrays::stream).toArray(String[]::new);
    }

    @Test
    void everyMobKindSpawnsAndTheFactionsFight(@TempDir Path run) throws Exception {
        String[] spawns = java.util.Arrays.stream(MOBS).map(m -> "/parasite mob " + m).toArray(String[]::new);
        // All 26 spawns come first, then 200 ticks pass so the factions can meet before the entity
        // listing.
        String out = LauncherRun.run(run, lines(spawns, new String[] {"tick 200", "entities 24"}));
        assertEquals(26, count(out, "[ Journal ] New entry: entity.worldparasite."), out);
        assertTrue(out.contains("[ Journal ] Every creature the infection has spawned is now documented."), out);
        // each faction wounds the other
        assertTrue(out.lines().anyMatch(l -> l.contains(" worldparasite:ap_") && hurt(l)), out);
        assertTrue(out.lines().anyMatch(l -> l.contains(" worldparasite:wp_") && hurt(l)), out);
        assertFalse(out.contains("Error") || out.contains("Exception"), out);
    }

    @Test
    void theAegisPulseShieldsItsFaction(@TempDir Path run) throws Exception {
        // Entities are listed after 100, 200 and 300 ticks. Any one snapshot that shows absorption
        // on an ap_crawler is enough.
        String out = LauncherRun.run(run, "/parasite mob ap_aegis", "/parasite mob ap_crawler 2", "tick 100",
                "entities 8", "tick 100", "entities 8", "tick 100", "entities 8");
        assertTrue(out.lines().anyMatch(l -> l.contains(" worldparasite:ap_crawler") && l.contains("[minecraft:absorption")), out);
    }

    /**
     * True only when the line has a health field and the first number is below the second. For
     * example, "health 4.0/10.0" counts as hurt. A line with no health field counts as unhurt.
     */
    private static boolean hurt(String entityLine) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(" health ([0-9.]+)/([0-9.]+)").matcher(entityLine);
        return m.find() && Float.parseFloat(m.group(1)) < Float.parseFloat(m.group(2));
    }

    @Test
    void huntersOnCorruptionWoundASuitedPlayer(@TempDir Path run) throws Exception {
        // The player stands at the core for 300 ticks while corruption spreads, suits up, moves 6
        // blocks east and summons a crawler and a spitter there.
        String out = LauncherRun.run(run, lines(new String[] {"/parasite spawn Dev", "tick 300"}, SUIT,
                new String[] {"move 6 64 0", "/parasite mob wp_crawler", "/parasite mob wp_spitter", "tick 120", "player"}));
        // Starts at the last player dump, so earlier output cannot satisfy the checks.
        String player = out.substring(out.lastIndexOf("minecraft:player"));
        // The regex assumes a maximum health of 20.0. If it does not match, replaceAll returns the
        // text unchanged and parseFloat throws, failing the test.
        float health = Float.parseFloat(player.replaceAll("(?s).* health ([0-9.]+)/20\\.0.*", "$1"));
        assertTrue(health < 20f, player);
        assertFalse(player.contains("minecraft:wither"), player);
        assertTrue(player.contains("corruptionImmunityTicks:40"), player);
    }

    @Test
    void losingTheHeartWipesTheWpFaction(@TempDir Path run) throws Exception {
        // Creative mode lets the heart at 0 64 0 be broken. The same break outside creative is
        // refused in OutbreakWorldTest.
        String out = LauncherRun.run(run, "/parasite spawn Dev", "/gamemode creative", "move 10 64 10",
                "/parasite mob wp_crawler 2", "/parasite mob ap_crawler", "tick 60", "break 0 64 0", "tick 5", "entities 20");
        // Only output after the break is checked: no wp_crawler may remain, while the ap_crawler
        // survives.
        String after = out.substring(out.indexOf("broke worldparasite:parasite_heart"));
        assertFalse(after.contains("worldparasite:wp_crawler"), out);
        assertTrue(after.contains("worldparasite:ap_crawler"), out);
    }

    @Test
    void corruptedWaterHurtsWaterCreatures(@TempDir Path run) throws Exception {
        // One squid sits in corrupted water at 10 64 10, and a control squid is two blocks away on
        // z. After 60 ticks only the first has lost health.
        String out = LauncherRun.run(run, "/parasite spawn Dev", "tick 5", "place 10 64 10 corrupted_water",
                "summon squid 10 64 10", "summon squid 10 64 12", "tick 60", "entities 20");
        String after = out.substring(out.lastIndexOf("summoned"));
        // These are exact health values, so a change to the damage amount or its rate breaks both
        // checks.
        assertTrue(after.contains("squid\" at 10.5 64.0 10.5 health 4.0/10.0"), out);
        assertTrue(after.contains("squid\" at 10.5 64.0 12.5 health 10.0/10.0"), out);
    }

    @Test
    void theProgenitorShowsItsBossBarAndDropsItsHeart() throws Exception {
        // Runs in-process against the shared TestGame objects, without a launcher session.
        BlockPos at = TestGame.PLAYER.m_20183_().m_7918_(6, 0, 6);
        ParasiteMob boss = ModParasiteMobs.spawn(TestGame.LEVEL, ParasiteMobType.WP_PROGENITOR, at);
        TestGame.SERVER.tickServer();
        // getDeclaredField looks only at the runtime class itself, so bossEvent must be declared
        // on the exact class that ModParasiteMobs.spawn returns. setAccessible lets the test read
        // it whatever its access level.
        Field f = boss.getClass().getDeclaredField("bossEvent");
        f.setAccessible(true);
        assertTrue(((ServerBossEvent) f.get(boss)).getPlayers().contains(TestGame.PLAYER));
        boss.m_6074_();
        assertFalse(boss.m_6084_());
        // Exactly one progenitor heart item must lie in the box around the spawn point widened by
        // m_82400_(4).
        assertTrue(TestGame.LEVEL.m_6443_(ItemEntity.class, new AABB(at).m_82400_(4),
                e -> e.getItem().m_150930_(ModItems.PROGENITOR_HEART.get())).size() == 1);
        // Every item in that box is removed and the defeated flag is cleared, so the shared level
        // starts the next test as it was.
        TestGame.LEVEL.m_6443_(ItemEntity.class, new AABB(at).m_82400_(4), e -> true).forEach(e -> e.m_146870_());
        assertTrue(ParasiteWorldData.get(TestGame.LEVEL).isProgenitorDefeated());
        ParasiteWorldData.get(TestGame.LEVEL).setProgenitorDefeated(false);
    }

    @Test
    void locatorCatalystHeartUnstableApAndAntitoxin(@TempDir Path run) throws Exception {
        // From x=20 the core at 0 64 0 lies toward negative x, which is west, hence bearing W. The
        // first antitoxin is taken before infection and the second after /parasite infect, which
        // gives the two different messages. The catalyst fails at 25 63 0 and succeeds at 1 63 1,
        // next to the core.
        String out = LauncherRun.run(run, "/parasite spawn Dev", "move 20 64 0", "hold corruption_locator", "use",
                "hold progenitor_heart", "use", "hold unstable_ap", "tick 100", "player", "hold antitoxin", "use",
                "tick 40", "player", "/parasite infect", "hold antitoxin", "use", "hold apex_catalyst", "useon 25 63 0",
                "move 0 64 0", "useon 1 63 1", "tick 100", "entities 16");
        assertTrue(out.matches("(?s).*Corruption detected: \\d+ blocks, bearing W.*"), out);
        assertTrue(out.contains("The Progenitor's heart bursts with vigor inside you."), out);
        assertTrue(out.contains("[minecraft:regeneration x 2") && out.contains("[minecraft:nausea"), out);
        assertTrue(out.contains("The Apex Catalyst only works on corrupted ground."), out);
        assertTrue(out.contains("The corruption convulses and gathers..."), out);
        assertTrue(out.contains("worldparasite:wp_progenitor"), out);
        // The pattern 23\d\d accepts four-digit values from 2300 to 2399, a range rather than one
        // number, which leaves room for the ticks that pass before the player dump.
        assertTrue(out.contains("The toxins recede") && out.matches("(?s).*corruptionImmunityTicks:23\\d\\d,.*"), out);
        assertTrue(out.contains("The parasite churns and rejects the antitoxin."), out);
    }

    @Test
    void cleansingBrewRevertsWhereItLands(@TempDir Path run) throws Exception {
        // After 300 ticks the ground at 0 63 -6 is corrupted grass. The brew is used from 0 64
        // -13, and 20 ticks later the same block reads as grass_block again.
        String out = LauncherRun.run(run, "/parasite spawn Dev", "tick 300", "move 0 64 -13", "block 0 63 -6",
                "hold cleansing_brew", "use", "tick 20", "block 0 63 -6", "player");
        assertTrue(out.contains("Block{worldparasite:corrupted_grass}"), out);
        assertTrue(out.contains("Block{minecraft:grass_block}"), out);
        assertTrue(out.contains("[minecraft:wither"), out); // standing on corruption without a suit
    }

    @Test
    void theSeveredHeartIsContainedBleedsEscapesAndReforms(@TempDir Path run) throws Exception {
        // A run with no commands first creates the config file that is edited next.
        LauncherRun.run(run);
        Path toml = run.resolve("config/worldparasite-common.toml");
        // spawnDelay is raised so that no outbreak starts on its own during the 24000 + 144000 +
        // 120000 = 288000 ticks that follow. If the default text differs, replace changes nothing
        // and the run keeps the default.
        Files.writeString(toml, Files.readString(toml).replace("spawnDelay = 24000", "spawnDelay = 1000000000"));
        String out = LauncherRun.run(run, "/parasite heart", "hold containment_cell", "useon 0 64 0", "tick 24000",
                "entities 4", "tick 144000", "block 0 64 0", "tick 120000", "/parasite info", "block 0 64 0");
        assertTrue(out.contains("You seal the festering heart inside the cell."), out);
        assertTrue(out.contains("minecraft:item \"item.worldparasite.heart_essence\""), out);
        assertTrue(out.contains("[ Heart ] The heart tore free of its failing cell."), out);
        assertTrue(out.contains("[ Heart ] The severed heart has reformed"), out);
        assertTrue(out.contains("active=true") && out.contains("Block{worldparasite:parasite_heart}"), out);
    }

    @Test
    void dissolvingTheHeartLeavesACleansedCore(@TempDir Path run) throws Exception {
        // The first charge hits an unsealed heart and is refused with the festering warning. After
        // the cell seals the heart, the second charge dissolves it and leaves a cleansed core in
        // the inventory. The core is placed at 3 64 3, cannot be broken, and is removed by
        // sneaking and using coal on it.
        String out = LauncherRun.run(run, "/parasite heart", "hold dissolution_charge", "useon 0 64 0",
                "hold containment_cell", "useon 0 64 0", "hold dissolution_charge", "useon 0 64 0", "block 0 64 0",
                "player", "move 0 64 3", "useon 3 63 3", "block 3 64 3", "break 3 64 3", "hold minecraft:coal",
                "key SHIFT hold", "tick 1", "useon 3 64 3", "block 3 64 3");
        assertTrue(out.contains("The severed heart festers. Seal it in a Containment Cell, quickly."), out);
        assertTrue(out.contains("[ Heart ] The World Parasite's heart is dissolved. It is destroyed for good."), out);
        assertTrue(out.contains("holding 1 worldparasite:cleansed_core"), out);
        assertTrue(out.contains("Block{worldparasite:cleansed_core}"), out);
        assertTrue(out.contains("break refused: unbreakable"), out);
        // Only the block query after the last useon counts, and there the core must be gone.
        assertTrue(out.substring(out.lastIndexOf("useon")).contains("Block{minecraft:air}"), out);
    }
}
