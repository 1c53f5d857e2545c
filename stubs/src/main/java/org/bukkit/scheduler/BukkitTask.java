/* Stand-in for a scheduled task. */
package org.bukkit.scheduler;

public interface BukkitTask {

    /** A cancelled task never runs again. */
    void cancel();
}
