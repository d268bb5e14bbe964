/*
 * Keeps one saved yes/no per level in the data store. Both methods read and write it through a
 * single keyed preference, which is created on first use.
 */
package levelreward;

import app.prefs2.BoolKeyedPreference;
import app.store.StoreRegistry;

/**
 * Records, per level, that the level-pass reward (e.g. the 100-levels gift) has been claimed.
 * Kept in the data store, so it travels with the player's save.
 */
public class LevelClaimStore {
    private static BoolKeyedPreference claimed;

    private static BoolKeyedPreference store() {
        // The preference is built on the first read or write rather than when the class loads, so
        // the data store is fetched only at that moment.
        if (claimed == null) {
            // The key comes from the pattern, so level 100 is stored under LevelClaim_100.
            claimed = new BoolKeyedPreference("LevelClaim_%d", StoreRegistry.getDataStore());
        }
        return claimed;
    }

    public static boolean isClaimed(int level) {
        return store().getBoolean(level);
    }

    /** Marks the reward of this level as claimed and saves at once. */
    public static void markClaimed(int level) {
        store().putBoolean(level, true).flush();
    }
}
