/*
 * Keeps the activity's saved data as one module instance and feeds its reward counter. getInstance
 * looks the instance up in ModuleManager and registers a new one on first use. The constructor
 * hands the save key, the unlock parameter and the data class to ActiveController. After a
 * main-level session, play adds one activity icon unless the data's reward counter has reached its
 * max. tryCommit resets the data once the activity is finished.
 */
package app.caltaria;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.dortavia.CaltaRiaMenuButton;
import app.dortavia.CaltaRiaPage;
import app.birdupdata.CaltaRiaData;
import app.core.UnlockManager;
import app.debug.Log;
import app.level.LevelType;
import app.ui3.EffectLayer;
import game.manager.ModuleManager;
import gamedata.SellType;
import item2.ActivityIcon;
import ui.layer.BaseDialog;
import ui.pages.PageBinder;

/**
 * Controller for the bird-up activity. Its data is saved under the "_TmpActCALTARIADataSave" key,
 * and its log tag and prefix are ":AMCaltaRia".
 */
public class CaltaRiaTempDataManager extends ActiveController<CaltaRiaData> {

    public static CaltaRiaTempDataManager getInstance() {
        CaltaRiaTempDataManager mgr = ModuleManager.get(CaltaRiaTempDataManager.class);
        // The instance is created lazily and registered, so later calls return the same one.
        if (mgr == null) {
            mgr = new CaltaRiaTempDataManager();
            ModuleManager.addInstance2(CaltaRiaTempDataManager.class, mgr);
        }
        return mgr;
    }

    protected CaltaRiaTempDataManager() {
        super("_TmpActCALTARIADataSave", UnlockManager.getFunctionParam(SellType.ActCaltaRia),
                CaltaRiaData.class);
        prefix = ":AMCaltaRia";
    }

    @Override
    public String getTag() {
        return ":AMCaltaRia";
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public BaseDialog getOverlay() {
        return new CaltaRiaPage(this.data);
    }

    @Override
    public void play(LevelSession levelSession, RewardCounter rewardCounter) {
        int count = this.data.getRewardCounter().getCount();
        // Adding stops once the stored count reaches getMaxCount(); e.g. with a max of 5 and a
        // count of 5, nothing is added.
        if (count >= this.data.getMaxCount()) {
            return;
        }

        // Only main levels earn the icon; sessions of other level types add nothing.
        if (levelSession.gameContext.getLevelType() == LevelType.MainLevel) {
            rewardCounter.add(ActivityIcon.ActCaltaRia, 1);
            Log.debug(":AMCaltaRia", "收集钥匙 > 通关 获取小鸟上升x1");
        }

    }

    @Override
    public int getStep() {
        return 9;
    }

    public void tryCommit() {
        // The data is reset only after the activity finishes; before that the call does nothing.
        if (this.isFinished()) {
            this.data.reset();
        }
    }

    // ---- View creation ----

    @Override
    public PageBinder<?> createView(EffectLayer overlayLayer) {
        return new PageBinder<CaltaRiaMenuButton>(overlayLayer, CaltaRiaData.class, this) {
            @Override
            public CaltaRiaMenuButton createPage(Object... args) {
                // args[0] must be a CaltaRiaData, or the cast throws.
                return new CaltaRiaMenuButton((CaltaRiaData) args[0]);
            }
        };
    }
}
