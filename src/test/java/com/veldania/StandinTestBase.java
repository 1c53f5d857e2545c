package com.veldania;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldania.standin.StandinServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;

/** Runs the stand-in server on a temporary folder, with the plug-in loaded from the test class path. */
abstract class StandinTestBase {

    static {
        // The classes on the test class path are not relocated yet; the shaded jar's are.
        System.setProperty("bstats.relocatecheck", "false");
    }

    @TempDir
    File folder;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    StandinServer server;
    VeldaNiaPlugin plugin;

    /** The example server.yml of stubs/. */
    static String example() throws IOException {
        return Files.readString(Path.of("stubs/server.yml"));
    }

    /** Starts the server with this server.yml and returns what the start printed. */
    String start(String serverYml) throws Exception {
        Files.writeString(new File(folder, "server.yml").toPath(), serverYml);
        buffer.reset();
        server = new StandinServer(folder, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        plugin = (VeldaNiaPlugin) server.loadPlugin(getClass().getClassLoader());
        server.enablePlugins();
        return output();
    }

    /** Runs console lines and returns what they printed, without colour codes. */
    String run(String... lines) {
        buffer.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output();
    }

    void assertPrints(String expected, String... lines) {
        String output = run(lines);
        assertTrue(output.contains(expected), output);
    }

    private String output() {
        return buffer.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
    }

    File regionsFile() {
        return new File(folder, "plugins/VeldaNia/regions.yml");
    }

    String regionsYml() throws IOException {
        return Files.readString(regionsFile().toPath());
    }
}
