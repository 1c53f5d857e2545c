/* Stand-in for the host's world description type. */
package org.bukkit.generator;

public interface WorldInfo {

    String getName();
}
