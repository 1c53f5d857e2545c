/* Stand-in for WorldEdit's adapter from the host's worlds to its own. */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

public final class BukkitAdapter {

    private BukkitAdapter() {}

    public static World adapt(org.bukkit.World world) {
        return new World(world.getName());
    }
}
