/*
 * Static helpers that scale DifficultyController's current index by fixed steps, returning zero
 * for any level that is not a non-bonus main level.
 */
package difficulty;

import app.level.LevelInfo;
import app.level.LevelType;

/**
 * Turns DifficultyController's index into per-level adjustments for main levels: the chain speed
 * bonus read by LevelSession and the colour-chain chance bonus read by BallGenerator.
 */
public class AutoDifficulty {
    // Speed added per index step.
    public static final int SPEED_STEP = 1;
    // Chain chance (percent) removed per index step: harder levels give shorter colour runs.
    public static final int BALL_STEP = 5;

    private static boolean applies(LevelInfo info) {
        // Null info counts as not applying.
        return info != null && info.getType() == LevelType.MainLevel && !info.isBonusLevel();
    }

    public static int getSpeedBonus(LevelInfo info) {
        if (!applies(info)) {
            return 0;
        }
        // Index 2 gives +2 speed; index -3 gives -3.
        return DifficultyController.getLevelIndex() * SPEED_STEP;
    }

    public static int getBallBonus(LevelInfo info) {
        if (!applies(info)) {
            return 0;
        }
        // The sign is flipped: index 2 gives -10 percent and index -3 gives +15, so easier play
        // lengthens colour runs.
        return -DifficultyController.getLevelIndex() * BALL_STEP;
    }

    /** Short text for the logs, e.g. "L[2]". */
    public static String describe() {
        return "L[" + DifficultyController.getLevelIndex() + "]";
    }
}
