/* Stand-in for a dialog's text input, named by its key; it is its own builder. */
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public final class DialogInput {

    public final String key;
    public final Component label;
    public int width = 200;

    private DialogInput(String key, Component label) {
        this.key = key;
        this.label = label;
    }

    public static DialogInput text(String key, Component label) {
        return new DialogInput(key, label);
    }

    public DialogInput width(int width) {
        this.width = width;
        return this;
    }

    public DialogInput build() {
        return this;
    }
}
