/*
 * Keeps the bird-up activity's progress in preferences keyed by activity version. parseJson reads
 * the reward levels and creates the stored counters, update moves won points into the level and
 * bird count, and claim marks rewards and can close the activity. The page depends on the shown
 * counters trailing the real ones, and on initialize running once before any animation. parseJson
 * must succeed before the other methods are called, because the levels and counters stay null
 * until then.
 */
package caltaria;

import app.active.ActiveController;
import app.active.ActiveData;
import app.active.RewardLevels;
import app.debug.Log;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;

import com.badlogic.gdx.Preferences;
import com.google.gson.JsonObject;

import exec.TimeUtil;

import game.util.GameUtil;

import item.ItemDatas;

/**
 * Bird-up activity data. Wins add points (the bird's level); the config's "Base" lists the
 * rewarded levels as "level,item_count,...;level,item_count,..." in rising order, and each
 * reward is claimed once its level is reached. The flock of up to three birds is the win streak:
 * every point applied adds a bird, a lost level takes them all.
 * The level of each reward entry is kept as its stage.
 */
public class CaltaRiaModel extends ActiveData {
    /** Most birds the flock shows. */
    public static final int MAX_BIRDS = 3;

    /**
     * Null until parseJson succeeds; once set it holds at least one entry, since parseLevels
     * returns null otherwise.
     */
    protected ItemDatas[] levels;

    /** Points won, applied to currentLevel by update. */
    protected PointCounter points;
    /**
     * Highest level applied so far; update never raises it above getMaxLevel and never lowers it.
     */
    protected IntCounterPreference currentLevel;
    protected IntCounterPreference shownLevel;
    /**
     * The flock size, which update keeps at most MAX_BIRDS.
     */
    protected IntCounterPreference birdCount;
    protected IntCounterPreference shownBirdCount;
    /**
     * One flag per reward, keyed by the reward's level number.
     */
    protected BoolKeyedPreference claimed;
    protected BoolPreference initialized;

    /**
     * Entries with a level not above the one before, or without rewards, are skipped. Returns
     * null when no entry is left.
     */
    public static ItemDatas[] parseLevels(String base) {
        return RewardLevels.parseRising(base, ":AMCaltaRia");
    }

    @Override
    protected boolean parseJson(JsonObject json) {
        String base = RewardLevels.readBase(json, ":AMCaltaRia");
        if (base == null) {
            return false;
        }
        ItemDatas[] parsed = parseLevels(base);
        if (parsed == null) {
            Log.debug(":AMCaltaRia", "等级配置无效! [", base, "]");
            return false;
        }
        levels = parsed;
        // The prefix ties all stored state to this version, so one version never reads the
        // counters of another.
        initTimers("ActCaltaRia_" + version + "_");
        return true;
    }

    @Override
    public void init(Preferences prefs, ActiveController<? extends ActiveData> owner) {
        super.init(prefs, owner);
        // Set after super.init, so these values stand over any the base class set there.
        canShowStart = true;
        needRefresh = true;
        useLocalTime = false;
    }

    @Override
    protected void initTimers(String prefix) {
        super.initTimers(prefix);
        points = new PointCounter(prefix + "Points", netCtx);
        currentLevel = new IntCounterPreference(prefix + "Level", netCtx);
        shownLevel = new IntCounterPreference(prefix + "ShownLevel", netCtx);
        birdCount = new IntCounterPreference(prefix + "Birds", netCtx);
        shownBirdCount = new IntCounterPreference(prefix + "ShownBirds", netCtx);
        claimed = new BoolKeyedPreference(prefix + "Claimed", netCtx);
        initialized = new BoolPreference(prefix + "Init", netCtx);
    }

    /** The rewarded levels in rising order. */
    public ItemDatas[] getLevels() {
        return levels;
    }

    /** The level of the last reward. */
    public int getMaxLevel() {
        // Relies on levels being non-null, non-empty and rising, so the last entry has the highest
        // level.
        return levels[levels.length - 1].getStage();
    }

    /** The level reached so far. */
    public IntCounterPreference getCurrentLevel() {
        return currentLevel;
    }

    /** The level the page has shown; it trails getCurrentLevel until the page animates. */
    public IntCounterPreference getShownLevel() {
        return shownLevel;
    }

    public IntCounterPreference getBirdCount() {
        return birdCount;
    }

    public IntCounterPreference getShownBirdCount() {
        return shownBirdCount;
    }

    public boolean isClaimed(int level) {
        return claimed.getBoolean(level);
    }

    /** Claiming the last reward ends the activity (custom end now). */
    public void claim(int level) {
        claimed.putBoolean(level, true).flush();
        Log.debug(":AMCaltaRia", "领取等级奖励 lv:", level);
        // The activity ends only when nothing else is claimable and the top reward is claimed.
        // Claiming the top reward first therefore does not end it while lower rewards still wait.
        // An activity that has already ended is not stamped again.
        if (getClaimableCount() == 0 && isClaimed(getMaxLevel()) && !isCustomEnded()) {
            getRankInfo(TimeUtil.currentTime()).flush();
        }
    }

    /** Rewards whose level is reached but not yet claimed. */
    public int getClaimableCount() {
        // Example: with levels 3, 6 and 10, a current level of 7 and level 3 claimed, only level 6
        // counts, giving 1.
        int level = currentLevel.getInt();
        int count = 0;
        for (ItemDatas data : levels) {
            if (level >= data.getStage() && !isClaimed(data.getStage())) {
                count++;
            }
        }
        return count;
    }

    public boolean isInitialized() {
        return initialized.getBoolean();
    }

    /**
     * First opening: the page starts from the stored state without animation, and the player
     * counts as joined.
     */
    public void initialize() {
        // Copying the real values into the shown ones leaves nothing for the page to animate.
        shownLevel.putInt(currentLevel.getInt());
        shownBirdCount.putInt(birdCount.getInt());
        initialized.putBoolean(true).flush();
        joinHint();
    }

    /**
     * Applies the points won since the last call: the level rises to them (at most the last
     * reward's level) and each point adds a bird, up to MAX_BIRDS.
     */
    public void update() {
        int level = currentLevel.getInt();
        int target = Math.min(points.getCount(), getMaxLevel());
        // Points at or below the current level change nothing, so the level never drops.
        if (target <= level) {
            return;
        }
        // Example: level 2, 5 points, a top level of 10 and 1 bird give a target of 5 and min(3, 1
        // + 3) = 3 birds. With 14 points the target would be 10.
        int birds = Math.min(MAX_BIRDS, birdCount.getInt() + (target - level));
        currentLevel.putInt(target);
        birdCount.putInt(birds).flush();
        Log.debug(":AMCaltaRia", "等级更新 lv:", level, "->", target, " birds:", birds);
    }

    /**
     * Called by the page when the end time has passed: the last points are applied and the
     * activity is closed at its end time, so its end dialog can follow.
     */
    public void onExpired() {
        // Points are applied first, so the last wins count before the end is stamped.
        update();
        if (!isCustomEnded()) {
            // Closes at the scheduled end time rather than now, and is skipped when the activity
            // already ended early.
            getRankInfo(endTime).flush();
        }
        Log.debug(":AMCaltaRia", "活动已过期 lv:", currentLevel.getInt());
    }

    /** A reached level is still unclaimed. */
    @Override
    public boolean isReady() {
        return getClaimableCount() > 0;
    }

    @Override
    public String toString() {
        return GameUtil.concatStrings("<", ":AMCaltaRia", ">{id[", version, "] st[", TimeUtil.formatTime(startTime),
                "] et[", TimeUtil.formatTime(endTime), "] lv:[", GameUtil.concatStrings(levels), "]}");
    }
}
