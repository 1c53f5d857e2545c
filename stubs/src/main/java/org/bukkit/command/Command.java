/* Stand-in for a command of the host. */
package org.bukkit.command;

public class Command {
}
