/*
 * Bootstraps the plugin: it requires WorldGuard, creates and loads the outline manager, registers
 * the wgborders command, and starts a renderer task that runs every tick. It then reports the
 * outline count to bStats, and cancels the renderer task on disable.
 */
package com.veldania;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/** Main plugin entry point - constructs the core services and starts the renderer. */
public final class VeldaNiaPlugin extends JavaPlugin {

    private OutlineManager outlineManager;
    private BukkitTask task;

    @Override
    public void onEnable() {
        // Returns before any service is built, so task stays null and onDisable has nothing to
        // cancel.
        if (getServer().getPluginManager().getPlugin("WorldGuard") == null) {
            getLogger().severe("WorldGuard not found - disabling VeldaNia.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        getDataFolder().mkdirs();
        // Loaded before the command and renderer are built, so outlines() already returns a loaded
        // manager.
        this.outlineManager = new OutlineManager(this);
        this.outlineManager.load();

        BorderCommand command = new BorderCommand(this);
        getCommand("wgborders").setExecutor(command);
        getCommand("wgborders").setTabCompleter(command);

        // The first run comes after a 20-tick delay, then it repeats every tick.
        this.task = getServer().getScheduler().runTaskTimer(this, new BorderRenderer(this), 20L, 1L);

        int pluginId = 33048;
        Metrics metrics = new Metrics(this, pluginId);
        // The lambda runs each time bStats collects data, so it reports the current count rather
        // than the startup one.
        metrics.addCustomChart(new SimplePie("outline_count",
                () -> String.valueOf(outlineManager.all().size())));

        getLogger().info("VeldaNia enabled with "
                + outlineManager.all().size() + " outline(s).");
    }

    @Override
    public void onDisable() {
        if (task != null) {
            task.cancel();
        }
    }

    public OutlineManager outlines() {
        return outlineManager;
    }
}
