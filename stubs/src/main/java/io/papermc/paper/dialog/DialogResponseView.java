/* Stand-in for what a player entered in a dialog's inputs when pressing a button. */
package io.papermc.paper.dialog;

import java.util.Map;

public final class DialogResponseView {

    private final Map<String, String> texts;

    public DialogResponseView(Map<String, String> texts) {
        this.texts = texts;
    }

    /** The text typed into the input with this key, null when there is none. */
    public String getText(String key) {
        return texts.get(key);
    }
}
