/*
 * Builds the in-game dialog screens used to list, add and edit region outlines, reading and
 * changing them through the plugin's OutlineManager. Every button callback hands its work to the
 * Bukkit scheduler, so the screen change or edit runs on the main server thread. The screens are
 * linked by callbacks: main leads to add or to a region's edit screen, and the edit screen leads
 * to the color, hex and range screens. Each callback that edits a setting updates the
 * RegionOutline, saves it through the manager and then reopens the region screen, so labels always
 * show current values. Screens after the edit screen carry the region name and look the outline up
 * again when clicked.
 */
package com.veldania;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The dialog screens for managing region outlines. Button actions are run on the main thread via
 * the scheduler.
 */
final class DialogMenu {

    /**
     * The class only has static screen builders, so it is never instantiated.
     */
    private DialogMenu() {}

    // Main menu: list every watched region

    static void openMain(VeldaNiaPlugin plugin, Player player) {
        // Builds one button per tracked outline, then the add button, and shows them in a
        // single-column dialog.
        OutlineManager manager = plugin.outlines();

        List<ActionButton> buttons = new ArrayList<>();
        // Buttons appear in the manager map's insertion order, because the manager stores outlines
        // in a LinkedHashMap.
        for (RegionOutline o : manager.all().values()) {
            // The label color shows the enabled flag at the moment the menu is built: green when
            // enabled, red when disabled.
            TextColor statusColor = o.enabled ? NamedTextColor.GREEN : NamedTextColor.RED;
            Component label = Component.text(o.region, statusColor);
            Component tooltip = Component.text(o.world + " - #" + o.colorHex);
            // The click reopens by region name rather than reusing this snapshot, so the edit
            // screen reads the outline's current state or falls back to this menu if it was
            // deleted meanwhile.
            buttons.add(ActionButton.builder(label)
                    .tooltip(tooltip)
                    .action(DialogAction.customClick(
                            (response, audience) ->
                                    Bukkit.getScheduler().runTask(plugin, () -> openRegion(plugin, player, o.region)),
                            ClickCallback.Options.builder().build()))
                    .build());
        }

        // Added after the loop, so it is always the last entry, even when no outlines exist.
        ActionButton add = ActionButton.builder(Component.text("+ Add outline", NamedTextColor.YELLOW))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> openAddDialog(plugin, player)),
                        ClickCallback.Options.builder().build()))
                .build();
        buttons.add(add);

        // No action is attached, so pressing it runs no callback of ours.
        ActionButton close = ActionButton.builder(Component.text("Close")).build();

        // The final argument to multiAction is the column count, so 1 puts each button on its own
        // row.
        Dialog dialog = Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(Component.text("VeldaNia"))
                        .body(List.of(DialogBody.plainMessage(Component.text("Select an outline to edit it."))))
                        .build())
                .type(DialogType.multiAction(buttons, close, 1)));

        player.showDialog(dialog);
    }

    // Add an outline

    static void openAddDialog(VeldaNiaPlugin plugin, Player player) {
        // The checks run in a fixed order: blank input, an existing outline, no matching
        // WorldGuard region, then more than one matching world. Each failure reports the problem
        // and returns to the main menu.
        ActionButton create = ActionButton.builder(Component.text("Create", NamedTextColor.GREEN))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> {
                            // The key must match the id of the text input declared in this
                            // dialog's inputs.
                            String region = response.getText("region");
                            // A whitespace-only entry counts as empty, so a name of spaces never
                            // reaches the lookups.
                            if (region == null || region.trim().isEmpty()) {
                                player.sendMessage(Component.text("No region name entered.", NamedTextColor.RED));
                                openMain(plugin, player);
                                return;
                            }
                            // For example, " Spawn " becomes "Spawn" before the checks and is
                            // stored in that spelling.
                            region = region.trim();
                            // exists() lowercases the name, so "spawn" is rejected if "Spawn" is
                            // already tracked.
                            if (plugin.outlines().exists(region)) {
                                player.sendMessage(Component.text("There's already an outline for '" + region + "'.", NamedTextColor.RED));
                                openMain(plugin, player);
                                return;
                            }
                            // Returns the names of every loaded world whose WorldGuard region
                            // manager holds a region with this name.
                            List<String> matches = plugin.outlines().findWorldsWithRegion(region);
                            if (matches.isEmpty()) {
                                player.sendMessage(Component.text("Couldn't find a WorldGuard region named '" + region + "'.", NamedTextColor.RED));
                                openMain(plugin, player);
                                return;
                            }
                            // The dialog has no world field, so an ambiguous name is sent to the
                            // command, which takes the world as an argument.
                            if (matches.size() > 1) {
                                player.sendMessage(Component.text("That region exists in multiple worlds - use /wgborders add " + region + " <world> instead.", NamedTextColor.RED));
                                openMain(plugin, player);
                                return;
                            }
                            // add() also builds the perimeter and saves the file before the edit
                            // screen opens.
                            RegionOutline outline = new RegionOutline(region, matches.get(0));
                            plugin.outlines().add(outline);
                            player.sendMessage(Component.text("Now tracking '" + region + "'.", NamedTextColor.GREEN));
                            openRegion(plugin, player, region);
                        }),
                        ClickCallback.Options.builder().build()))
                .build();

        // Cancel goes back to the main menu and discards the typed name.
        ActionButton cancel = ActionButton.builder(Component.text("Cancel", NamedTextColor.GRAY))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> openMain(plugin, player)),
                        ClickCallback.Options.builder().build()))
                .build();

        Dialog dialog = Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(Component.text("Add Outline"))
                        .body(List.of(DialogBody.plainMessage(Component.text("Type the exact WorldGuard region name."))))
                        .inputs(List.of(DialogInput.text("region", Component.text("Region name")).width(250).build()))
                        .build())
                .type(DialogType.multiAction(List.of(create), cancel, 1)));

        player.showDialog(dialog);
    }

    // Edit a single region

    static void openRegion(VeldaNiaPlugin plugin, Player player, String region) {
        // Buttons can outlive the outline they point at, so a missing entry sends the player back
        // to the main menu.
        RegionOutline o = plugin.outlines().get(region);
        if (o == null) {
            player.sendMessage(Component.text("That outline no longer exists.", NamedTextColor.RED));
            openMain(plugin, player);
            return;
        }

        // The text and color reflect the flag when the screen was built. The click reopens this
        // screen so the button shows the new state.
        ActionButton toggleEnabled = ActionButton.builder(Component.text(o.enabled ? "Disable" : "Enable", o.enabled ? NamedTextColor.RED : NamedTextColor.GREEN))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> {
                            // Enabling or disabling leaves the geometry unchanged, so only a save
                            // is needed and no rebuild.
                            o.enabled = !o.enabled;
                            plugin.outlines().save();
                            openRegion(plugin, player, region);
                        }),
                        ClickCallback.Options.builder().build()))
                .build();

        ActionButton color = ActionButton.builder(Component.text("Color (#" + o.colorHex + ")", NamedTextColor.AQUA))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> openColorDialog(plugin, player, region)),
                        ClickCallback.Options.builder().build()))
                .build();

        ActionButton mode = ActionButton.builder(Component.text("Mode: " + o.edgeMode.name(), NamedTextColor.LIGHT_PURPLE))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> {
                            // The mode changes where perimeter points fall, so rebuild runs before
                            // save. Otherwise the stored points would still follow the old mode.
                            o.edgeMode = o.edgeMode == RegionOutline.EdgeMode.CENTER ? RegionOutline.EdgeMode.EDGE : RegionOutline.EdgeMode.CENTER;
                            plugin.outlines().rebuild(o);
                            plugin.outlines().save();
                            openRegion(plugin, player, region);
                        }),
                        ClickCallback.Options.builder().build()))
                .build();

        // The cast drops the fraction for display, so a range of 100.9 shows as 100.
        ActionButton range = ActionButton.builder(Component.text("Viewing range (" + (int) o.maxDistance + ")", NamedTextColor.GOLD))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> openRangeDialog(plugin, player, region)),
                        ClickCallback.Options.builder().build()))
                .build();

        ActionButton delete = ActionButton.builder(Component.text("Delete", NamedTextColor.DARK_RED))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> {
                            // remove() saves at once. Afterwards this region name no longer
                            // resolves, which is why the player goes to the main menu.
                            plugin.outlines().remove(region);
                            player.sendMessage(Component.text("Deleted outline '" + region + "'.", NamedTextColor.RED));
                            openMain(plugin, player);
                        }),
                        ClickCallback.Options.builder().build()))
                .build();

        ActionButton back = ActionButton.builder(Component.text("Back", NamedTextColor.GRAY))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> openMain(plugin, player)),
                        ClickCallback.Options.builder().build()))
                .build();

        // Back is the exit button, and the five actions are laid out in 2 columns.
        List<ActionButton> buttons = List.of(toggleEnabled, color, mode, range, delete);
        Dialog dialog = Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(Component.text(o.region))
                        .body(List.of(DialogBody.plainMessage(Component.text("World: " + o.world))))
                        .build())
                .type(DialogType.multiAction(buttons, back, 2)));

        player.showDialog(dialog);
    }

    // Pick a color

    static void openColorDialog(VeldaNiaPlugin plugin, Player player, String region) {
        // One button per preset, then the hex entry button, all shown in 4 columns with Cancel
        // returning to the region screen.
        List<ActionButton> buttons = new ArrayList<>();
        for (Map.Entry<String, String> entry : ColorPresets.PRESETS.entrySet()) {
            String presetName = entry.getKey();
            String hex = entry.getValue();
            // fromHexString returns null for text it cannot parse, and the label then falls back
            // to white.
            TextColor tc = TextColor.fromHexString("#" + hex);
            Component label = Component.text(presetName, tc != null ? tc : NamedTextColor.WHITE);

            // presetName and hex are fresh locals on each pass, so every button's callback applies
            // its own preset.
            buttons.add(ActionButton.builder(label)
                    .action(DialogAction.customClick(
                            (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> {
                                // The outline is looked up again at click time, so a deleted
                                // outline sends the player to the main menu instead of changing a
                                // detached object.
                                RegionOutline o = plugin.outlines().get(region);
                                if (o == null) {
                                    openMain(plugin, player);
                                    return;
                                }
                                // Preset values are stored as given, with no leading '#', the same
                                // form the hex screen stores.
                                o.colorHex = hex;
                                plugin.outlines().save();
                                player.sendMessage(Component.text("Color set to " + presetName + ".", NamedTextColor.GREEN));
                                openRegion(plugin, player, region);
                            }),
                            ClickCallback.Options.builder().build()))
                    .build());
        }

        ActionButton hexButton = ActionButton.builder(Component.text("Enter hex code", NamedTextColor.WHITE))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> openHexDialog(plugin, player, region)),
                        ClickCallback.Options.builder().build()))
                .build();
        buttons.add(hexButton);

        ActionButton cancel = ActionButton.builder(Component.text("Cancel", NamedTextColor.GRAY))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> openRegion(plugin, player, region)),
                        ClickCallback.Options.builder().build()))
                .build();

        Dialog dialog = Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(Component.text("Choose a color"))
                        .body(List.of(DialogBody.plainMessage(Component.text("Pick a preset or enter your own hex code."))))
                        .build())
                .type(DialogType.multiAction(buttons, cancel, 4)));

        player.showDialog(dialog);
    }

    static void openHexDialog(VeldaNiaPlugin plugin, Player player, String region) {
        ActionButton apply = ActionButton.builder(Component.text("Apply", NamedTextColor.GREEN))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> {
                            // Reads the text input with id "hex", declared in this dialog's
                            // inputs.
                            String hex = response.getText("hex");
                            // A null result counts as invalid input and sends the player back to
                            // the color picker. Otherwise the resolved form is stored, not the raw
                            // text.
                            String resolved = ColorPresets.resolve(hex);
                            if (resolved == null) {
                                player.sendMessage(Component.text("'" + hex + "' isn't a valid hex code (expected e.g. FF8800).", NamedTextColor.RED));
                                openColorDialog(plugin, player, region);
                                return;
                            }
                            RegionOutline o = plugin.outlines().get(region);
                            if (o == null) {
                                openMain(plugin, player);
                                return;
                            }
                            // Only the color changes here. The perimeter is not rebuilt because
                            // color does not affect geometry.
                            o.colorHex = resolved;
                            plugin.outlines().save();
                            player.sendMessage(Component.text("Color set to #" + resolved + ".", NamedTextColor.GREEN));
                            openRegion(plugin, player, region);
                        }),
                        ClickCallback.Options.builder().build()))
                .build();

        ActionButton cancel = ActionButton.builder(Component.text("Cancel", NamedTextColor.GRAY))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> openColorDialog(plugin, player, region)),
                        ClickCallback.Options.builder().build()))
                .build();

        Dialog dialog = Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(Component.text("Enter hex code"))
                        .body(List.of(DialogBody.plainMessage(Component.text("6 characters, e.g. FF8800 (no #)."))))
                        .inputs(List.of(DialogInput.text("hex", Component.text("Hex code")).width(200).build()))
                        .build())
                .type(DialogType.multiAction(List.of(apply), cancel, 1)));

        player.showDialog(dialog);
    }

    // Viewing range

    static void openRangeDialog(VeldaNiaPlugin plugin, Player player, String region) {
        ActionButton apply = ActionButton.builder(Component.text("Apply", NamedTextColor.GREEN))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> {
                            // Reads the text input with id "distance", declared in this dialog's
                            // inputs.
                            String text = response.getText("distance");
                            double value;
                            try {
                                // If the input is missing, trim() throws a NullPointerException,
                                // which the broad catch handles with the same invalid-number
                                // message.
                                value = Double.parseDouble(text.trim());
                                // "NaN" parses, but would survive Math.max below.
                                if (Double.isNaN(value)) {
                                    throw new NumberFormatException(text);
                                }
                            } catch (Exception e) {
                                player.sendMessage(Component.text("'" + text + "' isn't a valid number.", NamedTextColor.RED));
                                // Bad input goes back to the region screen, not to this dialog.
                                openRegion(plugin, player, region);
                                return;
                            }
                            RegionOutline o = plugin.outlines().get(region);
                            if (o == null) {
                                openMain(plugin, player);
                                return;
                            }
                            // Values below 1 are raised to 1. For example, "-5" and "0.3" both
                            // store 1.0, while "12.7" stores 12.7 and is reported as 12.
                            o.maxDistance = Math.max(1, value);
                            plugin.outlines().save();
                            player.sendMessage(Component.text("Viewing range set to " + (int) o.maxDistance + " blocks.", NamedTextColor.GREEN));
                            openRegion(plugin, player, region);
                        }),
                        ClickCallback.Options.builder().build()))
                .build();

        ActionButton cancel = ActionButton.builder(Component.text("Cancel", NamedTextColor.GRAY))
                .action(DialogAction.customClick(
                        (response, audience) -> Bukkit.getScheduler().runTask(plugin, () -> openRegion(plugin, player, region)),
                        ClickCallback.Options.builder().build()))
                .build();

        Dialog dialog = Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(Component.text("Viewing range"))
                        .body(List.of(DialogBody.plainMessage(Component.text("How many blocks away should players start seeing this outline?"))))
                        .inputs(List.of(DialogInput.text("distance", Component.text("Blocks")).width(150).build()))
                        .build())
                .type(DialogType.multiAction(List.of(apply), cancel, 1)));

        player.showDialog(dialog);
    }
}
