/*
 * Keeps the tracked region outlines in memory, stores them in regions.yml and turns each
 * WorldGuard region's vertices into a list of evenly spaced perimeter points. Map keys are
 * lowercase region names, so lookups ignore case while each outline keeps the spelling it was
 * created or loaded with. load() rebuilds the whole map from the file and recomputes every
 * perimeter. add() and remove() save immediately, and callers that edit an outline's fields call
 * save() themselves, and rebuild() as well when the geometry changes. rebuild() resolves the world
 * and WorldGuard region by name and falls back to an empty perimeter whenever one of them is
 * missing.
 */
package com.veldania;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class OutlineManager {

    private final VeldaNiaPlugin plugin;
    private final File file;

    /**
     * Keyed by lowercase region name. Insertion order sets the order the main menu lists outlines
     * and the order save() writes them.
     */
    private final Map<String, RegionOutline> outlines = new LinkedHashMap<>();

    public OutlineManager(VeldaNiaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "regions.yml");
    }

    /**
     * Returns the backing map itself, so callers see later changes and any change they make
     * affects the manager.
     */
    public Map<String, RegionOutline> all() {
        return outlines;
    }

    public RegionOutline get(String region) {
        return outlines.get(region.toLowerCase());
    }

    public boolean exists(String region) {
        return outlines.containsKey(region.toLowerCase());
    }

    public void add(RegionOutline outline) {
        // A name that differs only in case replaces the existing entry. The perimeter is built
        // before saving so the new outline has points straight away.
        outlines.put(outline.region.toLowerCase(), outline);
        rebuild(outline);
        save();
    }

    public void remove(String region) {
        outlines.remove(region.toLowerCase());
        save();
    }

    /**
     * Finds which worlds have a WorldGuard region with this name.
     */
    public List<String> findWorldsWithRegion(String region) {
        // Worlds with no WorldGuard region manager are skipped. The result is empty when no world
        // has the region and holds several names when more than one does.
        List<String> matches = new ArrayList<>();
        for (World w : plugin.getServer().getWorlds()) {
            RegionManager manager = WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(w));
            if (manager == null) continue;
            if (manager.getRegion(region) != null) {
                matches.add(w.getName());
            }
        }
        return matches;
    }

    // regions.yml

    public void load() {
        // The map is cleared first, so a reload drops outlines that are no longer in the file.
        outlines.clear();
        // With no file present, saving the empty map creates the data folder and an empty
        // regions.yml.
        if (!file.exists()) {
            // Create an empty file
            save();
            return;
        }

        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = yaml.getConfigurationSection("outlines");
        if (section == null) return;

        // Each child key under "outlines" is a region name, and entries that are not sections are
        // skipped.
        for (String key : section.getKeys(false)) {
            ConfigurationSection o = section.getConfigurationSection(key);
            if (o == null) continue;

            // Missing fields take defaults that match RegionOutline's initial values, and a
            // missing world falls back to "world".
            String world = o.getString("world", "world");
            RegionOutline outline = new RegionOutline(key, world);
            outline.enabled = o.getBoolean("enabled", true);
            try {
                // Upper-casing accepts "edge" as EDGE, and any unknown name falls back to CENTER.
                outline.edgeMode = RegionOutline.EdgeMode.valueOf(o.getString("edge-mode", "CENTER").toUpperCase());
            } catch (IllegalArgumentException ex) {
                outline.edgeMode = RegionOutline.EdgeMode.CENTER;
            }
            outline.updateIntervalTicks = o.getLong("update-interval-ticks", 1L);
            outline.pointSpacing = o.getDouble("point-spacing", 0.0);
            outline.maxDistance = o.getDouble("max-distance", 100.0);
            outline.groundOffset = o.getDouble("ground-offset", 0.0);
            outline.colorHex = o.getString("color", "FF0000");
            outline.particleSize = (float) o.getDouble("particle-size", 1.0);

            // Only the map key is lowercased. The outline keeps the key's original spelling as its
            // region name, which is what save() writes back.
            outlines.put(key.toLowerCase(), outline);
        }

        // Perimeters are computed only after all entries are read.
        rebuildAll();
    }

    public void save() {
        // A fresh configuration is built on every call, so the file is rewritten from the map and
        // removed outlines disappear from it.
        YamlConfiguration yaml = new YamlConfiguration();
        for (RegionOutline o : outlines.values()) {
            String base = "outlines." + o.region;
            yaml.set(base + ".world",                 o.world);
            yaml.set(base + ".enabled",               o.enabled);
            yaml.set(base + ".edge-mode",             o.edgeMode.name());
            yaml.set(base + ".update-interval-ticks", o.updateIntervalTicks);
            yaml.set(base + ".point-spacing",         o.pointSpacing);
            yaml.set(base + ".max-distance",          o.maxDistance);
            yaml.set(base + ".ground-offset",         o.groundOffset);
            yaml.set(base + ".color",                 o.colorHex);
            yaml.set(base + ".particle-size",         o.particleSize);
        }
        try {
            // Creates the data folder so the first save works before anything else has made it.
            plugin.getDataFolder().mkdirs();
            yaml.save(file);
        } catch (IOException e) {
            // A write failure is only logged. The in-memory outlines stay as they are.
            plugin.getLogger().warning("Failed to save regions.yml: " + e.getMessage());
        }
    }

    // Perimeter math

    public void rebuildAll() {
        for (RegionOutline o : outlines.values()) rebuild(o);
    }

    /**
     * Fills the outline's point list and its bounding box from the region's vertices, or leaves an
     * empty list when the world, region manager or region is missing.
     */
    public void rebuild(RegionOutline o) {
        List<double[]> points = new ArrayList<>();
        // Bounds start at opposite infinities so the first point sets them. Every early return
        // leaves them infinite with an empty list.
        o.minZ = Double.POSITIVE_INFINITY;
        o.minX = Double.POSITIVE_INFINITY;
        o.maxZ = Double.NEGATIVE_INFINITY;
        o.maxX = Double.NEGATIVE_INFINITY;

        World world = plugin.getServer().getWorld(o.world);
        if (world == null) {
            o.perimeterXZ = points;
            return;
        }

        RegionManager manager = WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world));
        if (manager == null) {
            o.perimeterXZ = points;
            return;
        }
        ProtectedRegion region = manager.getRegion(o.region);
        if (region == null) {
            o.perimeterXZ = points;
            return;
        }

        List<BlockVector2> vertices = region.getPoints();
        int n = vertices.size();

        // With fewer than two vertices there is no edge to sample.
        if (n < 2) {
            o.perimeterXZ = points;
            return;
        }

        double spacing = o.effectivePointSpacing();
        boolean center = o.edgeMode == RegionOutline.EdgeMode.CENTER;

        // Bounding box of the region's vertices
        double vertexMinX = Double.POSITIVE_INFINITY, vertexMaxX = Double.NEGATIVE_INFINITY;
        double vertexMinZ = Double.POSITIVE_INFINITY, vertexMaxZ = Double.NEGATIVE_INFINITY;
        // The vertex bounding box tells which vertices lie on the maximum X or Z side, which EDGE
        // mode uses.
        for (BlockVector2 v : vertices) {
            vertexMinX = Math.min(vertexMinX, v.getX());
            vertexMaxX = Math.max(vertexMaxX, v.getX());
            vertexMinZ = Math.min(vertexMinZ, v.getZ());
            vertexMaxZ = Math.max(vertexMaxZ, v.getZ());
        }

        // CENTER puts points in the middle of blocks; EDGE pushes vertices on the max side out to
        // the far edge of their block.
        double[] adjX = new double[n];
        double[] adjZ = new double[n];
        for (int i = 0; i < n; i++) {
            BlockVector2 v = vertices.get(i);
            double x = v.getX();
            double z = v.getZ();
            if (center) {
                x += 0.5;
                z += 0.5;
            } else {
                // For example, vertex X values 0 and 10 become 0 and 11, so the outline spans the
                // full width of blocks 0 through 10. When all vertices share one X, that axis is
                // not shifted.
                if (x == vertexMaxX && vertexMaxX != vertexMinX) {
                    x += 1;
                }
                if (z == vertexMaxZ && vertexMaxZ != vertexMinZ) {
                    z += 1;
                }
            }
            adjX[i] = x;
            adjZ[i] = z;
        }

        for (int i = 0; i < n; i++) {
            // The modulo wraps the last vertex back to the first, which closes the polygon.
            int j = (i + 1) % n;
            double ax = adjX[i], az = adjZ[i];
            double bx = adjX[j], bz = adjZ[j];
            double dx = bx - ax, dz = bz - az;
            double edgeLength = Math.sqrt(dx * dx + dz * dz);
            // For example, an edge of length 10 with the default spacing of 0.2 gets 50 steps.
            // Very short edges still get one point.
            int steps = Math.max(1, (int) Math.round(edgeLength / spacing));

            for (int s = 0; s < steps; s++) {
                // t runs from 0 up to but not including 1, so each vertex is emitted once, as the
                // start of its outgoing edge.
                double t = (double) s / steps;
                double x = ax + dx * t;
                double z = az + dz * t;
                points.add(new double[] {x, z});
                // The bounds are taken from the sampled points, so in CENTER mode they sit half a
                // block in from the raw vertices.
                if (x < o.minX) o.minX = x;
                if (x > o.maxX) o.maxX = x;
                if (z < o.minZ) o.minZ = z;
                if (z > o.maxZ) o.maxZ = z;
            }
        }

        // Swap in the new list.
        o.perimeterXZ = points;
    }
}
