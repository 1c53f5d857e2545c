/* Stand-in for WorldEdit's block column position. */
package com.sk89q.worldedit.math;

/**
 * Keeps only the coordinates, without WorldEdit's vector arithmetic.
 */
public final class BlockVector2 {

    private final int x;
    private final int z;

    public BlockVector2(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
