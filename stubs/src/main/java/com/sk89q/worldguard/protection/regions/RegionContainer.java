/* Stand-in for WorldGuard's region managers, one for each world that has regions. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

public final class RegionContainer {

    /** By world name; filled by the stand-in server. */
    public final Map<String, RegionManager> managers = new HashMap<>();

    /** Null for a world that has no region manager. */
    public RegionManager get(World world) {
        return managers.get(world.getName());
    }
}
