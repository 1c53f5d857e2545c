/* Stand-in for a dialog's text input, named by its key; it is its own builder. */
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public final class DialogInput {

    public final String key;
    public final Component label;

    private DialogInput(String key, Component label) {
        this.key = key;
        this.label = label;
    }

    public static DialogInput text(String key, Component label) {
        return new DialogInput(key, label);
    }

    /** The stand-in shows no layout, so the width is not kept. */
    public DialogInput width(int width) {
        return this;
    }

    public DialogInput build() {
        return this;
    }
}
