/*
 * Holds one puzzle activity's config and the player's progress, stored in preferences: a piece
 * counter, per-position done flags, a claim flag and a first-show flag. parseJson reads the config
 * and, through setConfig, runs initTimers, which builds those preferences under keys prefixed with
 * the activity version, so each version keeps separate progress. Readiness depends on the counter
 * reaching 9 while the claim flag is unset.
 */
package app.puzzle;

import app.active.ActiveController;
import app.active.ActiveData;
import app.debug.Log;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;

import com.google.gson.JsonObject;

import com.badlogic.gdx.Preferences;

import exec.GameUtils;
import exec.TimeUtil;

import game.util.GameUtil;

import item.ItemDatas;

/**
 * 拼图活动数据
 * */
public class PuzzleActivity extends ActiveData {

    BoolPreference firstShowFlag;

    BoolPreference claimFlag;

    IntCounterPreference puzzleCount;

    BoolKeyedPreference puzzleFlags;

    ItemDatas config;

    @Override
    protected boolean parseJson(JsonObject json) {

        // A missing or empty Base, or a string that ItemDatas.parse rejects with null, fails
        // parsing and leaves config unchanged.
        String v = GameUtils.getStringOrNull(json, "Base");
        if(GameUtil.isEmptyString(v))
        {
            Log.debug(":AMPuzzle", "解析配置存在空值! [", v, "]");
            return false;
        }
        ItemDatas config_ = ItemDatas.parse(v, ",", "_");
        if(config_ == null)
        {
            Log.debug(":AMPuzzle", "解析配置存在错误! [", v, "]");
            return false;
        }
        setConfig(config_);
        return true;
    }

    public int getPuzzleCount(){
        return puzzleCount.getInt();
    }

    public ItemDatas getConfig() {
        return config;
    }

    public void setConfig(ItemDatas config) {
        this.config = config;
        initTimers("ActPUZ_" + version + "_");
    }

    public boolean isClaimed() {
        return claimFlag.getBoolean();
    }

    /**
     * This uses the counter, not the per-position flags, and 9 or more counts as complete.
     */
    public boolean isAllPuzzlesDone() {return getPuzzleCount() >= 9;}

    public boolean isFirstShow() {
        return firstShowFlag.getBoolean();
    }

    public boolean isPuzzleDone(int puzzlePos) {
        return puzzleFlags.getBoolean(puzzlePos);
    }

    public void recordPuzzleCount(int puzzleTime) {
        // Each change is flushed at once so that progress persists.
        puzzleCount.add(puzzleTime).flush();
    }

    public void claimReward() {
        PuzzleClaimRecord.saveClaimTime(TimeUtil.now());
        claimFlag.putBoolean(true).flush();
    }

    /** Same as isClaimed. */
    public boolean isRewardClaimed() {
        return isClaimed();
    }

    /** The server's activity id (the version). */
    public int getId() {
        return version;
    }

    public void markFirstShown() {
        firstShowFlag.putBoolean(true).flush();
    }

    public void markPuzzleDone(int puzzlePos) {
        puzzleFlags.putBoolean(puzzlePos, true).flush();
    }

    @Override
    public void init(Preferences store, ActiveController<? extends ActiveData> ctrl) {
        super.init(store, ctrl);
        // These are set after super.init, so they replace whatever it assigned.
        needRefresh = true;
        useLocalTime = false;
    }

    @Override
    protected void initTimers(final String baseKey) {
        super.initTimers(baseKey);
        // The preference fields are assigned only here, so the getters and markers throw
        // NullPointerException until this has run.
        puzzleCount = new IntCounterPreference(baseKey + "puzCount", netCtx);
        // There is one flag per puzzle position, with the key formed by putting the position into
        // puz_%d.
        puzzleFlags = new BoolKeyedPreference(baseKey + "puz_%d", netCtx);
        claimFlag = new BoolPreference(baseKey + "isClaim", netCtx);
        firstShowFlag = new BoolPreference(baseKey + "FirstShow", netCtx);
    }

    @Override
    public String toString() {
        return GameUtil.concatStrings("<", ":AMPuzzle", ">{id[",
                version, "] st[", TimeUtil.format(startTime), "] et[", TimeUtil.format(endTime), "] rd{",
                config, "}]}");
    }
    @Override
    public boolean isEnabled() {
        // Before endTime the superclass decides. After that, the activity stays enabled only while
        // a full set is unclaimed, so the reward can still be collected.
        if(endTime > TimeUtil.now())
        {
            return super.isEnabled();
        }
        if(!isClaimed() && isAllPuzzlesDone())
        {
            return super.isEnabled();
        }

        return false;
    }

    @Override
    public boolean isReady() {
        return isAllPuzzlesDone() && !isClaimed();
    }
}
