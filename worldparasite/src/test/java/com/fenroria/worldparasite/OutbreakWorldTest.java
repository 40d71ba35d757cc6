/*
 * Covers the outbreak's world behaviour in two halves. The first half scripts launcher sessions to
 * check spread and phase changes, spread while the player is far away, progressive spawns and the
 * systole beat, spawn refusal on corruption, block breaking and placing, decay after the heart is
 * lost, and persistence across a restart in the same run directory. The second half calls the
 * corruption map, the phase enum, the sphere generator and the saved data directly, after the
 * @BeforeAll hook has made sure the shared TestGame server is up.
 */
package com.fenroria.worldparasite;

import static com.fenroria.worldparasite.OutbreakCommandsTest.number;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModEffects;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.util.SphereGenerator;
import com.fenroria.worldparasite.world.ParasitePhase;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** The World Parasite's world tick, heart, block events and saving, through the launcher; then its rules in-process. */
class OutbreakWorldTest {

    @Test
    void spreadPhasesDefenseAndChunkTickets(@TempDir Path run) throws Exception {
        // Game time 200 is a World End spawn wave: the day jump lands WORLD_END on tick 199.
        String out = LauncherRun.run(run, "summon cow 12 64 0", "/parasite spawn Dev", "tick 100", "/parasite info", "player",
                "block 0 63 3", "/parasite assimilate 20", "move 2000 64 2000", "tick 98", "/parasite info",
                "move 0 64 0", "/parasite day 100", "tick 2", "/parasite info", "entities 40", "player");
        assertTrue(out.contains("phase=TENDRILS") || out.contains("phase=ASSIMILATION"), out);
        assertTrue(out.contains("Block{worldparasite:corrupted_grass}"), out);
        assertTrue(out.contains("Assimilated 0 mob(s) within 20 blocks."), out); // the defense already enlisted the cow
        // Every corruptedBlocks value in print order: index 0 is the first info, and index 1 is
        // the one taken far from the core.
        List<Integer> counts = Pattern.compile("corruptedBlocks=(\\d+)").matcher(out).results()
                .map(m -> Integer.parseInt(m.group(1))).toList();
        // Growth of more than 100 blocks over those 98 ticks shows that the core area kept ticking
        // without the player nearby.
        assertTrue(counts.get(1) > counts.get(0) + 100, out);
        // Only output from the first WORLD_END info onward is searched, and it must list a wp_ mob
        // from the tick-200 wave.
        String end = out.substring(out.indexOf("phase=WORLD_END"));
        assertTrue(Pattern.compile("#\\d+ worldparasite:wp_").matcher(end).find(), out);
        // a new world starts clear; the storm is the World End's
        List<String> sky = out.lines().filter(l -> l.startsWith("#1 minecraft:player")).toList();
        assertFalse(sky.get(0).endsWith("[rain]") || sky.get(0).endsWith("[thunderstorm]"), out);
        assertTrue(sky.get(sky.size() - 1).endsWith("[thunderstorm]"), out);
    }

    @Test
    void progressiveSpawnsAndTheSystoleBeat(@TempDir Path run) throws Exception {
        // the first beat comes 75 s after the corruption reaches 2000 blocks; engorged mobs glow for 8 s
        String[] lines = {"/parasite spawn Dev", "/gamemode creative", "tick 1201", "entities 64", "/parasite mob wp_brute 2"};
        // Each pass copies the array with two more lines appended.
        for (int i = 0; i < 14; i++) lines = java.util.stream.Stream.concat(java.util.Arrays.stream(lines),
                java.util.stream.Stream.of("tick 100", "entities 64")).toArray(String[]::new);
        String out = LauncherRun.run(run, lines);
        // Any wp_ mobs listed before the brutes are summoned came from progressive spawning alone.
        assertTrue(Pattern.compile("#\\d+ worldparasite:wp_").matcher(out.substring(0, out.indexOf("Spawned 2x"))).find(), out);
        String after = out.substring(out.indexOf("Spawned 2x"));
        // After the summon, some wp_ mob must carry regeneration and glowing together in one
        // snapshot.
        assertTrue(after.lines().anyMatch(l -> l.contains(" worldparasite:wp_") && l.contains("[minecraft:regeneration")
                && l.contains("[minecraft:glowing")), out);
        assertFalse(out.contains("ERROR"), out); // the beat's WorldFxPacket ring reached the client
    }

    @Test
    void deadZoneRefusesSpawnsOnCorruption(@TempDir Path run) throws Exception {
        // No ticks pass between the spawn and the summons, so the refusal at 2 64 2 comes straight
        // from the state /parasite spawn leaves. The summon at 40 64 40 still succeeds.
        String out = LauncherRun.run(run, "/parasite spawn Dev", "summon cow 2 64 2", "summon cow 40 64 40");
        assertTrue(out.contains("summon refused"), out);
        assertTrue(out.contains("summoned #"), out);
    }

    @Test
    void blockBreakAndPlaceOnCorruption(@TempDir Path run) throws Exception {
        // Breaking one corrupted grass block must lower the count by exactly one. The heart break
        // is refused outside creative, and dirt placed at 0 64 3 must not survive 600 ticks.
        String out = LauncherRun.run(run, "/parasite spawn Dev", "tick 5", "/parasite info", "break 0 63 3",
                "/parasite info", "break 0 64 0", "place 0 64 3 minecraft:dirt", "tick 600", "block 0 64 3");
        List<Integer> counts = Pattern.compile("corruptedBlocks=(\\d+)").matcher(out).results()
                .map(m -> Integer.parseInt(m.group(1))).toList();
        assertEquals(counts.get(0) - 1, counts.get(1), out);
        assertTrue(out.contains("broke worldparasite:corrupted_grass"), out);
        assertTrue(out.contains("break refused: unbreakable"), out);
        // Searches from just after the final block-query text. If that text were absent,
        // lastIndexOf would return -1 and the +1 would make the search cover the whole output.
        assertFalse(out.substring(out.lastIndexOf("block 0 64 3") + 1).contains("Block{minecraft:dirt}"), out);
    }

    @Test
    void losingTheHeartDecaysTheCorruption(@TempDir Path run) throws Exception {
        // After 100 ticks of spread the heart is broken in creative. After 300 more ticks the
        // corruption has decayed and a severed heart stands in the heart's place.
        String out = LauncherRun.run(run, "/parasite spawn Dev", "tick 100", "/gamemode creative", "break 0 64 0",
                "tick 300", "/parasite info", "block 0 64 0", "block 0 63 3");
        assertTrue(out.contains("broke worldparasite:parasite_heart"), out);
        assertTrue(out.contains("[ Heart ] The corruption is gone, but the parasite's heart still beats."), out);
        assertTrue(out.contains("active=false, phase=DORMANT"), out);
        assertTrue(out.contains("Block{worldparasite:severed_heart}"), out);
        // Only the prefix is checked, so any drained_ variant at 0 63 3 passes.
        assertTrue(out.contains("Block{worldparasite:drained_"), out);
    }

    @Test
    void theOutbreakSurvivesARestart(@TempDir Path run) throws Exception {
        // Two sessions share the same directory, so the second loads what the first saved.
        String first = LauncherRun.run(run, "/parasite spawn Dev", "tick 40", "/parasite info");
        String second = LauncherRun.run(run, "/parasite info", "block 0 64 0", "tick 20", "/parasite info");
        // number takes the first match, so both values come from the info printed before any new
        // ticks.
        int before = number(first, "corruptedBlocks=(\\d+)");
        assertEquals(before, number(second, "corruptedBlocks=(\\d+)"), second);
        assertTrue(second.contains("active=true") && second.contains("ticksSinceSpawn=40"), second);
        assertTrue(second.contains("Block{worldparasite:parasite_heart}"), second);
        // 20 more ticks on top of the loaded 40 give 60, so the counter resumes rather than
        // restarts.
        assertTrue(second.contains("ticksSinceSpawn=60"), second);

        // the dormant countdown is saved too
        Path dormant = run.resolve("dormant");
        // An empty run writes the default config, whose spawnDelay is then cut to 150.
        LauncherRun.run(dormant);
        Path toml = dormant.resolve("config/worldparasite-common.toml");
        Files.writeString(toml, Files.readString(toml).replace("spawnDelay = 24000", "spawnDelay = 150"));
        assertTrue(LauncherRun.run(dormant, "tick 100", "/parasite info").contains("active=false"));
        // The countdown carries 100 ticks over from the previous session: 149 ticks in total stays
        // dormant and 160 activates. If the countdown reset on load, the 60 ticks of this session
        // could not reach 150.
        String resumed = LauncherRun.run(dormant, "tick 49", "/parasite info", "tick 11", "/parasite info");
        assertTrue(resumed.contains("active=false") && resumed.contains("active=true"), resumed);
    }

    // ---- rules ----

    @BeforeAll
    static void game() {
        // Reading the static field initializes TestGame, so the shared server and its registries
        // exist before the in-process tests run. A null here fails every test in the class.
        assertNotNull(TestGame.SERVER);
    }

    @Test
    void spreadChoosesTheCorruptedCounterpart() {
        // corruptedFor maps a state to its corrupted block, or returns null when there is none. A
        // corrupted block itself also maps to null, which keeps corrupted ground from being mapped
        // again. originalGuess goes the other way.
        assertSame(ModBlocks.CORRUPTED_GRASS.get(), BlockCorruptionMap.corruptedFor(Blocks.f_50440_.m_49966_()));
        assertSame(ModBlocks.CORRUPTED_DIRT.get(), BlockCorruptionMap.corruptedFor(Blocks.f_50493_.m_49966_()));
        assertSame(ModBlocks.CORRUPTED_STONE.get(), BlockCorruptionMap.corruptedFor(Blocks.f_50069_.m_49966_()));
        assertSame(ModBlocks.CORRUPTED_GRAVEL.get(), BlockCorruptionMap.corruptedFor(Blocks.f_49994_.m_49966_()));
        assertNull(BlockCorruptionMap.corruptedFor(Blocks.f_50016_.m_49966_()));
        assertNull(BlockCorruptionMap.corruptedFor(Blocks.f_50752_.m_49966_()));
        assertNull(BlockCorruptionMap.corruptedFor(ModBlocks.CORRUPTED_GRASS.get().m_49966_()));
        assertTrue(BlockCorruptionMap.isParasite(ModBlocks.PARASITE_HEART.get()));
        assertFalse(BlockCorruptionMap.isParasite(Blocks.f_50440_));
        assertSame(Blocks.f_50440_, BlockCorruptionMap.originalGuess(ModBlocks.CORRUPTED_GRASS.get()));
    }

    @Test
    void phasesStepByOrdinalAndCompareById() {
        // next() stays at WORLD_END instead of wrapping, and atLeast follows phase order.
        assertSame(ParasitePhase.WORLD_END, ParasitePhase.ASSIMILATION.next());
        assertSame(ParasitePhase.WORLD_END, ParasitePhase.WORLD_END.next());
        assertTrue(ParasitePhase.WORLD_END.atLeast(ParasitePhase.ASSIMILATION));
        assertFalse(ParasitePhase.EXPANSION.atLeast(ParasitePhase.TENDRILS));
        assertSame(ParasitePhase.WORLD_END, ParasitePhase.byId(7));
        assertSame(ParasitePhase.DORMANT, ParasitePhase.byId(5));
    }

    @Test
    void sphereHoldsEveryPositionWithinTheRadius() {
        BlockPos c = new BlockPos(10, 64, -3);
        // Radius 2 keeps the offsets whose squared length is at most 4: 1 centre + 6 at distance 1
        // + 12 at √2 + 8 at √3 + 6 at 2 = 33. An offset of (1,2,0) has squared length 5 and is
        // left out.
        List<BlockPos> sphere = SphereGenerator.solid(c, 2);
        assertEquals(33, sphere.size());
        assertTrue(sphere.contains(c) && sphere.contains(c.m_7918_(0, 2, 0)) && !sphere.contains(c.m_7918_(1, 2, 0)));
        // This pins the list's order as well: the first position's m_123342_ value is the centre's
        // minus the radius.
        assertEquals(c.m_123342_() - 2, sphere.get(0).m_123342_());
        // Radius 0 yields just the centre.
        assertEquals(List.of(c), SphereGenerator.solid(c, 0));
    }

    @Test
    void worldDataSavesAndLoadsTheOutbreak() {
        // Loading an empty tag gives a fresh record to fill.
        ParasiteWorldData data = ParasiteWorldData.load(new CompoundTag());
        data.setActive(true);
        data.setPhase(ParasitePhase.WORLD_END);
        data.setCorePosition(new BlockPos(5, 64, -7));
        data.recordOriginal(new BlockPos(5, 63, -7), new ResourceLocation("minecraft:grass_block"));
        // A second record for the same position is ignored, so the first original, grass_block, is
        // what comes back.
        data.recordOriginal(new BlockPos(5, 63, -7), new ResourceLocation("minecraft:dirt"));
        data.addOrgan(new BlockPos(6, 64, -7), 2);
        // Round-trips through the tag that m_7176_ fills, so every field checked below must be
        // both written and read.
        ParasiteWorldData back = ParasiteWorldData.load(data.m_7176_(new CompoundTag()));
        assertTrue(back.isActive());
        assertSame(ParasitePhase.WORLD_END, back.getPhase());
        assertEquals(new BlockPos(5, 64, -7), back.getCorePosition());
        assertEquals(new ResourceLocation("minecraft:grass_block"), back.getOriginalBlocks().get(new BlockPos(5, 63, -7)));
        assertEquals(1, back.countOrgans(2));
        // Also pins the registry id of the TAKEOVER effect.
        assertEquals(new ResourceLocation("worldparasite:takeover"), ForgeRegistries.MOB_EFFECTS.getKey(ModEffects.TAKEOVER.get()));
    }
}
