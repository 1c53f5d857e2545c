package com.veldania;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Draws the particle border for every enabled outline, on a repeating task.
 *
 * This is the "draw particles along the edge" part of the plugin: for each
 * enabled outline, for each player in the outline's world, it spawns
 * particles at points along the cached perimeter, at the ground level under
 * each point, just above the highest block (so it sits on the floor instead of
 * floating at the player's eye level).
 *
 * Particles are only spawned for players who are within the region's bounding
 * box grown by the outline's max distance, and only for points within that
 * max distance of the player. That keeps particle counts low even for very
 * large regions far away.
 */
public final class BorderRenderer implements Runnable {

    private final VeldaNiaPlugin plugin;
    /**
     * Counts calls to run(). updateIntervalTicks is measured against this count, so it equals
     * server ticks only when the task runs every tick.
     */
    private long tickCounter = 0;
    private final Particle dustParticle;

    public BorderRenderer(VeldaNiaPlugin plugin) {
        this.plugin = plugin;
        dustParticle = resolveDustParticle();
    }

    // Newer servers name the dust particle DUST, older ones REDSTONE.
    private static Particle resolveDustParticle() {
        try {
            return Particle.valueOf("DUST");
        } catch (IllegalArgumentException e) {
            return Particle.valueOf("REDSTONE");
        }
    }

    @Override
    public void run() {
        tickCounter++;

        for (RegionOutline outline : plugin.outlines().all().values()) {
            if (!outline.enabled) continue;
            // Interval 20 draws on runs 20, 40, 60 and so on; 1, or any value ≤ 0, draws on every
            // run.
            if (outline.updateIntervalTicks > 0 && (tickCounter % outline.updateIntervalTicks != 0)) continue;

            List<double[]> points = outline.perimeterXZ;
            int n = points.size();
            // Fewer than 2 points cannot form an edge.
            if (n < 2) continue;

            World world = plugin.getServer().getWorld(outline.world);
            if (world == null) continue;

            List<Player> players = world.getPlayers();
            if (players.isEmpty()) continue;

            // Built once per outline per run, so colour and size changes show on the next draw.
            Particle.DustOptions dust = new Particle.DustOptions(outline.bukkitColor(), outline.particleSize);
            double maxDist = outline.maxDistance;
            double maxDistSq = maxDist * maxDist;
            // The floor of 0.15 caps how many particles one wall segment can produce.
            double vSpacing = Math.max(0.15, outline.effectivePointSpacing());

            for (Player player : players) {
                Location pl = player.getLocation();
                double px = pl.getX();
                double pz = pl.getZ();

                // Quick reject: skip this player if they're further than the
                // max distance outside the region's X/Z bounding box.
                if (px < outline.minX - maxDist || px > outline.maxX + maxDist
                        || pz < outline.minZ - maxDist || pz > outline.maxZ + maxDist) {
                    continue;
                }

                // Starting from the last point closes the loop: at i = 0 the segment from the last
                // point back to the first also gets a wall fill.
                double prevX = points.get(n - 1)[0];
                double prevZ = points.get(n - 1)[1];
                double prevY = groundY(world, prevX, prevZ, outline.groundOffset);

                for (int i = 0; i < n; i++) {
                    double[] pt = points.get(i);
                    double x = pt[0];
                    double z = pt[1];
                    // Ground height is looked up on every draw, so the border follows blocks
                    // placed or broken since the last rebuild.
                    double y = groundY(world, x, z, outline.groundOffset);

                    // Horizontal culling: skip this point if it's further
                    // from the player than the max distance.
                    double dx = x - px;
                    double dz = z - pz;
                    if (dx * dx + dz * dz <= maxDistSq) {
                        spawn(player, dust, x, y, z);
                    }

                    // Vertical fill between two consecutive perimeter points
                    // if they're at different heights, so the border melts
                    // into a solid wall along stairs/hills instead of reading
                    // as floating, disconnected dots.
                    if (Math.abs(y - prevY) >= 0.9) {
                        // Place the wall on whichever face the border crosses
                        // (whichever horizontal axis changed more), not at one
                        // corner - that corner is usually air on a slope.
                        double wx, wz;
                        if (Math.abs(x - prevX) >= Math.abs(z - prevZ)) {
                            // Crossing a north/south face (constant Z).
                            wx = Math.floor(Math.max(x, prevX));
                            wz = z;
                        } else {
                            // Crossing an east/west face (constant X).
                            wx = x;
                            wz = Math.floor(Math.max(z, prevZ));
                        }
                        double wdx = wx - px;
                        double wdz = wz - pz;
                        if (wdx * wdx + wdz * wdz <= maxDistSq) {
                            double loY = Math.min(prevY, y);
                            double hiY = Math.max(prevY, y);
                            // Rise 3 with spacing 0.5 gives 6 steps and fills s = 1..5. The ends
                            // are left to the regular point spawns, and a single step adds
                            // nothing.
                            int steps = Math.max(1, (int) Math.round((hiY - loY) / vSpacing));
                            for (int s = 1; s < steps; s++) {
                                double fy = loY + (hiY - loY) * ((double) s / steps);
                                spawn(player, dust, wx, fy, wz);
                            }
                        }
                    }

                    prevX = x;
                    prevZ = z;
                    prevY = y;
                }
            }
        }
    }

    private void spawn(Player player, Particle.DustOptions dust, double x, double y, double z) {
        // One particle with zero offset and zero extra lands exactly at the point; only this
        // player receives it.
        player.spawnParticle(dustParticle, x, y, z, 1, 0, 0, 0, 0, dust);
    }

    private static double groundY(World world, double x, double z, double offset) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        int top = world.getHighestBlockYAt(bx, bz);
        // One above the highest block puts the particle on its top surface; the offset then shifts
        // it up or down.
        return top + 1.0 + offset;
    }
}
