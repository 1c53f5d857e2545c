/* Stand-in for a dialog's body text. */
package io.papermc.paper.registry.data.dialog.body;

import net.kyori.adventure.text.Component;

/**
 * A final class here, where Paper's DialogBody is an interface.
 */
public final class DialogBody {

    public final Component contents;

    private DialogBody(Component contents) {
        this.contents = contents;
    }

    public static DialogBody plainMessage(Component contents) {
        return new DialogBody(contents);
    }
}
