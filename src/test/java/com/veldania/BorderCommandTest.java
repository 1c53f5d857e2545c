/*
 * Drives the wgborders command through the test server and checks both the messages and the saved
 * regions.yml. Before each test a fresh server starts on the example server.yml. A bare line runs
 * as the console, "as Name" runs as that player and "tab" asks for completions, and each such line
 * is followed by one tick. assertPrints only checks that the expected text appears somewhere in
 * the output, with colour codes stripped, so messages may carry more text around it.
 */
package com.veldania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BorderCommandTest extends StandinTestBase {

    @BeforeEach
    void startExample() throws Exception {
        start(example());
    }

    @Test
    void helpForNoWordOrUnknownWord() {
        // The console gets the help header for a bare command. Steve may use the command, so an
        // unknown word gets him the usage lines rather than a refusal.
        assertPrints("[Console] --- VeldaNia ---", "wgborders");
        assertPrints("[Steve] /wgborders set <region> <interval|spacing|distance|offset|size> <value>", "as Steve wgborders what");
    }

    @Test
    void eachSubcommandNeedsItsPermission() throws Exception {
        // Alex keeps only wgb.remove and a new player Bob gets only wgb.reload. The refusals below
        // therefore show that each subcommand checks its own permission, and that delete falls
        // under the remove permission.
        start(example().replace("Alex: {world: world, x: 500, y: 65, z: 500, permissions: [wgb.use]}",
                "Alex: {world: world, x: 500, y: 65, z: 500, permissions: [wgb.remove]}\n"
                        + "  Bob: {world: world, x: 0, y: 65, z: 0, permissions: [wgb.reload]}"));
        // The console holds every permission, so it sets up both outlines; market needs no world
        // because it is found in only one.
        run("wgborders add spawn world", "wgborders add market");
        String refused = "You don't have permission to use this.";
        assertPrints("[Alex] " + refused, "as Alex wgborders");
        assertPrints("[Alex] " + refused, "as Alex wgborders list");
        assertPrints("[Alex] Removed outline for 'spawn'.", "as Alex wgborders delete spawn");
        assertPrints("[Bob] " + refused, "as Bob wgborders remove market");
        // Only the start of the message is matched; the full text also says all outlines were
        // rebuilt.
        assertPrints("[Bob] Reloaded regions.yml", "as Bob wgborders reload");
    }

    @Test
    void addTracksRegionAndSavesIt() throws Exception {
        assertPrints("Now tracking region 'spawn' in world 'world'.", "wgborders add spawn world");
        assertPrints("Now tracking region 'market' in world 'world'.", "wgborders add market");
        // The substring match depends on the exact two-space nesting under the region name.
        assertTrue(regionsYml().contains("  spawn:\n    world: world\n    enabled: true"), regionsYml());
    }

    @Test
    void addRefusals() {
        // spawn exists in both world and world_nether, so leaving out the world is refused and the
        // message names both candidates.
        assertPrints("Region 'spawn' exists in multiple worlds: world, world_nether. Specify one: /wgborders add spawn <world>",
                "wgborders add spawn");
        run("wgborders add spawn world");
        // Names are matched without regard to case and across worlds. SPAWN in world_nether is
        // refused because spawn is already tracked in world, and the message keeps the case as
        // typed.
        assertPrints("There's already an outline for region 'SPAWN'.", "wgborders add SPAWN world_nether");
        // Each refusal covers one failure: an unknown world, a region missing from the named
        // world, a name found in no world, and no arguments at all.
        assertPrints("World 'moon' not found.", "wgborders add market moon");
        assertPrints("Region 'market' not found in world 'world_nether'.", "wgborders add market world_nether");
        assertPrints("Couldn't find a WorldGuard region named 'nowhere' in any loaded world.", "wgborders add nowhere");
        assertPrints("Usage: /wgborders add <region> [world]", "wgborders add");
    }

    @Test
    void removeAndDelete() throws Exception {
        run("wgborders add spawn world", "wgborders add market");
        // Removal matches names in any case and echoes the typed case. A second removal of spawn
        // finds nothing, and market is gone from the saved file.
        assertPrints("Removed outline for 'spawn'.", "wgborders remove spawn");
        assertPrints("Removed outline for 'MARKET'.", "wgborders delete MARKET");
        assertPrints("No outline for region 'spawn'.", "wgborders remove spawn");
        assertFalse(regionsYml().contains("market"));
    }

    @Test
    void list() {
        assertPrints("No outlines configured yet.", "wgborders list");
        run("wgborders add spawn world", "wgborders toggle spawn");
        // A list line gives name, world, state and colour; the toggle turned spawn off, and red is
        // the default colour.
        assertPrints("[Console] - spawn (world) [OFF] #FF0000", "wgborders list");
    }

    @Test
    void info() {
        run("wgborders add spawn world");
        // info finds SPAWN but heads its output with the stored name spawn. A spacing of 0.0 means
        // the effective 0.2. The centre-line corners sit at 0.5 and 9.5, so the perimeter is 4 × 9
        // = 36 blocks, and 36 / 0.2 = 180 points.
        String info = run("wgborders info SPAWN");
        assertTrue(info.contains("--- spawn ---") && info.contains("Point spacing: 0.0 (effective 0.2)")
                && info.contains("Ground offset: 0.0") && info.contains("Cached points: 180"), info);
        assertPrints("No outline for region 'market'.", "wgborders info market");
    }

    @Test
    void reloadReadsHandEdits() throws Exception {
        run("wgborders add spawn world");
        // A hand edit to the file, here swapping red for green, takes effect through reload.
        Files.writeString(regionsFile().toPath(), regionsYml().replace("FF0000", "00FF00"));
        assertPrints("Reloaded regions.yml and rebuilt all outlines.", "wgborders reload");
        assertPrints("Color: #00FF00", "wgborders info spawn");
    }

    @Test
    void toggle() throws Exception {
        run("wgborders add spawn world");
        assertPrints("Outline 'spawn' is now disabled.", "wgborders toggle spawn");
        // The toggled state is written to regions.yml straight away.
        assertTrue(regionsYml().contains("enabled: false"));
        assertPrints("Outline 'spawn' is now enabled.", "wgborders toggle spawn");
    }

    @Test
    void colorTakesPresetOrHex() throws Exception {
        run("wgborders add spawn world");
        // A preset name is matched in any case and reported as its hex value. A hex code may carry
        // one leading # and is stored in upper case without it. A doubled # or non-hex text is an
        // unknown colour.
        assertPrints("Outline 'spawn' color set to #0080FF.", "wgborders color spawn SKY_BLUE");
        assertPrints("Outline 'spawn' color set to #12AB34.", "wgborders color spawn #12ab34");
        assertPrints("Unknown color.", "wgborders color spawn nothex");
        assertPrints("Unknown color.", "wgborders color spawn ##12ab34");
        assertTrue(regionsYml().contains("color: 12AB34"));
    }

    @Test
    void colorsListsPresets() {
        assertPrints("red, orange, yellow, lime, green, spring_green, cyan, sky_blue, blue, purple, magenta, pink, white, gray, black, gold",
                "wgborders colors");
    }

    @Test
    void modeRebuildsPerimeter() throws Exception {
        run("wgborders add spawn world");
        // Edge mode traces the block edges, with corners at 0 and 10. That makes a 40-block
        // perimeter, and 40 / 0.2 = 200 points. The mode is read in any case and saved in upper
        // case, and switching back to center restores 180.
        assertPrints("Outline 'spawn' mode set to edge.", "wgborders mode spawn EDGE");
        assertPrints("Cached points: 200", "wgborders info spawn");
        assertTrue(regionsYml().contains("edge-mode: EDGE"));
        assertPrints("Mode must be 'center' or 'edge'.", "wgborders mode spawn diagonal");
        run("wgborders mode spawn center");
        assertPrints("Cached points: 180", "wgborders info spawn");
    }

    @Test
    void setClampsValues() throws Exception {
        run("wgborders add spawn world");
        // At spacing 0.5, the 36-block perimeter gives 36 / 0.5 = 72 points.
        assertPrints("Outline 'spawn' spacing set to 0.5.", "wgborders set spawn spacing 0.5");
        assertPrints("Cached points: 72", "wgborders info spawn");
        // Out-of-range values are clamped rather than refused: size 0 becomes 0.1, interval 2.7 is
        // cut to 2, distance -5 rises to 1.0, and a negative spacing becomes 0.0 again, which is
        // back to 180 points. The offset -2 is kept as given.
        run("wgborders set spawn size 0", "wgborders set spawn interval 2.7", "wgborders set spawn distance -5",
                "wgborders set spawn offset -2", "wgborders set spawn spacing -1");
        String info = run("wgborders info spawn");
        assertTrue(info.contains("Particle size: 0.1") && info.contains("Update interval: 2 ticks")
                && info.contains("Max distance: 1.0") && info.contains("Ground offset: -2.0")
                && info.contains("Point spacing: 0.0 (effective 0.2)") && info.contains("Cached points: 180"), info);
        assertTrue(regionsYml().contains("update-interval-ticks: 2"));
        // An interval of 0 is raised to 1 tick.
        run("wgborders set spawn interval 0");
        assertPrints("Update interval: 1 ticks", "wgborders info spawn");
        // Text that is not a number, and NaN, are refused with the word echoed; an unknown
        // property name is refused as well.
        assertPrints("'abc' is not a number.", "wgborders set spawn interval abc");
        assertPrints("'NaN' is not a number.", "wgborders set spawn spacing NaN");
        assertPrints("Unknown property.", "wgborders set spawn speed 2");
    }

    @Test
    void tabCompletion() {
        // The first word completes to every subcommand. For add, a player gets region names and
        // the console gets none; the next word offers the worlds holding the region. Later words
        // are filtered by the typed prefix ignoring case, so S gives spring_green and sky_blue,
        // and s gives spawn.
        run("wgborders add spawn world");
        assertEquals("[Steve] completions: add, remove, list, info, reload, toggle, color, colors, mode, set, gui\n",
                run("tab Steve wgborders "));
        assertEquals("[Steve] completions: spawn, market\n", run("tab Steve wgborders add "));
        assertEquals("[Console] completions: \n", run("tab console wgborders add "));
        assertEquals("[Steve] completions: world, world_nether\n", run("tab Steve wgborders add spawn "));
        assertEquals("[Steve] completions: spring_green, sky_blue\n", run("tab Steve wgborders color spawn S"));
        assertEquals("[Steve] completions: spawn\n", run("tab Steve wgborders set s"));
        assertEquals("[Steve] completions: edge\n", run("tab Steve wgborders mode spawn e"));
        assertEquals("[Steve] completions: spacing, size\n", run("tab Steve wgborders set spawn s"));
    }
}
