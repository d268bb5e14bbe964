/*
 * Tracks the level being played and the persisted win and loss counters around it, in one lazily
 * created instance registered with ModuleManager. enterLevel wraps a LevelInfo in a new
 * LevelSession, creates a fresh RewardCounter and passes both to ActivityManager. createLevelGame
 * picks the scene type, and getLevelGame returns the scene stored by setLevelGame. Win streaks
 * change only while SellType.LianSheng is unlocked and never on bonus levels. Losses are counted
 * per level name, separately for main and other levels, and returning to one main level on three
 * different days opens a 15-minute protection window.
 */
package app.core;

import activity2.ActivityManager;
import app.ball.LevelSession;
import app.ball.PropSlots;
import app.ball.RewardCounter;
import app.debug.Log;
import app.level.LevelInfo;
import app.level.LevelType;
import app.prefs2.FallbackStore;
import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;
import app.prefs2.StringPreference;
import app.scene2.MainScene;
import app.scene3.LayerGame;
import app.screen.LevelScreen;
import app.store.GameSettings;
import app.store.StoreRegistry;
import com.badlogic.gdx.utils.Disposable;
import exec.TimeUtil;
import com.badlogic.gdx.Preferences;
import game.manager.ModuleManager;
import game.scene.BaseGameScene;
import gamedata.SellType;

import java.util.concurrent.TimeUnit;

/**
 * 每局游戏进度数据
 */
public class LevelProgress implements Disposable {

    public static boolean enabled;
    public static boolean paused;
    /**
     * Returns false without creating the instance when none is registered yet. Otherwise it is
     * true only while now lies between the stored switch time and protectEndTime, which is held in
     * memory only and starts at 0.
     */
    public static boolean isProtected() {
        LevelProgress progress = ModuleManager.get(LevelProgress.class);
        if (progress == null) {
            return false;
        }
        long startTime = getInstance().loseDiffChangeTime.getLong();
        long endTime = getInstance().protectEndTime;
        long now = TimeUtil.now();
        return now >= startTime && now <= endTime;
    }
    public static LevelSession getCurrentLevel() {
        return getInstance().currentLevel;
    }
    // 是否处于连生模式
    public static boolean isNormalMode() {
        return !UnlockManager.isLocked(SellType.LianSheng);
    }
    /**
     * False outside normal mode or for a null level; otherwise true for every type except
     * EventJaltaDor.
     */
    public static boolean isNotJaltaDorEvent(LevelInfo level) {
        if (!isNormalMode()) {
            return false;
        }
        return level != null && (level.getType() != LevelType.EventJaltaDor);
    }
    // 连胜+1
    public static void addWinCount() {
        // 非主线不做连胜
        if (!isNormalMode()) {
            return;
        }
        // 奖励关不更新连胜
        if (getInstance().currentLevel.gameContext.isBonusLevel()) {
            return;
        }
        // Raises the all-time best from GameSettings.getPlvContinue whenever the streak passes it:
        // a best of 4 with the streak going to 5 stores 5.
        getInstance().winCount.add(1).flush();
        // 历史胜利次数 < 当前阶段 更新
        if (GameSettings.getPlvContinue().getInt() <
                getInstance().winCount.getInt()) {
            GameSettings.getPlvContinue().putInt(getInstance().winCount.getInt()).flush();
        }
    }


    /**
     *  连胜清0
     */
    public static void resetWinCount() {
        // Unlike addWinCount this does not check normal mode, so the streak is cleared outside it
        // as well; only bonus levels are skipped.
        if (getInstance().currentLevel.gameContext.isBonusLevel()) {
            return;
        }
        getInstance().winCount.putInt(0).flush();
    }
    /**
     * Replaces the session and reward counter before dispatching, so activity listeners see the
     * new level; levelTally is kept across levels.
     */
    public static LevelSession enterLevel(LevelInfo info) {
        getInstance().setCurrentLevel(info);
        // 创建关卡数据
        getInstance().levelSession = new RewardCounter();
        // 分发活动事件
        ActivityManager.dispatchEvent(getInstance().currentLevel, getInstance().levelSession);

        return getInstance().currentLevel;
    }
    public static PropSlots getPropSlots() {
        return getInstance().levelTally;
    }

    private void setCurrentLevel(LevelInfo option) {
        this.currentLevel = new LevelSession(option);
    }

    public static void setLevelGame(BaseGameScene game) {
        getInstance().levelGame = game;
    }
    public static RewardCounter getLevelSession() {
        return getInstance().levelSession;
    }

    // 获取当前关卡失败次数
    public static int getLoseCount(LevelInfo level) {
        return getInstance().countLoseFor(level);
    }
    /**
     * Starts as a session for level 1, so building the instance calls
     * LevelManager.getLevelConfig(1), which yields null if the levels are not loaded yet.
     */
    LevelSession currentLevel = new LevelSession(LevelManager.getLevelConfig(1));
    PropSlots levelTally = new PropSlots();

    BaseGameScene levelGame;

    RewardCounter levelSession;
    /**
     *   连胜胜利次数
     */
    IntCounterPreference winCount;

    StringPreference winLevelKey;
    StringPreference loseLevelKey;
    IntCounterPreference loseCount;
    StringPreference loseActLevelKey;
    IntCounterPreference loseActCount;
    /** 关卡进入时间*/
    LongCounterPreference loseEnterTime;
    /** 关卡停留天数 */
    IntCounterPreference loseKeepDays;

    /** 失败难度切换时间*/
    LongCounterPreference loseDiffChangeTime;
    // 失败难度切换-保护结束时间
    long protectEndTime;
    Preferences store;

    private LevelProgress() {
        store = StoreRegistry.getDataStore();
        // Only winCount receives the data store cast to FallbackStore; the other preferences take
        // it as plain Preferences.
        winCount = new IntCounterPreference("LWINCount", (FallbackStore) store);
        winLevelKey = new StringPreference("LWINLvKey", store);
        loseLevelKey = new StringPreference("LLOSELvKey", store);
        loseCount = new IntCounterPreference("LLOSECount", store);
        loseActLevelKey = new StringPreference("LLOSEActLvK", store);
        loseActCount = new IntCounterPreference("LLOSEActCount", store);

        loseEnterTime = new LongCounterPreference("LLOSELvEnterTime", store);
        loseKeepDays = new IntCounterPreference("LLOSELvKeepDays", store);
        loseDiffChangeTime = new LongCounterPreference("LLOSEDiffChangeAST", store);
    }
    /**
     * Tracks main levels only. A name differing from the last lost level resets the record to zero
     * losses, an entry time of now and one day. For the same level, a zero entry time starts the
     * count at 1, an entry on another day per TimeUtil.isNotToday adds one, and entries on the
     * same day change nothing. Example: on the third distinct day the count is 3, and if no switch
     * happened today the switch time becomes now, with protection ending 15 minutes later.
     */
    private void updateLoseTiming() {
        // 关卡失败时间检测
        String levelName = currentLevel.gameContext.getLevelName();
        if (currentLevel.gameContext.getType() == LevelType.MainLevel) {
            String loseLevelName = loseLevelKey.getStringOrDefault("");
            // 和上次失败的关卡相同才叠加
            if (levelName.equals(loseLevelName)) {
                if (loseEnterTime.getLong() == 0L) {
                    loseEnterTime.putLong(TimeUtil.now());
                    loseKeepDays.putInt(1).flush();
                    Log.debug(":GameM", "检测卡关-关卡更新,首次进入关卡");
                    return;
                }
                if (TimeUtil.isNotToday(loseEnterTime.getLong())) {
                    loseEnterTime.putLong(TimeUtil.now());
                    loseKeepDays.add(1).flush();
                    // 如果超过2天
                    if (loseKeepDays.getInt() > 2) {
                        if (TimeUtil.isNotToday(loseDiffChangeTime.getLong())) {
                            // 保护15分钟
                            loseDiffChangeTime.putLong(TimeUtil.now());
                            protectEndTime = loseDiffChangeTime.getLong() + TimeUnit.MINUTES.toMillis(15);
                            Log.debug(":GameM", "检测卡关-关卡["+loseLevelName +"]-卡关天数["+loseKeepDays.getInt()+"] 启动应用");
                        }else {
                            Log.debug(":GameM", "检测卡关-关卡["+loseLevelName +"]-卡关天数["+loseKeepDays.getInt()+"] 今天已经应用过了.");
                        }
                    }else {
                        Log.debug(":GameM", "检测卡关-关卡["+loseLevelName +"]-卡关天数["+loseKeepDays.getInt()+"]");
                    }
                    return;
                }
                Log.debug(":GameM", "检测卡关-关卡["+loseLevelName +"]-卡关天数["+loseKeepDays.getInt()+"] 同一天进入关卡不更新");
                return;
            }
            // 这是个全新的关卡重置record
            loseLevelKey.putString(levelName);
            loseCount.putInt(0);
            loseEnterTime.putLong(TimeUtil.now());
            loseKeepDays.putInt(1).flush();
            Log.debug(":GameM", "检测卡关-关卡更新,时间纪录重置");
            return;
        }

    }
    /**
     *  更新普通关和活动对应的关卡失败次数
     */
    private void updateLoseActCount() {
        String levelName = currentLevel.gameContext.getLevelName();
        // 更新普通关卡的失败次数
        if (currentLevel.gameContext.getType() == LevelType.MainLevel) {
            String loseLevelName = loseLevelKey.getStringOrDefault("");
            // 和上次失败的关卡相同才叠加
            if (levelName.equals(loseLevelName)) {
                loseCount.add(1).flush();
            }else {
                loseLevelKey.putString(levelName);
                loseCount.putInt(1).flush();
            }
        }else {
            // 更新活动或其他类型的失败次数
            if (levelName.equals(loseActLevelKey.getStringOrDefault(""))) {
                loseActCount.add(1).flush();
            }else {
                loseActLevelKey.putString(levelName);
                loseActCount.putInt(1).flush();
            }
        }
    }
    /** 获取当前关卡失败次数 */
    private int countLoseFor(LevelInfo info) {
        if (info == null) {
            return 0;
        }
        if (info.getType() == LevelType.MainLevel) {
            String loseLevelKey = info.getLevelName();
            if (!loseLevelKey.equals(this.loseLevelKey.getString())) {
                return 0;
            }
            return loseCount.getInt();
        }
        String loseLevelKey = info.getLevelName();
        if (!loseLevelKey.equals(this.loseActLevelKey.getString())) {
            return 0;
        }
        return loseActCount.getInt();
    }
    /**
     *  连胜胜利次数
     */
    public static int getWinCount() {
        if (!isNormalMode()) {
            return 0;
        }
        return getInstance().winCount.getInt();
    }

    /**
     * Caps the streak at 5, so 8 gives 5; outside normal mode getWinCount already gives 0.
     */
    public static int getCappedWinCount() {
        int winCount = getWinCount();
        if (winCount > 5) {
            return 5;
        }
        return winCount;
    }

    private static LevelProgress getInstance() {
        LevelProgress progress = ModuleManager.get(LevelProgress.class);
        if (progress == null) {
            progress = new LevelProgress();
            ModuleManager.addInstance2(LevelProgress.class, progress);
        }
        return progress;
    }
    public static void updateLevelTiming() {
        getInstance().updateLoseTiming();
    }

    @Override
    public void dispose() {

    }

    // 创建游戏场景
    public static BaseGameScene createLevelGame(LayerGame context, LevelInfo levelInfo) {
        // Only EventJaltaDor builds a MainScene from the level info. Every other type gets a
        // LevelScreen, which is not given the info.
        switch (levelInfo.getType()) {
            case EventJaltaDor:
                return new MainScene(context, levelInfo);
            default:
                return new LevelScreen(context);
        }
    }
    // 仅仅更新失败的计数
    public static void updateLoseCounter() {
        getInstance().updateLoseActCount();
    }

    /** The session enterLevel built for the level being opened, for its new scene. */
    public static LevelSession createSession() {
        return getCurrentLevel();
    }

    /** Same as getWinCount. */
    public static int getWinStreak() {
        return getWinCount();
    }

    /** Same as getCappedWinCount. */
    public static int getCappedWinStreak() {
        return getCappedWinCount();
    }

    public static BaseGameScene getLevelGame() {
        return getInstance().levelGame;
    }
}
