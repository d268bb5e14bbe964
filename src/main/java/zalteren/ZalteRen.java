/*
 * Singleton controller for a newcomer activity whose state lives in a BeldaNiaRedBall. prepare
 * acts only once the feature is unlocked. On first setup it either opens a window that starts one
 * second ago and lasts about ten years, or, for a player already past the unlock level, marks the
 * activity done and drops the data. If data was stored before, it rebuilds the window from the
 * saved start and drops the data when finished. checkUnlock calls prepare when there is no data
 * and the player's level equals the unlock level.
 */
package zalteren;

import java.util.concurrent.TimeUnit;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.LevelManager;
import app.core.UnlockManager;
import app.debug.Log;
import app.ui3.EffectLayer;

import exec.GameUtils;
import exec.TimeUtil;

import game.manager.ModuleManager;

import gamedata.SellType;

import beldania.BeldaNiaRedBall;

import ui.pages.PageBinder;

/**
 * 新手红球
 */
public class ZalteRen extends ActiveController<BeldaNiaRedBall> {
    
    /**
     * 3650 days, or 315,360,000,000 ms, added to the start time to get the end time.
     */
    public static final long DURATION_MS = TimeUnit.DAYS.toMillis(3650);

    protected ZalteRen() {
        super("_TmpLocalCRedDataSave", UnlockManager.getFunctionParam(SellType.NewHandRedBall), BeldaNiaRedBall.class);
        this.prefix = ":AMLocalCRedBall";
    }

    public static ZalteRen getInstance() {
        // Creates and registers the instance on the first call, so later calls get the same object
        // back from ModuleManager.
        ZalteRen instance = ModuleManager.get(ZalteRen.class);
        if (instance == null) {
            instance = new ZalteRen();
            ModuleManager.addInstance2(ZalteRen.class, instance);
        }
        return instance;
    }

    @Override
    public void reset() {
    }

    @Override
    public String getTag() {
        return ":AMLocalCRedBall";
    }

    @Override
    public PageBinder<?> createView(EffectLayer effectLayer) {
        return null;
    }

    @Override
    public void play(LevelSession levelSession, RewardCounter rewardCounter) {
    }

    @Override
    public int getStep() {
        return 11;
    }

    @Override
    public void setLabel(String label) {
    }

    public boolean isRunning() {
        // False whenever data is null, which is the case before prepare runs, after the skip path
        // and after the activity has finished.
        return this.data != null && ((BeldaNiaRedBall) this.data).isInStartWindow() && !this.data.isCustomEnded();
    }

    @Override
    public void prepare() {
        if (!UnlockManager.isLocked(SellType.NewHandRedBall)) {
            this.data = new BeldaNiaRedBall();
            this.data.init(prefs(), this);
            Log.debug(":AMLocalCRedBall", "新手红球已解锁 " + "lv[" + this.typeId + "]");

            // A local timer of 0 selects first setup; any other value restores the window from the
            // stored start.
            if (this.data.getLocalTimer().getValue() == 0) { // 可能無初始化活動

                if (LevelManager.getCurrentLevelValue() > this.typeId) { // 老玩家跳過紅球
                    
                    // These non-zero timer values send later prepare calls to the restore branch
                    // instead of setting up again. Nulling data right after makes isRunning false.
                    this.data.getLocalTimer().setValue(1);
                    this.data.getTimer().setValue(2);
                    this.data.endHint();
                    this.data = null;
                    
                    Log.debug(":AMLocalCRedBall", "活动没有初始化过," +
                            "当前玩家关卡[" + LevelManager.getCurrentLevelValue() + "]> 判断为老玩家,跳过新手红球");
                } else {
                    
                    long nowMillis = TimeUtil.nowMillis();
                    // Starting one second back places the current time inside the window at once.
                    long st = nowMillis - 1000;
                    long et = st + DURATION_MS;
                    this.data.setStartTime(st);
                    this.data.setEndTime(et);
                    this.data.syncLocalTime();// 同步本地时间状态
                    
                    Log.debug(":AMLocalCRedBall", "活动没有初始化过," + "初始化活动..");
                }
            } else {
                
                // The end time is recomputed from the saved start on every restore, so the window
                // length always follows DURATION_MS.
                this.data.setStartTime(this.data.getLocalTimer().getValue());
                this.data.setEndTime(this.data.getStartTime() + DURATION_MS);

                if (this.data.isFinished()) {
                    this.data = null;

                    Log.debug(":AMLocalCRedBall", "活动已结束.置空..");
                } else {

                    Log.debug(":AMLocalCRedBall", "活动状态 " +
                            "st[" + GameUtils.formatDate(this.data.getStartTime()) + "]" +
                            "et[" + GameUtils.formatDate(this.data.getEndTime()) + "]");
                }
            }
        }
    }
    
    // 新手红球解锁
    public void checkUnlock() {
        // prepare runs only while data is null and the current level equals typeId exactly. At any
        // other level nothing happens here.
        if (this.data == null) {
            int currentLevelValue = LevelManager.getCurrentLevelValue();
            if(currentLevelValue == this.typeId) {
                prepare();
            }
        }
    }
}
