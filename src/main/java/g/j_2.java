/*
 * Holds two static values read elsewhere: a restart flag and a height taken from AppConfig.
 */
package g;

import app.core2.AppConfig;

/** Globals the host reads: the stage's design height and the restart request. */
public class j_2 {
    /** Set when the player asked for a restart; the Android host starts the game again on exit. */
    public static boolean l;

    /** The minimum world height the stage's viewport keeps while no banner takes screen space. */
    public static int p() {
        // Reads AppConfig on each call, so a later change to screenHeight is seen.
        return AppConfig.screenHeight;
    }
}
