/*
 * Gives the bird-up activity's point counter and level cap under reward-task names, and empties
 * the bird count when a level is lost.
 */
package app.birdupdata;

import app.debug.Log;

import caltaria.CaltaRiaActivity;
import caltaria.PointCounter;

/**
 * Stored bird-up data, as CaltaRiaTempDataManager creates and keeps it.
 */
public class CaltaRiaData extends CaltaRiaActivity {

    public CaltaRiaData() {
    }

    /** The points won in levels. */
    public PointCounter getRewardCounter() {
        return points;
    }

    /** Points stop counting at the last reward's level. */
    public int getMaxCount() {
        return getMaxLevel();
    }

    /**
     * A lost level breaks the streak: the flock is emptied. Points and claims stay.
     */
    public void reset() {
        // The chained flush stores the zero right away, in the same way the reward task stores
        // added points.
        birdCount.putInt(0).flush();
        Log.debug(":AMCaltaRia", "关卡失败 小鸟清空");
    }
}
