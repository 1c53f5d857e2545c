package com.veldania;

import java.util.LinkedHashMap;
import java.util.Map;

/** A few handy color presets, plus a basic hex validator. Hex is also
 * accepted directly as text, e.g. "FF8800". */
public final class ColorPresets {

    /**
     * LinkedHashMap keeps insertion order, so /colors and tab completion list presets in this
     * order.
     */
    public static final Map<String, String> PRESETS = new LinkedHashMap<>();
    static {
        PRESETS.put("red", "FF0000");
        PRESETS.put("orange", "FF8000");
        PRESETS.put("yellow", "FFFF00");
        PRESETS.put("lime", "80FF00");
        PRESETS.put("green", "00FF00");
        PRESETS.put("spring_green", "00FF80");
        PRESETS.put("cyan", "00FFFF");
        PRESETS.put("sky_blue", "0080FF");
        PRESETS.put("blue", "0000FF");
        PRESETS.put("purple", "8000FF");
        PRESETS.put("magenta", "FF00FF");
        PRESETS.put("pink", "FF0080");
        PRESETS.put("white", "FFFFFF");
        PRESETS.put("gray", "808080");
        PRESETS.put("black", "000000");
        PRESETS.put("gold", "FFD700");
    }

    private ColorPresets() {}

    /**
     * Accepts a preset name ("red"), or a hex color with or without a leading
     * '#', and returns a normalized 6-char uppercase hex string. Returns null
     * if the input isn't recognized as a preset and isn't valid hex.
     */
    public static String resolve(String input) {
        if (input == null) return null;
        // Preset names are matched case-insensitively and are checked before hex.
        String key = input.toLowerCase();
        if (PRESETS.containsKey(key)) return PRESETS.get(key);

        // Only one leading '#' is stripped. Exactly six hex digits of either case are accepted,
        // and the result is uppercased, e.g. "#ff8800" gives "FF8800".
        String hex = input.startsWith("#") ? input.substring(1) : input;
        if (hex.matches("(?i)^[0-9A-F]{6}$")) return hex.toUpperCase();
        return null;
    }
}
