/*
 * Walks the plug-in's in-game dialog menu as the player Steve. A "click" line presses a numbered
 * button, or exit, of the open dialog and passes key=value words as its text inputs. The click
 * closes that dialog first, so each check reads the message the callback sends and the dialog it
 * opens next. Results are also checked through the info command and regions.yml.
 */
package com.veldania;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DialogMenuTest extends StandinTestBase {

    @BeforeEach
    void startExample() throws Exception {
        start(example());
    }

    @Test
    void walkEveryScreen() throws Exception {
        run("wgborders add spawn world");
        assertPrints("[Steve] dialog \"VeldaNia\": Select an outline to edit it.\n[Steve]   1: spawn (world - #FF0000)\n"
                + "[Steve]   2: + Add outline\n[Steve]   exit: Close\n", "as Steve wgborders gui");
        assertPrints("[Steve]   input region: Region name", "click Steve 2");
        // An empty region input is refused and the main menu reopens, so the add screen has to be
        // opened again.
        assertPrints("[Steve] No region name entered.\n[Steve] dialog \"VeldaNia\"", "click Steve 1 region=");
        run("click Steve 2");
        // Adding from the dialog opens the new outline's screen, whose first button disables it.
        assertPrints("[Steve] Now tracking 'market'.\n[Steve] dialog \"market\": World: world\n[Steve]   1: Disable",
                "click Steve 1 region=market");
        assertPrints("[Steve]   1: Enable", "click Steve 1");
        // The colour screen has 16 preset buttons followed by the hex entry as button 17. Button 8
        // is sky_blue, the eighth name in the colors list.
        assertPrints("[Steve]   17: Enter hex code", "click Steve 2");
        assertPrints("[Steve] Color set to sky_blue.\n[Steve] dialog \"market\": World: world\n[Steve]   1: Enable\n"
                + "[Steve]   2: Color (#0080FF)", "click Steve 8");
        run("click Steve 2", "click Steve 17");
        // A bad hex code returns to the colour chooser rather than the outline screen. A leading #
        // and lower case are accepted and stored as ABCDEF.
        assertPrints("[Steve] 'zz' isn't a valid hex code (expected e.g. FF8800).\n[Steve] dialog \"Choose a color\"",
                "click Steve 1 hex=zz");
        run("click Steve 17");
        assertPrints("[Steve]   2: Color (#ABCDEF)", "click Steve 1 hex=#abcdef");
        assertPrints("[Steve]   input distance: Blocks", "click Steve 4");
        // Non-numbers and NaN are refused and the outline screen reopens; 0.5 is raised to the
        // minimum of 1 and printed as a whole number.
        assertPrints("[Steve] 'far' isn't a valid number.\n[Steve] dialog \"market\"", "click Steve 1 distance=far");
        run("click Steve 4");
        assertPrints("[Steve] 'NaN' isn't a valid number.", "click Steve 1 distance=NaN");
        run("click Steve 4");
        assertPrints("[Steve] Viewing range set to 1 blocks.", "click Steve 1 distance=0.5");
        assertPrints("[Steve]   3: Mode: EDGE", "click Steve 3");
        String info = run("wgborders info market");
        assertTrue(info.contains("Enabled: false") && info.contains("Color: #ABCDEF") && info.contains("Max distance: 1.0")
                && info.contains("Mode: EDGE") && info.contains("Cached points: 160"), info);
        assertTrue(regionsYml().contains("color: ABCDEF"));
        // In the main menu spawn is button 1 and market button 2. Button 5 on the outline screen
        // deletes the outline and returns to the main menu.
        run("as Steve wgborders gui", "click Steve 2");
        assertPrints("[Steve] Deleted outline 'market'.\n[Steve] dialog \"VeldaNia\"", "click Steve 5");
        assertFalse(regionsYml().contains("market"));
    }

    @Test
    void addScreenRefusesTrackedOrAmbiguousNames() {
        run("wgborders add market", "as Steve wgborders gui", "click Steve 2");
        // The add screen refuses a tracked name in any case. For an ambiguous name it points the
        // player to the command with a world.
        assertPrints("[Steve] There's already an outline for 'MARKET'.\n[Steve] dialog \"VeldaNia\"", "click Steve 1 region=MARKET");
        run("click Steve 2");
        assertPrints("[Steve] That region exists in multiple worlds - use /wgborders add spawn <world> instead.",
                "click Steve 1 region=spawn");
    }

    @Test
    void buttonOfDeletedOutlineReportsItGone() {
        // The menu was opened while spawn existed. Its button, pressed after the console removed
        // spawn, reports the outline gone and reopens the menu.
        run("wgborders add spawn world", "as Steve wgborders gui", "wgborders remove spawn");
        assertPrints("[Steve] That outline no longer exists.\n[Steve] dialog \"VeldaNia\"", "click Steve 1");
    }

    @Test
    void consoleGetsInGameOnlyMessage() {
        // The console cannot open dialogs, so gui refuses it.
        assertPrints("[Console] The GUI is only available in-game.", "wgborders gui");
    }
}
