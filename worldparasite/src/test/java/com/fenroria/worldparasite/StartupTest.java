/*
 * Drives the launcher through LauncherRun with scripted console input and checks the captured
 * output, covering startup, the help guide and whether an edited TOML config value is picked up by
 * a later run.
 */
package com.fenroria.worldparasite;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupTest {

    @Test
    void startsAndPrintsTheCommandGuide(@TempDir Path run) throws Exception {
        String out = LauncherRun.run(run, "/parasite help");
        assertTrue(out.contains("World Parasite started"), out);
        assertTrue(out.contains("==== World Parasite ===="), out);
        assertTrue(out.contains("/parasite give <serum|matter|flask|purifier>"), out);
        // The first run must have written the default config file, with spawnDelay at 24000.
        assertTrue(Files.readString(run.resolve("config/worldparasite-common.toml")).contains("spawnDelay = 24000"));
    }

    @Test
    void configValueFromTheTomlFileReachesTheGame(@TempDir Path run) throws Exception {
        // A run with no commands, here only to create the config file so the replace below has
        // text to match.
        LauncherRun.run(run);
        Path toml = run.resolve("config/worldparasite-common.toml");
        Files.writeString(toml, Files.readString(toml).replace("spawnDelay = 24000", "spawnDelay = 5"));
        // The "tick 20" step is expected to pass a spawnDelay of 5 but not the default 24000, so
        // active=true shows the edited value was read.
        String out = LauncherRun.run(run, "tick 20", "/parasite info");
        assertTrue(out.contains("active=true"), out);
        assertFalse(out.contains("Error"), out);
    }
}
