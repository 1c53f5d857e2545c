/* Stand-in for a dialog's buttons: numbered action buttons and the exit button. */
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;

import java.util.List;

public final class DialogType {

    public final List<ActionButton> actions;
    public final ActionButton exitAction;

    private DialogType(List<ActionButton> actions, ActionButton exitAction) {
        this.actions = actions;
        this.exitAction = exitAction;
    }

    /** The stand-in lists the buttons one a line, so the column count is not kept. */
    public static DialogType multiAction(List<ActionButton> actions, ActionButton exitAction, int columns) {
        return new DialogType(actions, exitAction);
    }
}
