/*
 * Holds one static difficulty index that each main-level end replaces outright rather than
 * adjusting. It also has pure functions that turn a revive count into chain-chance and speed
 * boosts.
 */
package difficulty;

import app.debug.Log;
import app.level.LevelInfo;
import app.level.LevelType;

/**
 * Tracks the player's recent results on main levels as a difficulty index and derives the easing
 * applied after revives. A win streak raises the index (harder), repeated losses on a level lower
 * it (easier); AutoDifficulty turns the index into speed and colour-chain bonuses.
 */
public class DifficultyController {
    // Largest step either way.
    public static final int MAX_INDEX = 3;
    // Chain chance (percent) and speed added per revive, up to MAX_REVIVES revives.
    public static final int REVIVE_CHANCE_STEP = 10;
    public static final int REVIVE_SPEED_STEP = -2;
    public static final int MAX_REVIVES = 3;

    /**
     * Starts at 0 in each process and is written only by onLevelEnd.
     */
    private static int levelIndex;

    /** The current difficulty index, from -MAX_INDEX (easiest) to MAX_INDEX (hardest). */
    public static int getLevelIndex() {
        return levelIndex;
    }

    /**
     * Called when a level ends. count is the win streak after a win and the loss count on this
     * level after a loss. Only main levels change the index.
     */
    public static void onLevelEnd(LevelInfo info, boolean win, int count) {
        if (info == null || info.getType() != LevelType.MainLevel) {
            return;
        }
        // The count is clamped to 0..MAX_INDEX and signed by the result: a win with streak 5 gives
        // 3, a second loss gives -2, and a negative count gives 0.
        int steps = Math.min(Math.max(count, 0), MAX_INDEX);
        levelIndex = win ? steps : -steps;
        Log.debug(":AutoDifficultUpdateM", "level end[" + info.levelId + "] win[" + win + "] count[" + count + "] -> L[" + levelIndex + "]");
    }

    /** Extra chance (percent) to grow short colour chains after the given number of revives. */
    public static int getReviveAddChance(int reviveCount) {
        // Revives are clamped to 0..MAX_REVIVES: 2 revives give 20, and 5 revives give 30.
        return Math.min(Math.max(reviveCount, 0), MAX_REVIVES) * REVIVE_CHANCE_STEP;
    }

    /** Speed added to the chain push after the given number of revives (negative slows it). */
    public static int getReviveAddSpeed(int reviveCount) {
        // Same clamp: 2 revives give -4, and 4 or more give -6.
        return Math.min(Math.max(reviveCount, 0), MAX_REVIVES) * REVIVE_SPEED_STEP;
    }
}
