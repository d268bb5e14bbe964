/*
 * Reads the assist flag from the settings store on each call; nothing is kept in this class.
 */
package storage;

import app.prefs2.PrefsRegistry;

/**
 * Gameplay options kept in the game's settings store.
 */
public class Options {

    /** Whether the play assist is on; off until set. */
    public static boolean isAssistOn() {
        return PrefsRegistry.getSetting().getBoolean("assistOn", false);
    }
}
