/*
 * Checks what the client draws and tracks. Three tests run the launcher JVM and scan the frames,
 * tab listings and entity dumps it prints. The last test drives the in-process test game's client
 * with packets and ticks. Assertions match printed text exactly, such as the terrain fog range
 * TERRAIN_FOG reads and the "fog colour " marker that begins each rendered frame.
 */
package com.fenroria.worldparasite;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fenroria.worldparasite.client.ClientAssimilation;
import com.fenroria.worldparasite.client.ClientWorldFx;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;
import com.fenroria.worldparasite.network.AssimilatePacket;
import com.fenroria.worldparasite.network.ModPackets;
import com.fenroria.worldparasite.network.WorldFxPacket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;

/** The HUD, synced client state and frame rendering, through the launcher; then the client-state rules they rest on. */
class ClientStateRenderTest {

    /**
     * Captures the far end of a "terrain near..far" fog range. Each render prints one, so the
     * first find belongs to the first render.
     */
    private static final Pattern TERRAIN_FOG = Pattern.compile("terrain [\\d.]+\\.\\.([\\d.]+)");

    @Test
    void hudDrawsSnareSyncedStateAndBlightHazeAndTabsListTheirItems(@TempDir Path run) throws Exception {
        List<String> lines = new ArrayList<>();
        // A 7 by 7 grid of corrupted stone on even coordinates from -6 to 6, 49 blocks around the
        // spawn point.
        for (int x = -6; x <= 6; x += 2) for (int z = -6; z <= 6; z += 2) lines.add("place " + x + " 63 " + z + " corrupted_stone");
        lines.addAll(List.of("hold wp_harrower_spawn_egg", "useon 0 63 -10", "tick 25",
                "key W hold", "tick 10", "key W release", "player", "key SPACE", "key SPACE", "render",
                "/parasite infect", "move 20 64 20", "/parasite core", "/parasite lockout 5", "tick 40", "render", "tabs"));
        String out = LauncherRun.run(run, lines.toArray(String[]::new));
        // W held while snared: no step toward +z (reeled toward the harrower at z -10, if anything)
        Matcher at = Pattern.compile("#1 minecraft:player \"Dev\" at \\S+ \\S+ (\\S+) ").matcher(out);
        // group(1) is the player's z. A value of at most 0.5 means W, held while snared, moved the
        // player no step toward +z.
        assertTrue(at.find() && Double.parseDouble(at.group(1)) <= 0.5, out);
        assertTrue(out.contains("\"SNARED!\"") && out.contains("\"BREAK FREE   2 / 45\""), out);
        Matcher fog = TERRAIN_FOG.matcher(out);
        assertTrue(fog.find());
        // The hazed range comes from the first render, near the corrupted stone. The second render
        // happens after moving to 20 64 20, and its range must be farther.
        double hazed = Double.parseDouble(fog.group(1));
        assertTrue(fog.find());
        assertTrue(hazed < 175 && Double.parseDouble(fog.group(1)) > hazed, out);   // unhazed: 192
        assertTrue(out.contains("\"COUNTER-CORE ASSAULT\""), out);
        assertTrue(out.contains("\"Artificial parasite recovering — abilities sealed (3s)\""), out);
        assertTrue(out.contains("tab worldparasite:main \"itemGroup.worldparasite\" icon ap_serum, 58 items: cleansing_brew "), out);
        assertTrue(out.contains("tab worldparasite:mob_eggs \"itemGroup.worldparasite.mob_eggs\" icon wp_crawler_spawn_egg, 26 items:"), out);
        assertTrue(out.contains("tab worldparasite:blocks \"itemGroup.worldparasite.blocks\" icon corrupted_stone, 41 items:"), out);
    }

    @Test
    void aFrameRunsEveryRendererLayerAndStageHandler(@TempDir Path run) throws Exception {
        List<String> lines = new ArrayList<>();
        ParasiteMobType[] types = ParasiteMobType.values();
        for (int i = 0; i < types.length; i++) {
            lines.add("hold " + types[i].id() + "_spawn_egg");
            // Lays the eggs in rows of six: x = (i % 6) * 4 - 10 runs -10, -6, -2, 2, 6, 10, and z
            // starts at 5 and steps 4 per row, so i = 7 lands at -6 63 9.
            lines.add("useon " + ((i % 6) * 4 - 10) + " 63 " + ((i / 6) * 4 + 5));
        }
        lines.addAll(List.of("hold cleansing_brew", "use", "render", "tick 40"));
        // Forty tick-and-render pairs, so entities and effects that appear and vanish during these
        // ticks are caught in a frame.
        for (int i = 0; i < 40; i++) lines.addAll(List.of("tick 1", "render"));
        String out = LauncherRun.run(run, lines.toArray(String[]::new));
        for (ParasiteMobType t : types) assertTrue(out.contains("entity " + t.id() + " #"), t.id());
        assertTrue(out.contains("entity corruption_flask #"), out);
        assertTrue(out.contains("entity parasite_spore #"), out);
        assertTrue(out.contains("world buffer lines[]: "), out);   // the progenitor's rays layer
        assertTrue(out.contains("world buffer entity_translucent[texture[worldparasite:textures/effect/tendril.png]]"), out);
        // Any "Error" or "unbalanced" anywhere in the log fails the frame test, not just one
        // printed inside a frame.
        assertFalse(out.contains("Error") || out.contains("unbalanced"), out);
    }

    @Test
    void assimilatedMobsDrawTheirOverlayOnceItFadesIn(@TempDir Path run) throws Exception {
        String out = LauncherRun.run(run, "summon cow 2 64 3", "summon cow 30 64 30", "render", "/parasite assimilate 10",
                "tick 20", "render", "/parasite infect", "move 30 64 28", "/parasite core", "tick 80", "render");
        // Each render prints "fog colour " once, so frames[0] is the output before the first
        // render and frames[1] to frames[3] are the three renders in order.
        String[] frames = out.split("fog colour ");
        assertTrue(frames[1].contains("[minecraft:textures/entity/cow/cow.png]") && !frames[1].contains("assimilated_overlay"), out);
        assertTrue(frames[2].contains("[worldparasite:textures/entity/assimilated_overlay.png]") && !frames[2].contains("_ap.png"), out);
        assertTrue(frames[3].contains("[worldparasite:textures/entity/assimilated_overlay_ap.png]"), out);
    }

    // ---- client state rules, in the test game ----

    @Test
    void assimilationFadesOutAndAnFxRingExpires() {
        // Touching TestGame.PLAYER starts the test game before the client is fetched.
        Object started = TestGame.PLAYER;
        Minecraft mc = Minecraft.m_91087_();
        int id = TestGame.PLAYER.m_19879_();
        ModPackets.sendToPlayer(new AssimilatePacket(id, true, true), TestGame.PLAYER);
        mc.tick();
        // The second packet turns assimilation off. Twenty ticks later, both the assimilated flag
        // and the AP flag must be gone.
        ModPackets.sendToPlayer(new AssimilatePacket(id, false), TestGame.PLAYER);
        for (int i = 0; i < 20; i++) mc.tick();
        assertFalse(ClientAssimilation.isAssimilated(id) || ClientAssimilation.isAp(id));

        // a ring: drawn by the stage handler once it has grown, gone when its life ends
        WorldFxPacket.ring(TestGame.LEVEL, TestGame.PLAYER.m_20182_(), 6f, 0.5f, WorldFxPacket.COLOR_AP);
        // The ring just sent is the newest entry, so it is taken from the end of the list.
        ClientWorldFx.Fx ring = ClientWorldFx.list().get(ClientWorldFx.list().size() - 1);
        // Four ticks let the ring grow before it is rendered.
        for (int i = 0; i < 4; i++) mc.tick();
        mc.gameRenderer.render(0f, 0L, true);
        assertTrue(mc.gameRenderer.frameText().stream().anyMatch(l -> l.contains("textures/effect/tendril.png")),
                String.join("\n", mc.gameRenderer.frameText()));
        // Twenty more ticks take it past its life, after which the list no longer holds this
        // instance.
        for (int i = 0; i < 20; i++) mc.tick();
        assertFalse(ClientWorldFx.list().contains(ring));
    }
}
