/* Stand-in for a dialog button's action: a callback run with the player's response. */
package io.papermc.paper.registry.data.dialog.action;

import net.kyori.adventure.text.event.ClickCallback;

public final class DialogAction {

    public final DialogActionCallback callback;

    private DialogAction(DialogActionCallback callback) {
        this.callback = callback;
    }

    public static DialogAction customClick(DialogActionCallback callback, ClickCallback.Options options) {
        return new DialogAction(callback);
    }
}
