package stats;

/**
 * Counters of this run, kept in memory only.
 */
public class GameStats {
    /**
     * How many collected-item claims (e.g. red balls flown to the event box) finished.
     */
    public static float collectCount;
}
