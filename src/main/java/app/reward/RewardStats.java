package app.reward;

/**
 * Counts of rewards handed out by the post-win steps in this run.
 */
public class RewardStats {
    /** Won rewards moved into an activity's box. */
    public static int grantedCount;
}
