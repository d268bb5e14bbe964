/*
 * Keeps one lazily created instance that counts level starts since launch; the stuck check reads
 * LevelProgress directly and holds no state of its own.
 */
package core;

import app.core.LevelProgress;
import app.debug.Log;

/**
 * Level-wide game rules that depend on the player's history: the stuck-streak easing (a level
 * failed on three or more days gets slower balls and longer colour chains) and the per-level start
 * bookkeeping.
 */
public class GameManager {
    private static GameManager instance;
    // Levels started since launch.
    private int levelsStarted;

    private GameManager() {
    }

    public static GameManager getInstance() {
        // Created on the first getInstance call, so the count starts at zero in each process.
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    /**
     * True while the stuck-level easing window opened by LevelProgress is running (same level
     * entered on three or more days, 15 minutes from the day's first entry).
     */
    public static boolean isStuckStreak() {
        return LevelProgress.isProtected();
    }

    /**
     * Called by LevelSession.start when a level begins; counts the start and logs whether the
     * stuck-level easing applies to it.
     */
    public void onLevelStart() {
        // Incremented before logging, so the first level of a run logs as #1.
        ++this.levelsStarted;
        Log.debug(":GameM", "level start #" + this.levelsStarted + " stuck[" + isStuckStreak() + "]");
    }
}
