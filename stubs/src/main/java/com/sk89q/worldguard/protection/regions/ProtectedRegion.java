/* Stand-in for a WorldGuard region: its lowercased id and its vertices in order. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector2;

import java.util.List;

public final class ProtectedRegion {

    private final String id;
    private final List<BlockVector2> points;

    public ProtectedRegion(String id, List<BlockVector2> points) {
        this.id = id.toLowerCase();
        this.points = points;
    }

    public String getId() {
        return id;
    }

    public List<BlockVector2> getPoints() {
        return points;
    }
}
