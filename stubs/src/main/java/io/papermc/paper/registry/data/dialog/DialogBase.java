/* Stand-in for a dialog's title, body and inputs; it is its own builder. */
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;

import java.util.List;

import net.kyori.adventure.text.Component;

public final class DialogBase {

    public final Component title;
    public List<DialogBody> body = List.of();
    public List<DialogInput> inputs = List.of();

    private DialogBase(Component title) {
        this.title = title;
    }

    public static DialogBase builder(Component title) {
        return new DialogBase(title);
    }

    public DialogBase body(List<DialogBody> body) {
        this.body = body;
        return this;
    }

    public DialogBase inputs(List<DialogInput> inputs) {
        this.inputs = inputs;
        return this;
    }

    /**
     * Returns this same mutable object, so later body or inputs calls still change the built base,
     * unlike Paper, whose build gives a separate immutable DialogBase.
     */
    public DialogBase build() {
        return this;
    }
}
