package com.fenroria.worldparasite;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the stand-in launcher in its own JVM on typed lines, as a player at its console would. */
public final class LauncherRun {
    private LauncherRun() {}

    /** Starts the game in runDir, types the lines, then "stop"; returns everything it printed. */
    public static String run(Path runDir, String... lines) throws IOException, InterruptedException {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Path log = Files.createTempFile("launcher", ".log");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", cp, "launcher.Launcher", runDir.toString())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write((String.join("\n", List.of(lines)) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        }
        if (!p.waitFor(5, TimeUnit.MINUTES)) p.destroyForcibly();
        return Files.readString(log);
    }
}
