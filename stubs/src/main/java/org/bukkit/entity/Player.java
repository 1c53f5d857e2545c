/* Stand-in for an online player of server.yml: what the host shows them (messages, dialogs, particles)
 * is printed as "[name] ...". */
package org.bukkit.entity;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.input.DialogInput;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.dialog.DialogLike;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender, Audience {

    private final String name;
    private final World world;
    private final Location location;
    private final boolean op;
    private final Set<String> permissions;
    private final PrintStream out;
    private Dialog openDialog;
    /** Particles received in this tick: count, then min and max of x, y and z, by particle and data. */
    private final Map<String, double[]> particles = new LinkedHashMap<>();

    public Player(String name, World world, Location location, boolean op, Set<String> permissions, PrintStream out) {
        this.name = name;
        this.world = world;
        this.location = location;
        this.op = op;
        this.permissions = permissions;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // An op holds every permission and anyone else only the listed ones, whereas Bukkit also
        // applies each permission's default, so a non-op can hold a permission that defaults to
        // true.
        return op || permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(plain(message));
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public void showDialog(DialogLike dialog) {
        openDialog = (Dialog) dialog;
        List<String> body = openDialog.base.body.stream().map(b -> plain(b.contents)).toList();
        sendMessage("dialog \"" + plain(openDialog.base.title) + "\": " + String.join(" ", body));
        for (DialogInput input : openDialog.base.inputs) {
            sendMessage("  input " + input.key + ": " + plain(input.label));
        }
        List<ActionButton> buttons = openDialog.type.actions;
        for (int i = 0; i < buttons.size(); i++) {
            sendMessage("  " + (i + 1) + ": " + label(buttons.get(i)));
        }
        if (openDialog.type.exitAction != null) {
            sendMessage("  exit: " + label(openDialog.type.exitAction));
        }
    }

    /** The dialog on the player's screen, null when none. */
    public Dialog getOpenDialog() {
        return openDialog;
    }

    @Override
    public void closeDialog() {
        openDialog = null;
    }

    /**
     * Draws nothing and ignores the offsets, extra and any data that is not dust: it only adds
     * count to the tally kept per particle and colour and widens that tally's bounds, so two calls
     * with count 5 at x 1 and x 3 are printed as 10 particles at x 1.0..3.0.
     */
    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra, T data) {
        String key = particle.name() + " particles";
        if (data instanceof Particle.DustOptions dust) {
            key += String.format(" #%06X size %s", dust.getColor().asRGB(), dust.getSize());
        }
        double[] s = particles.computeIfAbsent(key, k -> new double[] {0, x, x, y, y, z, z});
        s[0] += count;
        double[] xyz = {x, y, z};
        for (int i = 0; i < 3; i++) {
            s[1 + 2 * i] = Math.min(s[1 + 2 * i], xyz[i]);
            s[2 + 2 * i] = Math.max(s[2 + 2 * i], xyz[i]);
        }
    }

    /** Prints what the player received in this tick, one line for each kind of particle, and forgets it. */
    public void printParticles(long tick) {
        particles.forEach((key, s) -> sendMessage("tick " + tick + ": " + (long) s[0] + " " + key
                + " x " + round(s[1]) + ".." + round(s[2]) + " y " + round(s[3]) + ".." + round(s[4])
                + " z " + round(s[5]) + ".." + round(s[6])));
        particles.clear();
    }

    private static double round(double value) {
        return Math.round(value * 1000) / 1000.0;
    }

    private static String label(ActionButton button) {
        return plain(button.label) + (button.tooltip == null ? "" : " (" + plain(button.tooltip) + ")");
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
