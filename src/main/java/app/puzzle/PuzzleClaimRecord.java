/*
 * Reads and writes one long, the last puzzle claim time, through a LongCounterPreference under the
 * key "ActPuzzleClaimTime" in the data store; store creates it on first use.
 */
package app.puzzle;

import app.prefs2.LongCounterPreference;
import app.store.StoreRegistry;

/**
 * Keeps the time the puzzle reward was last claimed, in the data store.
 */
public class PuzzleClaimRecord {
    static LongCounterPreference claimTime;

    static LongCounterPreference store() {
        if (claimTime == null) {
            claimTime = new LongCounterPreference("ActPuzzleClaimTime", StoreRegistry.getDataStore());
        }
        return claimTime;
    }

    public static void saveClaimTime(long time) {
        // Flushed on every save so that the time is written out at once, not only with the next
        // flush of the store.
        store().putLong(time).flush();
    }

    public static long getClaimTime() {
        return store().getLong();
    }
}
