/*
 * Reads the player's server id from GameSettings' auto id preference on every call; the class
 * holds no state.
 */
package account;

import app.prefs2.IntCounterPreference;
import app.store.GameSettings;

/**
 * The player's account on the game server.
 */
public class AccountData {

    /** The id the server gave this player (0 until registered); rank rows carry it as their uid. */
    public static IntCounterPreference getBuyerId() {
        return GameSettings.getAutoId();
    }
}
