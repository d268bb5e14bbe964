/*
 * Reward-flow step that turns a won amount into pass experience: findActivity fetches the current
 * pass from the manager, and grantReward adds the amount through addExp, which flushes it and
 * marks progress unsynced.
 */
package lorvidor;

import app.active.WinRewardFlowStep;
import app.lorvidor.LorviDorManager;
import app.debug.Log;
import app.mainpage.MainStagePage;
import app.scene3.MainStageScreen;

import item2.ActivityIcon;

public class LorviDorExpTask extends WinRewardFlowStep<LorviDor>
{
    public LorviDorExpTask(MainStageScreen screen, MainStagePage page) {
        super(screen, page, ActivityIcon.ActBPass);
    }

    @Override
    protected void grantReward(int amount) {
        this.activity.addExp(amount);
        Log.debug(":AMLorviDor", "获取通行证经验 [", amount, "]");
    }

    @Override
    protected LorviDor findActivity() {
        return LorviDorManager.getInstance().getCurrentLorviDor();
    }
}
