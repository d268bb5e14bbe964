/*
 * Connects the bird-up activity to the shared win-reward flow: findActivity supplies the stored
 * data, and grantReward adds the won count to its point counter.
 */
package app.caltaria;

import app.active.WinRewardFlowStep;
import app.birdupdata.CaltaRiaData;
import app.debug.Log;
import app.mainpage.MainStagePage;
import app.scene3.MainStageScreen;
import item2.ActivityIcon;

/**
 * Moves the bird-up points won in the last level to the activity and its menu button.
 */
public class CaltaRiaRewardTask extends WinRewardFlowStep<CaltaRiaData> {

    public CaltaRiaRewardTask(MainStageScreen screen, MainStagePage page) {
        super(screen, page, ActivityIcon.ActCaltaRia);
    }

    @Override
    protected void grantReward(int count) {
        // Flushed in the same chain, so the new total is stored before the log reads it back.
        activity.getRewardCounter().add(count).flush();
        Log.debug(":AMCaltaRia", "获取小鸟上升 [", count, "] 总数:", activity.getRewardCounter().getCount());
    }

    @Override
    protected CaltaRiaData findActivity() {
        return CaltaRiaTempDataManager.getInstance().getData();
    }
}
