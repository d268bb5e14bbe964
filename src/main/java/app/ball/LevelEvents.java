/*
 * Holds plain public counters that the game raises directly while a level is played and reads once
 * when the level ends. All fields start at zero or false by Java default, and no method resets
 * them, so the counts run for as long as one instance is kept.
 */
package app.ball;

/**
 * Play statistics of one level session (LevelSession.levelFlow). The game counts shots, pushes,
 * clears, combos, prop uses and roll buffs here, and UploadTag reports them with the level end.
 */
public class LevelEvents {
    // Shots fired by the cannon.
    public int shootCount;
    // Shots that made a match.
    public int shootLinkCount;
    // Balls cleared from the tracks.
    public int clearBallCount;
    // Win streak when the level ended.
    public int winStreak;
    // Start props (GSProp1-3) taken into the level.
    public boolean gsProp1Uses;
    public boolean gsProp2Uses;
    public boolean gsProp3Uses;
    // In-game props (IGProp1-4) used.
    public int gProp1Uses;
    public int gProp2Uses;
    public int gProp3Uses;
    public int gProp4Uses;
    // Combo steps reached: 1st, 2nd, 3rd, and 4th or later; maxCombo is the longest.
    public int combo1Count;
    public int combo2Count;
    public int combo3Count;
    public int combo4Count;
    public int maxCombo;
    // Pushes of new balls onto the tracks, and the balls they brought.
    public int quickPushCount;
    public int quickPushBallCount;
    // Roll-back, stop and slow buffs: how often and for how long (seconds).
    public int backCount;
    /**
     * Seconds summed over all roll-back buffs, so backTime divided by backCount gives the average
     * length of one.
     */
    public float backTime;
    public int stopCount;
    public float stopTime;
    public int slowCount;
    public float slowTime;
    // Homing planes launched by combos.
    public int propFlyCount;
    // Red balls hit.
    public int redBallCount;
}
