/* Stand-in for the host program (a Paper server with WorldGuard): it loads the plug-ins of plugins/,
 * keeps the worlds, players and WorldGuard regions of server.yml, runs ticks and reads console lines. */
package com.veldania.standin;

import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.dialog.DialogResponseView;
import io.papermc.paper.registry.data.dialog.ActionButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandinServer implements BukkitScheduler {

    public final Server server = new Server(this);
    private final File folder;
    private final PrintStream out;
    private final CommandSender console;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** Reads server.yml in the folder; a WorldGuard plug-in is there only when it has a worldguard section. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public StandinServer(File folder, PrintStream out) throws IOException {
        this.folder = folder;
        this.out = out;
        this.console = new CommandSender() {
            public String getName() {
                return "Console";
            }

            public boolean hasPermission(String permission) {
                return true;
            }

            public void sendMessage(String message) {
                out.println("[Console] " + message);
            }
        };
        Map<String, Map> config = new Yaml().load(Files.readString(new File(folder, "server.yml").toPath()));
        Map<String, Map<String, Object>> worlds = config.getOrDefault("worlds", Map.of());
        worlds.forEach((name, w) -> server.worlds.put(name, new World(name, (Integer) w.getOrDefault("ground", 64),
                (Map<String, Integer>) w.getOrDefault("columns", Map.of()))));
        Map<String, Map<String, Object>> players = config.getOrDefault("players", Map.of());
        players.forEach((name, p) -> {
            World world = server.getWorld((String) p.get("world"));
            Player player = new Player(name, world, new Location(number(p.get("x")), number(p.get("z"))),
                    Boolean.TRUE.equals(p.get("op")),
                    new HashSet<>((List<String>) p.getOrDefault("permissions", List.of())), out);
            server.players.put(name, player);
            world.getPlayers().add(player);
        });
        Map<String, RegionManager> managers = WorldGuard.getInstance().getPlatform().getRegionContainer().managers;
        managers.clear();
        if (config.containsKey("worldguard")) {
            Map<String, Map<String, List<List<Integer>>>> regions = config.get("worldguard");
            regions.forEach((world, byName) -> {
                RegionManager manager = new RegionManager();
                byName.forEach((name, points) -> manager.addRegion(new ProtectedRegion(name,
                        points.stream().map(v -> new BlockVector2(v.get(0), v.get(1))).toList())));
                managers.put(world, manager);
            });
            JavaPlugin worldGuard = new JavaPlugin() {};
            worldGuard.init(server, new PluginDescriptionFile("WorldGuard", "7"), new File(folder, "plugins/WorldGuard"),
                    logger("WorldGuard"));
            server.getPluginManager().plugins.put("WorldGuard", worldGuard);
        }
        Bukkit.setServer(server);
    }

    private static double number(Object value) {
        return ((Number) value).doubleValue();
    }

    /** Loads every jar in plugins/, each with its own class loader. */
    public void loadPlugins() throws Exception {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
        }
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, and registers its commands. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(Objects.requireNonNull(in, "plugin.yml missing"));
        }
        String name = (String) yml.get("name");
        JavaPlugin plugin = Class.forName((String) yml.get("main"), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(server, new PluginDescriptionFile(name, String.valueOf(yml.get("version"))),
                new File(folder, "plugins/" + name), logger(name));
        Map<String, Object> commands = (Map<String, Object>) yml.getOrDefault("commands", Map.of());
        // Only each command's lowercased name is registered; aliases listed in plugin.yml are not
        // read, whereas Bukkit registers them too.
        commands.keySet().forEach(command -> server.commands.put(command.toLowerCase(), new PluginCommand(plugin)));
        server.getPluginManager().plugins.put(name, plugin);
        return plugin;
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage()
                        + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }

            public void flush() {}

            public void close() {}
        });
        return logger;
    }

    public void enablePlugins() {
        server.getPluginManager().plugins.values().forEach(p -> ((JavaPlugin) p).setEnabled(true));
    }

    /** Disables the plug-ins; tasks that they leave scheduled go on running on later ticks. */
    public void stop() {
        server.getPluginManager().plugins.values().forEach(p -> server.getPluginManager().disablePlugin(p));
    }

    /** Runs one console line as JOBS.md describes; every line but tick and stop is followed by one tick. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "tick" -> {
                tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                return;
            }
            case "stop" -> {
                stop();
                return;
            }
            case "as" -> dispatch(player(words[1]), line.trim().split("\\s+", 3)[2]);
            case "tab" -> tabComplete(words[1].equals("console") ? console : player(words[1]),
                    line.stripLeading().split("\\s+", 3)[2]);
            case "click" -> click(player(words[1]), words);
            default -> dispatch(console, line);
        }
        tick(1);
    }

    private Player player(String name) {
        Player player = server.players.get(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name);
        return player;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = server.commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Prints the completions of the last word; a line that ends in a space completes an empty word. */
    private void tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = server.commands.get(words[0].toLowerCase());
        List<String> completions = words.length == 1
                ? server.commands.keySet().stream().filter(name -> name.startsWith(words[0].toLowerCase())).toList()
                : command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        out.println("[" + sender.getName() + "] completions: " + String.join(", ", completions));
    }

    /** Presses a button of the player's open dialog, which closes it, with key=value words as its text inputs. */
    private void click(Player player, String[] words) {
        Dialog dialog = player.getOpenDialog();
        if (dialog == null) {
            player.sendMessage("(no dialog open)");
            return;
        }
        ActionButton button = words[2].equals("exit") ? dialog.type.exitAction
                : dialog.type.actions.get(Integer.parseInt(words[2]) - 1);
        player.closeDialog();
        Map<String, String> texts = new HashMap<>();
        for (String word : Arrays.copyOfRange(words, 3, words.length)) {
            String[] pair = word.split("=", 2);
            texts.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        if (button != null && button.action != null) {
            button.action.callback.accept(new DialogResponseView(texts), player);
        }
    }

    /** Runs n ticks; after each, prints the particles that each player received in it. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            List<Task> due;
            synchronized (this) {
                currentTick++;
                tasks.removeIf(t -> t.cancelled);
                due = tasks.stream().filter(t -> t.next <= currentTick).toList();
            }
            for (Task task : due) {
                if (task.cancelled) continue;
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    out.println("Task generated an exception: " + e);
                }
                if (task.period > 0) {
                    task.next = currentTick + task.period;
                } else {
                    task.cancel();
                }
            }
            for (Player player : server.players.values()) {
                player.printParticles(currentTick);
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable runnable) {
        return schedule(runnable, 1, 0);
    }

    /**
     * The plugin argument is not recorded, so tasks belong to no plug-in and stay scheduled when
     * one is disabled; Bukkit ties each task to its plug-in and cancels them on disable. A period
     * of 0 or less runs the task once here, where Bukkit treats period 0 as every tick. A delay
     * below 1 becomes 1.
     */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        return schedule(runnable, Math.max(1, delay), period);
    }

    private synchronized Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    private static final class Task implements BukkitTask {

        final Runnable runnable;
        final long period;
        volatile long next;
        volatile boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** Started in a server folder that holds server.yml and plugins/; reads console lines from standard input. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandinServer standin = new StandinServer(new File("."), out);
        standin.loadPlugins();
        standin.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                standin.run(line);
            } catch (RuntimeException e) {
                out.println("Error: " + e);
            }
        }
        standin.stop();
        // bStats keeps a thread of its own, which a real server ends at shutdown too.
        System.exit(0);
    }
}
