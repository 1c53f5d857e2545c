/* Stand-in for the regions of one world, keyed by lowercased name. */
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RegionManager {

    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    /** Finds the region whatever the case of the name; null when there is none. */
    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase());
    }

    public Map<String, ProtectedRegion> getRegions() {
        return regions;
    }
}
