/*
 * Tests the artificial parasite host, mostly by scripting sessions through LauncherRun and
 * searching the printed output. A few tests instead call ApHostManager and ParasiteData directly
 * on the shared TestGame player and level. Covered are the serum and host commands, feeding and
 * level-ups, starvation death, growth from killing an assimilated mob, matter drops, cures by lava
 * and by the altar ritual, shedding the containment suit, and NBT save and load.
 * growthAndLevelUpRules restores the shared player's message sink and cures it in finally.
 */
package com.fenroria.worldparasite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.world.ApHostManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;

/** Artificial parasite host: becoming one, growth, feeding, kills, death and cures. */
class ApHostTest {

    @Test
    void serumAndHostCommands(@TempDir Path run) throws Exception {
        // The first aplevel fails because no parasite is hosted yet. The injection message must
        // come after the dump taken 39 ticks into the serum use, and a second serum use is
        // refused.
        String out = LauncherRun.run(run, "/parasite aplevel 3", "/parasite give serum", "hold ap_serum", "use", "tick 39", "player",
                "tick 1", "player", "hold ap_serum", "use", "/parasite aplevel 3", "/parasite stage 2", "/parasite ticks 500",
                "/parasite give matter", "player", "/parasite cure", "player", "/parasite infect Dev", "/parasite ticks 1");
        assertTrue(out.contains("You do not host an artificial parasite (use /parasite infect)."), out);
        assertTrue(out.contains("Gave a AP serum."), out);
        int injected = out.indexOf("The artificial parasite takes hold.");
        // The check injected > 0 also proves the message was found, since indexOf gives -1 when it
        // is missing.
        assertTrue(out.indexOf("hasParasite:0b") < injected && injected > 0, out);
        assertTrue(out.contains("advancements [worldparasite:host_the_parasite]"), out);
        assertTrue(out.contains("[action bar] You already host an artificial parasite."), out);
        assertTrue(out.contains("AP level set to 3 (3 skill points"), out);
        assertTrue(out.contains("parasiteTicks:500,") && out.contains("parasiteStage:2,") && out.contains("apLevel:3,"), out);
        assertTrue(out.contains("Gave a assimilated matter."), out);
        assertTrue(out.contains("Removed the artificial parasite from Dev"), out);
        assertTrue(out.contains("Gave Dev an artificial parasite.") && out.contains("Infection age set to 1 ticks."), out);
    }

    @Test
    void feedingLevelsUpAndStarvationKillsTheParasite(@TempDir Path run) throws Exception {
        // An empty run writes the default config first, so the starve-death setting can be lowered
        // from 360 to 30 seconds before the real session reads it.
        LauncherRun.run(run);
        Path toml = run.resolve("config/worldparasite-common.toml");
        Files.writeString(toml, Files.readString(toml).replace("apStarveDeathSeconds = 360", "apStarveDeathSeconds = 30"));
        List<String> lines = new ArrayList<>(List.of("/parasite infect", "hold assimilated_matter 10"));
        for (int i = 0; i < 10; i++) lines.add("use");
        // Thirty seconds is 600 ticks, so the dump after tick 600 shows apStarve:600 and the death
        // message follows it.
        lines.addAll(List.of("player", "tick 600", "player", "tick 1", "player"));
        String out = LauncherRun.run(run, lines.toArray(String[]::new));
        assertTrue(out.contains("[action bar] You feed the artificial parasite. It stirs."), out);
        assertTrue(out.contains("[ AP ] Your artificial parasite grows — level 1.  +1 skill point."), out);
        // In growthAndLevelUpRules one feed takes growth from 3900 to 4300 at a 4000 threshold, so
        // ten such feeds total exactly the 4000 that level 0 needs, which matches apGrowth:0 here.
        assertTrue(out.contains("apLevel:1,apGrowth:0,apStarve:0,skillPoints:1"), out);
        int death = out.indexOf("Your artificial parasite convulses, tears loose and bursts out of you — it is dead.");
        assertTrue(death > out.indexOf("apStarve:600,"), out);
        assertTrue(out.substring(death).contains("hasParasite:0b"), out);
    }

    @Test
    void killingAnAssimilatedMobFeedsTheHost(@TempDir Path run) throws Exception {
        List<String> lines = new ArrayList<>(List.of("summon cow 0 64 2", "/parasite assimilate", "/parasite infect"));
        // Twenty-two rounds of an attack followed by 10 ticks make 220 ticks. Once the cow is
        // gone, the later attacks find no entity with id 3.
        for (int i = 0; i < 22; i++) lines.addAll(List.of("attack 3", "tick 10"));
        lines.add("player");
        String out = LauncherRun.run(run, lines.toArray(String[]::new));
        assertTrue(out.contains("Assimilated 1 mob(s) within 24 blocks."), out);
        assertTrue(out.contains("No entity with id 3"), out);
        // 220 ticks of passive growth plus 80 for the kill
        assertTrue(out.contains("apGrowth:300,apStarve:"), out);
    }

    @Test
    void assimilatedMobsDropMatter() {
        var level = TestGame.LEVEL;
        int drops = 0;
        // Drops are random, so up to 20 cows are killed until at least one assimilated matter item
        // is found.
        for (int i = 0; i < 20 && drops == 0; i++) {
            Cow cow = EntityType.COW.m_20615_(level);
            cow.m_6034_(100.5, 64, 100.5);
            level.m_7967_(cow);
            // Setting the persistent-data flag marks the cow as assimilated without running the
            // assimilation itself.
            cow.getPersistentData().m_128379_("worldparasite_assimilated", true);
            // 1000 damage, credited to a player attack, kills the cow at once.
            cow.m_6469_(level.m_269111_().playerAttack(TestGame.PLAYER), 1000f);
            // The box reaches about ten blocks out from the cow at 100.5, 64, 100.5 and counts
            // only assimilated matter items.
            drops = level.m_6443_(ItemEntity.class, new AABB(90, 54, 90, 111, 74, 111),
                    e -> e.getItem().m_41720_() == ModItems.ASSIMILATED_MATTER.get()).size();
        }
        assertTrue(drops > 0);
    }

    @Test
    void hostDeathInLavaCuresAndEndsCoreForm(@TempDir Path run) throws Exception {
        // Lava at 0 64 0 kills the host within 100 ticks, and the final dump must show both the
        // parasite and Core form gone.
        String out = LauncherRun.run(run, "/parasite infect", "/parasite core", "place 0 64 0 minecraft:lava", "tick 100", "player");
        assertTrue(out.contains("Toggled Core form (now ON)."), out);
        assertTrue(out.contains("The lava boils the artificial parasite out of you."), out);
        assertTrue(out.contains("Dev tried to swim in lava"), out);
        assertTrue(out.contains("hasParasite:0b") && out.contains("coreForm:0b"), out);
    }

    @Test
    void cleansingAltarRitualAndItsRefusals(@TempDir Path run) throws Exception {
        // The altar first refuses an uninfected player and then an incomplete ring. With the
        // purifiers and gold blocks placed, the ritual starts, and stepping away to 20 64 20
        // collapses it. Coming back restarts it, and 120 ticks later the player is freed.
        String out = LauncherRun.run(run, "place 5 64 5 cleansing_altar", "move 5.5 64 6.5", "useon 5 64 5", "/parasite infect",
                "useon 5 64 5", "place 7 64 5 purifier", "place 3 64 5 purifier", "place 5 64 7 purifier", "place 5 64 3 purifier",
                "place 7 64 7 minecraft:gold_block", "place 7 64 3 minecraft:gold_block", "place 3 64 7 minecraft:gold_block",
                "place 3 64 3 minecraft:gold_block", "useon 5 64 5", "tick 60", "move 20 64 20", "tick 1", "move 5.5 64 6.5",
                "useon 5 64 5", "tick 119", "player", "tick 1", "player");
        assertTrue(out.contains("[action bar] Only the infected have anything to cleanse here."), out);
        assertTrue(out.contains("[action bar] The ritual is incomplete: 4 purifiers (cardinal) + 4 gold blocks (diagonal), 2 out."), out);
        assertTrue(out.contains("[action bar] The ritual collapses."), out);
        int freed = out.indexOf("The ritual tears the parasite out of you. You are free.");
        // The freeing message must follow the last dump that still shows the parasite, which is
        // the one taken 119 ticks into the second ritual.
        assertTrue(freed > out.lastIndexOf("hasParasite:1b"), out);
        assertTrue(out.substring(freed).contains("hasParasite:0b"), out);
    }

    @Test
    void aHostShedsTheContainmentSuit(@TempDir Path run) throws Exception {
        String out = LauncherRun.run(run, "hold containment_helmet", "use", "tick 1", "player", "/parasite infect", "tick 1", "player");
        // Wearing the helmet before infection draws no recoil message.
        assertFalse(out.substring(0, out.indexOf("takes hold")).contains("recoils"), out);
        assertTrue(out.contains("[action bar] The parasite recoils from the containment suit — you can't keep it on."), out);
        // After the recoil the dump shows the helmet held in hand instead of worn.
        assertTrue(out.substring(out.indexOf("recoils")).contains("holding 1 worldparasite:containment_helmet"), out);
    }

    @Test
    void growthAndLevelUpRules() {
        var player = TestGame.PLAYER;
        List<String> said = new ArrayList<>();
        var before = player.messages;
        // Messages sent to the test player are collected in said so the once-only unlock notice
        // can be counted.
        player.messages = said::add;
        try {
            ParasiteData data = ParasiteCapability.get(player);
            ApHostManager.cure(player);
            ApHostManager.inject(player);
            // The growth needed rises by 4000 per level: 4000 at level 0 and 20000 at level 4.
            assertEquals(4000, ApHostManager.growthNeeded(0));
            assertEquals(20000, ApHostManager.growthNeeded(4));
            // a direct feed levels up at most once and keeps the surplus
            data.setApGrowth(3900);
            data.setApStarve(50);
            // Feeding from 3900 crosses the 4000 mark and keeps 300 as surplus, and it also resets
            // the starvation counter to 0.
            ApHostManager.feed(player, data);
            assertEquals(1, data.getApLevel());
            assertEquals(300, data.getApGrowth());
            assertEquals(0, data.getApStarve());
            // a boost levels up as often as it covers: 8000 + 12000 + 16000 + 20000 from level 1 to 5
            ApHostManager.boost(player, data, 56000);
            assertEquals(5, data.getApLevel());
            assertEquals(300, data.getApGrowth());
            assertEquals(5, data.getSkillPoints());
            assertTrue(said.contains("  You can now unlock 'Become the Core' [R] at the tree's end."), said.toString());
            assertEquals(1, said.stream().filter(s -> s.contains("'Become the Core'")).count());
            // a starving host (past 2400 ticks unfed) grows no more; the tick before it still grows
            data.setApStarve(2399);
            int growth = data.getApGrowth();
            ApHostManager.tick(TestGame.LEVEL, player, data);
            assertEquals(growth + 1, data.getApGrowth());
            ApHostManager.tick(TestGame.LEVEL, player, data);
            assertEquals(growth + 1, data.getApGrowth());
            // a repeat injection keeps the progress; cure resets it
            ApHostManager.inject(player);
            assertEquals(5, data.getApLevel());
            ApHostManager.cure(player);
            assertFalse(data.hasParasite());
            assertEquals(0, data.getApLevel());
            assertEquals(0, data.getSkillPoints());
        } finally {
            player.messages = before;
            ApHostManager.cure(player);
        }
    }

    @Test
    void parasiteDataSavesAndLoads(@TempDir Path run) throws Exception {
        ParasiteData data = new ParasiteData();
        data.setHasParasite(true);
        data.setApLevel(4);
        data.setUnlockedSkills(0b1010L);
        // The QTE sequence holds two codes, so the loaded copy reports a count of 2 and keeps the
        // first code.
        data.setQteChallenge(ParasiteData.QTE_SEQUENCE, new int[] {265, 264}, 0, 30);
        data.setCoreBattle(-3);
        data.setApLockout(200);
        CompoundTag tag = new CompoundTag();
        data.saveNBT(tag);
        ParasiteData copy = new ParasiteData();
        // The copy gets a last safe position before loading, and loading leaves it null, so a load
        // replaces that field instead of keeping the old value.
        copy.setLastSafePosition(new net.minecraft.core.BlockPos(1, 2, 3));
        copy.loadNBT(tag);
        assertTrue(copy.hasParasite());
        assertEquals(4, copy.getApLevel());
        assertEquals(0b1010L, copy.getUnlockedSkills());
        assertEquals(2, copy.getQteCount());
        assertEquals(265, copy.getQteSeq()[0]);
        assertEquals(-3, copy.getCoreBattle());
        assertEquals(200, copy.getApLockout());
        assertEquals(null, copy.getLastSafePosition());

        // A second run in the same directory shows the state saved from the first, and a lockout
        // of 7 seconds appears as 140 ticks.
        LauncherRun.run(run, "/parasite infect", "/parasite aplevel 3", "/parasite lockout 7");
        String out = LauncherRun.run(run, "player");
        assertTrue(out.contains("hasParasite:1b") && out.contains("apLevel:3,") && out.contains("apLockout:140}"), out);
    }
}
