/*
 * Runs the /wgborders command and its tab completion. onCommand picks the permission a subcommand
 * needs, then sends it to a handler. Most handlers find a RegionOutline through plugin.outlines(),
 * change its public fields in place and call save(); mode and spacing changes also call rebuild()
 * first, because they change the cached perimeter. Tab completion takes its suggestions from the
 * same outline store, from WorldGuard's region managers, from the server's worlds and from
 * ColorPresets, narrowed by a case-insensitive prefix.
 */
package com.veldania;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;

/**
 * All the /wgborders subcommands. Plain text versions of everything live here
 * so the plugin still works even on servers where dialogs are not available
 * (e.g. a pre-1.21.6 Paper server).
 */
public final class BorderCommand implements CommandExecutor, TabCompleter {

    /**
     * The only state the command keeps; every handler reaches the outline store and the server
     * through this plugin.
     */
    private final VeldaNiaPlugin plugin;

    public BorderCommand(VeldaNiaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /wgborders only prints help, but it still needs wgb.use, so players without it
        // see the denial instead.
        if (args.length == 0) {
            if (!sender.hasPermission("wgb.use")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use this.");
                return true;
            }
            sendHelp(sender);
            return true;
        }

        // Only the subcommand is lowercased, so "ADD" works; region and world arguments keep the
        // case they were typed in.
        String sub = args[0].toLowerCase();

        // The permission is chosen before dispatch, so an unknown subcommand falls under wgb.use.
        // For example, "/wgborders foo" shows help to a holder of wgb.use and the denial message
        // to anyone else.
        String required;
        if (sub.equals("remove") || sub.equals("delete")) {
            required = "wgb.remove";
        } else if (sub.equals("reload")) {
            required = "wgb.reload";
        } else {
            required = "wgb.use";
        }
        if (!sender.hasPermission(required)) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this.");
            return true;
        }

        // Every path returns true, so Bukkit never prints the plugin.yml usage text; handlers
        // report their own errors.
        switch (sub) {
            case "add" -> handleAdd(sender, args);
            case "remove", "delete" -> handleRemove(sender, args);
            case "list" -> handleList(sender);
            case "info" -> handleInfo(sender, args);
            case "reload" -> handleReload(sender);
            case "toggle" -> handleToggle(sender, args);
            case "color" -> handleColor(sender, args);
            case "colors" -> handleColors(sender);
            case "mode" -> handleMode(sender, args);
            case "set" -> handleSet(sender, args);
            case "gui" -> handleGui(sender);
            // Anything unrecognised that passed the wgb.use check gets the help list.
            default -> sendHelp(sender);
        }
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "--- VeldaNia ---");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders add <region> [world]");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders remove <region>");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders list");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders info <region>");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders toggle <region>");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders color <region> <preset|hex>");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders colors");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders mode <region> <center|edge>");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders set <region> <interval|spacing|distance|offset|size> <value>");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders reload");
        sender.sendMessage(ChatColor.YELLOW + "/wgborders gui");
    }

    /* ----------------- /add ----------------- */

    private void handleAdd(CommandSender sender, String[] args) {
        // The world argument is optional, so two arguments are enough.
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /wgborders add <region> [world]");
            return;
        }
        String region = args[1];

        // Outlines are looked up by region name alone, so a name that is already tracked is
        // refused before any world is checked.
        if (plugin.outlines().exists(region)) {
            sender.sendMessage(ChatColor.RED + "There's already an outline for region '" + region + "'.");
            return;
        }

        String world;
        // With an explicit world, that world must be loaded and WorldGuard must hold a region by
        // that name there. The manager can be null when WorldGuard has no region data for the
        // world.
        if (args.length >= 3) {
            world = args[2];
            var w = plugin.getServer().getWorld(world);
            if (w == null) {
                sender.sendMessage(ChatColor.RED + "World '" + world + "' not found.");
                return;
            }
            RegionManager manager = WorldGuard.getInstance()
                    .getPlatform().getRegionContainer()
                    .get(BukkitAdapter.adapt(w));
            if (manager == null || manager.getRegion(region) == null) {
                sender.sendMessage(ChatColor.RED + "Region '" + region + "' not found in world '" + world + "'.");
                return;
            }
        } else {
            // Without a world, the region must exist in exactly one loaded world. For example,
            // "spawn" found in "world" and "world_nether" gives the multiple-worlds message with
            // both names, and the player has to add one.
            List<String> matches = plugin.outlines().findWorldsWithRegion(region);
            if (matches.isEmpty()) {
                sender.sendMessage(ChatColor.RED + "Couldn't find a WorldGuard region named '" + region
                        + "' in any loaded world.");
                return;
            }
            if (matches.size() > 1) {
                sender.sendMessage(ChatColor.RED + "Region '" + region + "' exists in multiple worlds: "
                        + String.join(", ", matches)
                        + ". Specify one: /wgborders add " + region + " <world>");
                return;
            }
            world = matches.get(0);
        }

        // The new outline starts from the constructor's defaults; its settings are changed
        // afterwards through the color, mode and set subcommands.
        RegionOutline outline = new RegionOutline(region, world);
        plugin.outlines().add(outline);
        sender.sendMessage(ChatColor.GREEN + "Now tracking region '" + region + "' in world '" + world + "'.");
    }

    /* ----------------- /remove ----------------- */

    private void handleRemove(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /wgborders remove <region>");
            return;
        }
        // Checked first so that a missing outline gives its own message instead of a silent
        // remove.
        if (!plugin.outlines().exists(args[1])) {
            sender.sendMessage(ChatColor.RED + "No outline for region '" + args[1] + "'.");
            return;
        }
        plugin.outlines().remove(args[1]);
        sender.sendMessage(ChatColor.GREEN + "Removed outline for '" + args[1] + "'.");
    }

    /* ----------------- /list ----------------- */

    private void handleList(CommandSender sender) {
        // all() is a map keyed by region name (tab completion uses its key set), so the list
        // follows that map's iteration order.
        if (plugin.outlines().all().isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "No outlines configured yet. Use /wgborders add <region>");
            return;
        }
        sender.sendMessage(ChatColor.GOLD + "--- Outlines ---");
        for (RegionOutline o : plugin.outlines().all().values()) {
            // The status carries its own color, so GRAY is applied again after it to keep the rest
            // of the line grey.
            String status = o.enabled ? (ChatColor.GREEN + "ON") : (ChatColor.RED + "OFF");
            sender.sendMessage(ChatColor.YELLOW + "- " + o.region
                    + ChatColor.GRAY + " (" + o.world + ") [" + status + ChatColor.GRAY + "]"
                    + " #" + o.colorHex);
        }
    }

    /* ----------------- /info ----------------- */

    private void handleInfo(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /wgborders info <region>");
            return;
        }
        RegionOutline o = plugin.outlines().get(args[1]);
        if (o == null) {
            sender.sendMessage(ChatColor.RED + "No outline for region '" + args[1] + "'.");
            return;
        }
        sender.sendMessage(ChatColor.GOLD + "--- " + o.region + " ---");
        sender.sendMessage(ChatColor.YELLOW + "World: " + ChatColor.WHITE + o.world);
        sender.sendMessage(ChatColor.YELLOW + "Enabled: " + ChatColor.WHITE + o.enabled);
        sender.sendMessage(ChatColor.YELLOW + "Mode: " + ChatColor.WHITE + o.edgeMode);
        sender.sendMessage(ChatColor.YELLOW + "Color: " + ChatColor.WHITE + "#" + o.colorHex);
        sender.sendMessage(ChatColor.YELLOW + "Update interval: " + ChatColor.WHITE + o.updateIntervalTicks + " ticks");
        // The stored spacing and the spacing the outline actually uses are shown side by side,
        // because effectivePointSpacing() can differ from the raw value.
        sender.sendMessage(ChatColor.YELLOW + "Point spacing: " + ChatColor.WHITE + o.pointSpacing
                + " (effective " + o.effectivePointSpacing() + ")");
        sender.sendMessage(ChatColor.YELLOW + "Max distance: " + ChatColor.WHITE + o.maxDistance);
        sender.sendMessage(ChatColor.YELLOW + "Ground offset: " + ChatColor.WHITE + o.groundOffset);
        sender.sendMessage(ChatColor.YELLOW + "Particle size: " + ChatColor.WHITE + o.particleSize);
        // The number of cached perimeter points, i.e. the points the renderer walks on each
        // drawing pass for this outline.
        sender.sendMessage(ChatColor.YELLOW + "Cached points: " + ChatColor.WHITE + o.perimeterXZ.size());
    }

    /* ----------------- /reload ----------------- */

    private void handleReload(CommandSender sender) {
        // load() re-reads the outline store from disk. Changes made since the last save() are
        // replaced by what is on disk.
        plugin.outlines().load();
        sender.sendMessage(ChatColor.GREEN + "Reloaded regions.yml and rebuilt all outlines.");
    }

    /* ----------------- /toggle ----------------- */

    private void handleToggle(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /wgborders toggle <region>");
            return;
        }
        RegionOutline o = plugin.outlines().get(args[1]);
        if (o == null) {
            sender.sendMessage(ChatColor.RED + "No outline for region '" + args[1] + "'.");
            return;
        }
        // The flag is flipped in place. No rebuild is needed, because being enabled does not
        // change which points are cached.
        o.enabled = !o.enabled;
        plugin.outlines().save();
        sender.sendMessage(ChatColor.GREEN + "Outline '" + o.region + "' is now "
                + (o.enabled ? "enabled" : "disabled") + ".");
    }

    /* ----------------- /color ----------------- */

    private void handleColor(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /wgborders color <region> <preset|hex>");
            return;
        }
        RegionOutline o = plugin.outlines().get(args[1]);
        if (o == null) {
            sender.sendMessage(ChatColor.RED + "No outline for region '" + args[1] + "'.");
            return;
        }
        // ColorPresets.resolve matches a preset name without regard to case, or six hex digits
        // with an optional leading '#', and returns uppercase hex. For example, "#ff8800" becomes
        // "FF8800" and "Red" becomes "FF0000"; anything else gives null.
        String resolved = ColorPresets.resolve(args[2]);
        if (resolved == null) {
            sender.sendMessage(ChatColor.RED + "Unknown color. Use a preset name (see /wgborders colors) or a hex code like FF8800.");
            return;
        }
        // The color is stored without '#'; list and info add it back when they display it.
        o.colorHex = resolved;
        plugin.outlines().save();
        sender.sendMessage(ChatColor.GREEN + "Outline '" + o.region + "' color set to #" + resolved + ".");
    }

    /* ----------------- /colors ----------------- */

    private void handleColors(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "--- Color presets ---");
        sender.sendMessage(ChatColor.YELLOW + String.join(", ", ColorPresets.PRESETS.keySet()));
        sender.sendMessage(ChatColor.GRAY + "Or use any hex code, e.g. /wgborders color spawn FF8800");
    }

    /* ----------------- /mode ----------------- */

    private void handleMode(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /wgborders mode <region> <center|edge>");
            return;
        }
        RegionOutline o = plugin.outlines().get(args[1]);
        if (o == null) {
            sender.sendMessage(ChatColor.RED + "No outline for region '" + args[1] + "'.");
            return;
        }
        // Lowercased so that "EDGE" and "Center" are accepted; the lowercase form is also echoed
        // back in the reply.
        String mode = args[2].toLowerCase();
        if (!mode.equals("center") && !mode.equals("edge")) {
            sender.sendMessage(ChatColor.RED + "Mode must be 'center' or 'edge'.");
            return;
        }
        // Only two modes exist, so anything that is not "center" has already been checked to be
        // "edge".
        o.edgeMode = mode.equals("center") ? RegionOutline.EdgeMode.CENTER : RegionOutline.EdgeMode.EDGE;
        // Changing the mode changes which points get cached, so rebuild.
        plugin.outlines().rebuild(o);
        plugin.outlines().save();
        sender.sendMessage(ChatColor.GREEN + "Outline '" + o.region + "' mode set to " + mode + ".");
    }

    /* ----------------- /set ----------------- */

    private void handleSet(CommandSender sender, String[] args) {
        if (args.length < 4) {
            sender.sendMessage(ChatColor.RED + "Usage: /wgborders set <region> <interval|spacing|distance|offset|size> <value>");
            return;
        }
        RegionOutline o = plugin.outlines().get(args[1]);
        if (o == null) {
            sender.sendMessage(ChatColor.RED + "No outline for region '" + args[1] + "'.");
            return;
        }

        // The property name is lowercased so the switch below matches it regardless of case.
        String prop = args[2].toLowerCase();
        double value;
        try {
            // parseDouble also accepts forms such as "1e2" and "Infinity"; only NaN is turned away
            // below.
            value = Double.parseDouble(args[3]);
            // "NaN" parses, but no property can take it.
            if (Double.isNaN(value)) {
                throw new NumberFormatException(args[3]);
            }
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "'" + args[3] + "' is not a number.");
            return;
        }

        // Spacing is the only property here that changes the cached perimeter, so it is the only
        // one that triggers a rebuild.
        boolean needsRebuild = false;
        switch (prop) {
            // Clamped to at least 1, then truncated to whole ticks. For example, "0" becomes 1,
            // "-5" becomes 1 and "2.7" becomes 2.
            case "interval" -> o.updateIntervalTicks = (long) Math.max(1, value);
            case "spacing" -> {
                // Negative values become 0; info shows how the outline treats the stored value
                // through its effective spacing.
                o.pointSpacing = Math.max(0.0, value);
                needsRebuild = true;
            }
            // The maximum distance is clamped to at least 1.
            case "distance" -> o.maxDistance = Math.max(1, value);
            // The offset is not clamped, so a negative value lowers the particles below the
            // default ground height.
            case "offset" -> o.groundOffset = value;
            // The size is clamped to at least 0.1 and narrowed to float for the particle data.
            case "size" -> o.particleSize = (float) Math.max(0.1, value);
            // An unknown property returns before save(), so nothing is written.
            default -> {
                sender.sendMessage(ChatColor.RED + "Unknown property. Use: interval, spacing, distance, offset, size.");
                return;
            }
        }

        if (needsRebuild) {
            plugin.outlines().rebuild(o);
        }
        plugin.outlines().save();
        // The reply prints the parsed double, so "20" is echoed as "20.0".
        sender.sendMessage(ChatColor.GREEN + "Outline '" + o.region + "' " + prop + " set to " + value + ".");
    }

    /* ----------------- /gui (dialogs) ----------------- */

    private void handleGui(CommandSender sender) {
        // The pattern binds player for the dialog call; console and command blocks get the message
        // instead.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "The GUI is only available in-game.");
            return;
        }
        try {
            // Catching Throwable, rather than Exception, also covers linkage errors raised when
            // the dialog classes cannot be loaded.
            DialogMenu.openMain(plugin, player);
        } catch (Throwable t) {
            // Dialogs need Paper 1.21.6+; degrade gracefully on anything older
            // instead of throwing a stack trace at the player.
            player.sendMessage(ChatColor.RED + "The dialog GUI isn't available on this server version ("
                    + t.getClass().getSimpleName()
                    + "). This requires Paper 1.21.6 or newer - everything else works fine via plain commands, see /wgborders.");
            // The player sees only the class name, while the server log gets the throwable's full
            // toString, which includes its message.
            plugin.getLogger().warning("Dialog GUI error: " + t);
        }
    }

    /* ----------------- tab complete ----------------- */

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // "delete" is left out of the suggestions, but it still works as an alias of remove.
        List<String> subs = Arrays.asList("add", "remove", "list", "info", "reload", "toggle",
                "color", "colors", "mode", "set", "gui");

        // With one argument the player is still typing the subcommand.
        if (args.length == 1) {
            return filter(subs, args[0]);
        }

        String sub = args[0].toLowerCase();

        // The second argument is a region name for every subcommand that takes one.
        if (args.length == 2) {
            if (sub.equals("add")) {
                // Suggest the regions of the player's current world.
                if (sender instanceof Player player) {
                    var w = player.getWorld();
                    RegionManager manager = WorldGuard.getInstance()
                            .getPlatform().getRegionContainer()
                            .get(BukkitAdapter.adapt(w));
                    if (manager != null) {
                        // add suggests WorldGuard region IDs from the player's current world only,
                        // even though add can look up regions in every loaded world; the console
                        // gets no suggestions.
                        return filter(new ArrayList<>(manager.getRegions().keySet()), args[1]);
                    }
                }
                return Collections.emptyList();
            }
            if (sub.equals("remove") || sub.equals("delete") || sub.equals("info")
                    || sub.equals("toggle") || sub.equals("color") || sub.equals("mode") || sub.equals("set")) {
                // The other region subcommands only act on tracked outlines, so their keys are
                // offered instead of WorldGuard regions.
                return filter(new ArrayList<>(plugin.outlines().all().keySet()), args[1]);
            }
            return Collections.emptyList();
        }

        if (args.length == 3) {
            if (sub.equals("add")) {
                // The third argument of add is the optional world, so loaded world names are
                // offered.
                return filter(plugin.getServer().getWorlds().stream()
                        .map(WorldInfo::getName).collect(Collectors.toList()), args[2]);
            }
            if (sub.equals("color")) {
                return filter(new ArrayList<>(ColorPresets.PRESETS.keySet()), args[2]);
            }
            if (sub.equals("mode")) {
                return filter(Arrays.asList("center", "edge"), args[2]);
            }
            if (sub.equals("set")) {
                return filter(Arrays.asList("interval", "spacing", "distance", "offset", "size"), args[2]);
            }
            return Collections.emptyList();
        }

        // Four or more arguments, including the value for set, get no suggestions.
        return Collections.emptyList();
    }

    /**
     * Matches by case-insensitive prefix and keeps each option's own case. An empty prefix returns
     * every option; "Co" matches "color" and "colors".
     */
    private List<String> filter(List<String> options, String prefix) {
        String p = prefix.toLowerCase();
        return options.stream().filter(s -> s.toLowerCase().startsWith(p)).collect(Collectors.toList());
    }
}
