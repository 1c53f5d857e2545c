/* Stand-in for a dialog button: label, tooltip and the action it runs; it is its own builder. */
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.action.DialogAction;

import net.kyori.adventure.text.Component;

public final class ActionButton {

    public final Component label;
    public Component tooltip;
    /** Null for a button that only closes the dialog. */
    public DialogAction action;

    private ActionButton(Component label) {
        this.label = label;
    }

    public static ActionButton builder(Component label) {
        return new ActionButton(label);
    }

    public ActionButton tooltip(Component tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public ActionButton action(DialogAction action) {
        this.action = action;
        return this;
    }

    public ActionButton build() {
        return this;
    }
}
