package com.veldania;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;

public final class RegionOutline {

    public enum EdgeMode {
        CENTER,
        /** snap the outline to the outer block edges on the max X and Z sides */
        EDGE
    }

    public String region;
    public String world;

    public boolean enabled = true;
    public EdgeMode edgeMode = EdgeMode.CENTER;

    /** Ticks between redraws */
    public long updateIntervalTicks = 1L;

    /** 0 or less = default spacing of 0.2 */
    public double pointSpacing = 0.0;

    /** Viewing range in blocks */
    public double maxDistance = 100.0;

    /** Vertical offset in blocks */
    public double groundOffset = 0.0;

    /** Hex color without the leading '#' (e.g. "FF8800") */
    public String colorHex = "FF0000";

    public float particleSize = 1.0f;

    /**
     * Only ever replaced whole by OutlineManager.rebuild and never appended to after assignment.
     * Not written to regions.yml.
     */
    public transient volatile List<double[]> perimeterXZ = new ArrayList<>();
    public transient double minX, maxX, minZ, maxZ;

    public RegionOutline(String region, String world) {
        this.region = region;
        this.world = world;
    }

    public Color bukkitColor() {
        try {
            // "FF8800" parses to 0xFF8800. Unparseable or out-of-range text falls back to red.
            int rgb = Integer.parseInt(colorHex, 16);
            return Color.fromRGB(rgb);
        } catch (Exception e) {
            return Color.fromRGB(0xFF0000);
        }
    }

    public double effectivePointSpacing() {
        return pointSpacing <= 0 ? 0.2 : pointSpacing;
    }
}
