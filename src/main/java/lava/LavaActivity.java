/*
 * Holds the config and the per-turn state of one event period. parseJson reads three
 * comma-separated numbers from "Base", and setConfig then creates preference counters keyed with
 * "ActLava_", the version and "_", so each version keeps its own turn state. resetTurn starts a
 * turn by zeroing the counters and flushing. The pass status and pass count then decide whether
 * another level can be passed and when the turn is ready at 7 passes.
 */
package lava;

import com.google.gson.JsonObject;

import exec.GameUtils;
import exec.TimeUtil;

import game.util.GameUtil;

import app.active.ActiveController;
import app.active.ActiveData;
import app.config.ConfigNode;
import app.debug.Log;
import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;
import caltaria.PointCounter;

import com.badlogic.gdx.Preferences;

import java.util.concurrent.TimeUnit;

public class LavaActivity extends ActiveData {
    @Override
    protected boolean parseJson(JsonObject json) {
        String baseConfig = GameUtils.getStringOrNull(json, "Base");
        // A missing or empty Base value returns false before setConfig, so the config and counters
        // stay as they were.
        if (GameUtil.isEmptyString(baseConfig)) {
            Log.debug(":AMLava", "解析配置存在空值! [", baseConfig, "]");
            return false;
        }
        ConfigNode configNode = new ConfigNode(baseConfig, ",");
        // Values are read in order as cooldown minutes, min coin and max coin, and missing values
        // default to 0. For example, "30,5,20" gives a cooldown of 1,800,000 ms and coins from 5
        // to 20, while any value of 0 or less is rejected.
        long baseTime = TimeUnit.MINUTES.toMillis(configNode.nextOrDefault(0));
        int minCoin = configNode.nextOrDefault(0);
        int maxCoin = configNode.nextOrDefault(0);
        if (baseTime <= 0 || minCoin <= 0 || maxCoin <= 0) {
            Log.debug(":AMLava", "解析配置,配置无效[", baseConfig, "] coin[", minCoin, "~", maxCoin, "] cd[", baseTime, "]");
            return false;
        }
        setConfig(minCoin, maxCoin, baseTime);
        return true;
    }

    public int getLastHintLvPass() { return lastHintLvPass.getInt(); }

    /** When the event ends (its configured end time). */
    public long getDeadline() {
        return getEndTime();
    }

    /**
     * The quest was won: the activity ends at the given time (its custom end, see isCustomEnded).
     * The caller flushes.
     */
    public Preferences recordDay(long time) {
        return getRankInfo(time);
    }

    /** Joined and inside the event window, so levels count for the quest. */
    public boolean isInPassing() {
        return isJoinedAndInWindow();
    }

    /** A turn is running and another level can still be passed. */
    public boolean isLavaOpen() {
        return isInPassing() && turnStarted.getBoolean() && canPassLevel();
    }

    /** The levels passed in this turn, read as a count. */
    public PointCounter getProgress() {
        return new PointCounter(lvPass.key, lvPass.store);
    }

    /** This data, as the holder of the turn's level config. */
    public LavaActivity getLavaConfig() {
        return this;
    }

    /** This data, as the turn's level state. */
    public LavaActivity getLavaLevel() {
        return this;
    }

    /** The levels passed in this turn (out of 7). */
    public int getLavaLevelCount() {
        return lvPass.getInt();
    }

    public int getMaxCoin() {
        return maxCoin;
    }

    public int getMinCoin() {
        return minCoin;
    }

    public long getCooldownMillis() {
        return cooldownMillis;
    }

    /**
     * Rebuilds every counter from the current version on each call, so the turn state read
     * afterwards belongs to that version's keys.
     */
    public void setConfig(int minCoin, int maxCoin, long cooldownMillis) {
        this.maxCoin = maxCoin;
        this.minCoin = minCoin;
        this.cooldownMillis = cooldownMillis;
        this.initTimers("ActLava_" + version + "_");
    }

    /**
     * Waiting means no turn is running and the current time is still before the stored next-turn
     * time.
     */
    public boolean isWaitingForTurn() {
        return !turnStarted.getBoolean() && TimeUtil.now() < turnNextTime.getLong();
    }

    /**
     * A status of -1 (a failed pass) blocks further passes. With status 0 or 1, a pass count of 6
     * still allows one more pass and 7 does not.
     */
    public boolean canPassLevel() {
        return lastLvPassStatus.getInt() >= 0 && lvPass.getInt() < 7;
    }

    public boolean isLastLvPassed() {
        return lastLvPassStatus.getInt() == 1;
    }

    public BoolPreference getTurnStarted() {
        return turnStarted;
    }

    public IntCounterPreference getLastHint() {
        return lastHintLvPass;
    }

    public IntCounterPreference getLvPass() { return lvPass; }

    public LongCounterPreference getTurnNextTime() { return turnNextTime; }

    public LongCounterPreference getPlayerSeed() {
        return playerSeed;
    }

    /**
     * Stores 1 for a pass and -1 for a failure, and resetTurn puts 0 back to mean no result yet.
     */
    public void setLastLvPassed(boolean passed) { lastLvPassStatus.putInt(passed ? 1 : -1); }

    /**
     * Seeds playerSeed with the current time and clears the hint, status and pass counts. The
     * single flush on the last write saves the values set before it in the same store.
     */
    public void resetTurn() {
        joinedFlag.putBoolean(true);
        this.turnStarted.putBoolean(true);
        this.playerCount.putInt(100);
        this.playerSeed.putLong(TimeUtil.now());
        this.lastHintLvPass.putInt(0);
        this.lastLvPassStatus.putInt(0);
        this.lvPass.putInt(0).flush();
    }

    @Override
    public void init(Preferences store, ActiveController<? extends ActiveData> controller) {
        // These flags are set after super.init, so they override whatever the base class sets.
        super.init(store, controller);
        this.needRefresh = true;
        this.useLocalTime = false;
        this.canShowStart = false;
    }

    @Override
    protected void initTimers(String prefix) {
        super.initTimers(prefix);
        this.turnCount = new IntCounterPreference(prefix + "TurnCount", netCtx);
        this.turnNextTime = new LongCounterPreference(prefix + "TurnNextTime", netCtx);
        this.lvPass = new IntCounterPreference(prefix + "LvPass", netCtx);
        this.playerCount = new IntCounterPreference(prefix + "PlayerCount", netCtx);
        this.playerSeed = new LongCounterPreference(prefix + "PlayerSeed", netCtx);
        this.turnStarted = new BoolPreference(prefix + "TurnStarted", netCtx);
        this.lastHintLvPass = new IntCounterPreference(prefix + "LastHintLvPass", netCtx);
        // The key suffix "LastLvPassStatu" is used as it stands, and renaming it would cut off
        // values that were already stored.
        this.lastLvPassStatus = new IntCounterPreference(prefix + "LastLvPassStatu", netCtx);
    }


    @Override
    public String toString() {
        return GameUtil.concatStrings("<", ":AMLava", ">{id[", this.version, "] st[", TimeUtil.formatTime(startTime),
                "] et[", TimeUtil.formatTime(endTime), "] rmin[", this.minCoin,
                "] rmax[", this.maxCoin, "] rt[", this.cooldownMillis, "]" + '}');
    }

    @Override
    public boolean isReady() {
        // Ready means a turn is running and has reached 7 passes, the same cap at which
        // canPassLevel stops allowing passes.
        return turnStarted.getBoolean() && lvPass.getInt() >= 7;
    }

    IntCounterPreference lastHintLvPass;
    BoolPreference turnStarted;
    IntCounterPreference lastLvPassStatus;
    int minCoin;
    int maxCoin;
    long cooldownMillis;
    IntCounterPreference turnCount;
    LongCounterPreference turnNextTime;
    IntCounterPreference lvPass;
    IntCounterPreference playerCount;
    LongCounterPreference playerSeed;
}
