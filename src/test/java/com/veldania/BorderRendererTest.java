/*
 * Checks what the outline renderer sends to players tick by tick, on the example world, with spawn
 * tracked before each test. The test server prints one line for each player and tick that received
 * particles, giving count, colour, size and the x, y and z ranges. Some tests also read an
 * outline's cached perimeter points directly.
 */
package com.veldania;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BorderRendererTest extends StandinTestBase {

    @BeforeEach
    void startExample() throws Exception {
        start(example());
        run("wgborders add spawn world");
    }

    // Every console line but "tick n" runs one tick; the add above ran tick 1. The renderer first
    // draws on tick 20.

    @Test
    void drawsPerimeterForPlayersInRange() {
        // The add ran tick 1, so tick 19 covers ticks 2 to 20, and only tick 20 draws. At the
        // default interval the very next tick draws again.
        assertEquals("[Steve] tick 20: 208 DUST particles #FF0000 size 1.0 x 0.5..9.5 y 65.0..68.0 z 0.5..9.5\n", run("tick 19"));
        assertEquals(1, run("tick").lines().count());
    }

    @Test
    void nothingBeforeTheTwentiethTickNorAfterStop() {
        assertEquals("", run("tick 18"));
        assertTrue(run("tick").contains("tick 20"));
        // The test server does not cancel tasks on stop, so this silence comes from the plug-in
        // stopping its own renderer.
        run("stop");
        assertEquals("", run("tick 5"));
    }

    @Test
    void perimeterCornersInCenterAndEdgeMode() {
        // Points are 0.2 apart, so index 45 lies 9 blocks along the first side and index 90 is the
        // far corner. In edge mode each side is 10 blocks, or 50 points, so index 150 ends the
        // third side.
        RegionOutline spawn = plugin.outlines().get("spawn");
        assertArrayEquals(new double[] {0.5, 0.5}, spawn.perimeterXZ.get(0));
        assertArrayEquals(new double[] {9.5, 0.5}, spawn.perimeterXZ.get(45));
        assertArrayEquals(new double[] {9.5, 9.5}, spawn.perimeterXZ.get(90));
        run("wgborders mode spawn edge");
        List<double[]> edge = plugin.outlines().get("spawn").perimeterXZ;
        assertArrayEquals(new double[] {10.0, 10.0}, edge.get(100));
        assertArrayEquals(new double[] {0.0, 10.0}, edge.get(150));
    }

    @Test
    void triangleClosesOnItsFirstVertex() {
        run("wgborders add market", "wgborders set market spacing 0");
        List<double[]> points = plugin.outlines().get("market").perimeterXZ;
        // With spacing 0, the first side of 10 blocks gives 50 points. The closing side, from
        // (25.5, 8.5) to (20.5, 0.5), is √89 ≈ 9.43 blocks and gives 47, as does the other slanted
        // side.
        assertEquals(50 + 47 + 47, points.size());
        double[] last = points.get(points.size() - 1);
        // On the closing edge from (25.5, 8.5) back to (20.5, 0.5).
        assertEquals(0.5 + 8 * (last[0] - 20.5) / 5, last[1], 1e-9);
        assertTrue(last[0] > 20.5 && last[0] < 21);
    }

    @Test
    void intervalDrawsOnItsMultiplesOnly() {
        // The set ran tick 2, so ticks 3 to 42 run here, and only ticks 29 and 39 draw, ten apart.
        run("wgborders set spawn interval 10");
        String lines = run("tick 40");
        assertEquals(2, lines.lines().count(), lines);
        assertTrue(lines.contains("tick 29:") && lines.contains("tick 39:"), lines);
    }

    @Test
    void disabledOutlineAndOutOfRangePointsDrawNothing() {
        // Disabled, spawn draws nothing through tick 20.
        run("wgborders toggle spawn");
        assertEquals("", run("tick 18"));
        // Steve stands 4 blocks from the nearest point of the border.
        run("wgborders toggle spawn", "wgborders set spawn distance 3.9");
        // A maximum of 3.9 therefore draws nothing and 4.01 draws again, so points count as in
        // range when they lie within the distance.
        assertEquals("", run("tick"));
        run("wgborders set spawn distance 4.01");
        assertTrue(run("tick").contains("[Steve] tick"));
    }

    @Test
    void wallOverRaisedColumnsAndGroundOffset() {
        // The offset of 2 lifts the y range from 65..68 to 67..70.
        run("wgborders set spawn offset 2", "wgborders set spawn spacing 1");
        // 36 points, and walls of 2 particles up and down the three-block step of columns 3,0 and 4,0.
        assertTrue(run("tick 17").contains("[Steve] tick 20: 40 DUST particles #FF0000 size 1.0 x 0.5..9.5 y 67.0..70.0"));
    }

    @Test
    void unparseableColourFallsBackToRed() throws Exception {
        run("wgborders color spawn blue");
        // A colour in regions.yml that is not hex is accepted on reload and drawn as red.
        Files.writeString(regionsFile().toPath(), regionsYml().replace("0000FF", "nothex"));
        run("wgborders reload");
        assertTrue(run("tick 17").contains("#FF0000"));
    }
}
