/* Stand-in for a dialog's buttons: numbered action buttons in columns, and the exit button. */
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;

import java.util.List;

public final class DialogType {

    public final List<ActionButton> actions;
    public final ActionButton exitAction;
    public final int columns;

    private DialogType(List<ActionButton> actions, ActionButton exitAction, int columns) {
        this.actions = actions;
        this.exitAction = exitAction;
        this.columns = columns;
    }

    public static DialogType multiAction(List<ActionButton> actions, ActionButton exitAction, int columns) {
        return new DialogType(actions, exitAction, columns);
    }
}
