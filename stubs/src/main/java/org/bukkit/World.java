/* Stand-in for a loaded world: its name, its players, and the block heights that server.yml gives. */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;

public class World implements WorldInfo {

    private final String name;
    private final int ground;
    /** Highest block Y by "x,z" column, where it differs from the ground. */
    private final Map<String, Integer> columns;
    private final List<Player> players = new ArrayList<>();

    public World(String name, int ground, Map<String, Integer> columns) {
        this.name = name;
        this.ground = ground;
        this.columns = columns;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public int getHighestBlockYAt(int x, int z) {
        return columns.getOrDefault(x + "," + z, ground);
    }
}
