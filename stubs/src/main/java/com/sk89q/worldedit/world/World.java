/* Stand-in for WorldEdit's view of a world. */
package com.sk89q.worldedit.world;

public final class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
