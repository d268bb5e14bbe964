/*
 * Connects the collect-key activity to the shared win-reward flow: findActivity looks up the
 * host's current config, and grantReward adds the counted keys to it.
 */
package app.collectkey;

import actkey.ActKeyConfig;
import app.active.WinRewardFlowStep;
import app.debug.Log;
import app.mainpage.MainStagePage;
import app.scene3.MainStageScreen;
import item2.ActivityIcon;

/**
 * Moves the keys won in the last level to the collect-key activity and its menu button.
 */
public class CollectKeyRewardTask extends WinRewardFlowStep<ActKeyConfig> {

    public CollectKeyRewardTask(MainStageScreen screen, MainStagePage page) {
        super(screen, page, ActivityIcon.ActKey);
    }

    @Override
    protected void grantReward(int count) {
        // count is the number of keys gathered under ActivityIcon.ActKey for the last level.
        activity.addKeys(count);
        Log.debug(":AMCKey", "获取钥匙 [", count, "] 总数:", activity.getKeyCount());
    }

    @Override
    protected ActKeyConfig findActivity() {
        return CKeyDataSave.getInstance().getData();
    }
}
