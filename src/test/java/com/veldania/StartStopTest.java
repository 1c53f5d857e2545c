/*
 * Checks the plug-in's start and stop. A first start writes an empty regions.yml and the bStats
 * config. A restart reads hand-written outlines, using defaults for missing or bad fields. A
 * server without WorldGuard leaves the plug-in disabled.
 */
package com.veldania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartStopTest extends StandinTestBase {

    @Test
    void startWithWorldGuardLoadsRegionsAndStopCancelsRenderer() throws Exception {
        assertTrue(start(example()).contains("[VeldaNia] INFO: VeldaNia enabled with 0 outline(s)."));
        assertEquals("{}", regionsYml().trim());
        assertTrue(Files.readString(new File(folder, "plugins/bStats/config.yml").toPath()).contains("serverUuid:"));

        run("stop");
        // The file is written while the plug-in is stopped, so the next start loads it. Spawn
        // keeps its capital, lower-case edge is accepted, and 0.5 spacing over the 40-block edge
        // perimeter gives 80 points. market has only an unknown mode, so every field falls back to
        // its default, CENTER among them.
        Files.writeString(regionsFile().toPath(), """
                outlines:
                  Spawn:
                    world: world
                    enabled: true
                    edge-mode: edge
                    color: 00FF00
                    point-spacing: 0.5
                  market:
                    edge-mode: sideways
                """);
        assertTrue(start(example()).contains("VeldaNia enabled with 2 outline(s)."));
        String spawn = run("wgborders info spawn");
        assertTrue(spawn.contains("--- Spawn ---") && spawn.contains("Mode: EDGE") && spawn.contains("Color: #00FF00")
                && spawn.contains("Cached points: 80"), spawn);
        String market = run("wgborders info market");
        assertTrue(market.contains("World: world") && market.contains("Enabled: true") && market.contains("Mode: CENTER")
                && market.contains("Color: #FF0000") && market.contains("Update interval: 1 ticks")
                && market.contains("Max distance: 100.0") && market.contains("Particle size: 1.0"), market);

        // The two info lines ran ticks 1 and 2, so these 20 ticks include the first draw on tick
        // 20.
        assertTrue(run("tick 20").contains("[Steve] tick 20: "));
        run("stop");
        assertEquals("", run("tick 5"));
    }

    @Test
    void startWithoutWorldGuardDisablesItself() throws Exception {
        // Cutting server.yml from the worldguard section to its end leaves no WorldGuard plug-in.
        // The plug-in logs the error, disables itself and never writes regions.yml, and stop then
        // prints nothing.
        String started = start(example().replaceAll("(?s)worldguard:.*", ""));
        assertTrue(started.contains("[VeldaNia] SEVERE: WorldGuard not found - disabling VeldaNia."), started);
        assertFalse(plugin.isEnabled());
        assertFalse(regionsFile().exists());
        assertEquals("", run("stop"));
    }
}
