/* Stand-in for the host server: the loaded worlds, online players, plug-ins, commands and scheduler
 * that com.veldania.standin.StandinServer reads from server.yml. */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    public final Map<String, World> worlds = new LinkedHashMap<>();
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler;

    public Server(BukkitScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Always true here, whereas Bukkit reports the server's online-mode setting.
     */
    public boolean getOnlineMode() {
        return true;
    }

    public String getVersion() {
        return "1.21.6 (stand-in)";
    }

    public String getName() {
        return "Stand-in server";
    }
}
