/*
 * Keeps the box list of a collect-key activity and the player's stored progress. parseJson parses
 * the boxes, copies each box's key total into thresholds, and then builds the version-keyed
 * stores. isReady compares the keys added with addKeys against each box's stage, and claims are
 * tracked per box number.
 */
package actkey;

import app.active.ActiveController;
import app.active.ActiveData;
import app.active.RewardLevels;
import app.debug.Log;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.IntCounterPreference;

import com.badlogic.gdx.Preferences;
import com.google.gson.JsonObject;

import exec.TimeUtil;

import game.util.GameUtil;

import item.ItemDatas;

/**
 * Collect-key activity: keys won in levels add up, and each reward box opens at a key total.
 * The config's "Base" lists the boxes as "keys,item_count,...;keys,item_count,..." with rising
 * totals. Each box keeps its number (from 1) as quality and its key total as stage.
 */
public class ActKeyConfig extends ActiveData {
    protected ItemDatas[] rewards;
    protected int[] thresholds;

    protected IntCounterPreference keyCount;
    protected IntCounterPreference keyHint;
    protected BoolKeyedPreference claimed;

    /**
     * Entries whose total does not rise, or without rewards, are skipped. Returns null when none
     * is left.
     */
    public static ItemDatas[] parseRewards(String base) {
        // parseRising has already dropped entries whose total does not rise. The loop numbers the
        // surviving boxes 1, 2, 3 in array order, so a skipped entry shifts the later numbers
        // down.
        ItemDatas[] result = RewardLevels.parseRising(base, ":AMCKey");
        if (result != null) {
            for (int i = 0; i < result.length; i++) {
                result[i].setQuality(i + 1);
            }
        }
        return result;
    }

    @Override
    protected boolean parseJson(JsonObject json) {
        String base = RewardLevels.readBase(json, ":AMCKey");
        if (base == null) {
            return false;
        }
        ItemDatas[] parsed = parseRewards(base);
        if (parsed == null) {
            Log.debug(":AMCKey", "奖励配置无效! [", base, "]");
            return false;
        }
        // Nothing is assigned until parsing succeeds, so a bad config keeps any earlier boxes.
        rewards = parsed;
        // thresholds[i] mirrors rewards[i].getStage(); for key totals 5 and 12 it holds {5, 12}.
        thresholds = new int[parsed.length];
        for (int i = 0; i < parsed.length; i++) {
            thresholds[i] = parsed[i].getStage();
        }
        // The version in the key prefix gives each activity run separate key counts, hints and
        // claim flags.
        initTimers("ActCKey_" + version + "_");
        return true;
    }

    @Override
    public void init(Preferences prefs, ActiveController<? extends ActiveData> owner) {
        super.init(prefs, owner);
        canShowStart = true;
        needRefresh = true;
        useLocalTime = false;
    }

    @Override
    protected void initTimers(String prefix) {
        super.initTimers(prefix);
        keyCount = new IntCounterPreference(prefix + "Keys", netCtx);
        keyHint = new IntCounterPreference(prefix + "KeyHint", netCtx);
        // Claim flags are keyed by box number, not by array index.
        claimed = new BoolKeyedPreference(prefix + "Claimed", netCtx);
    }

    public int getId() {
        return version;
    }

    /** The reward boxes in rising key order. */
    public ItemDatas[] getRewards() {
        return rewards;
    }

    /** The key total of each box, in the order of getRewards. */
    public int[] getThresholds() {
        return thresholds;
    }

    /** Keys collected so far. */
    public int getKeyCount() {
        return keyCount.getInt();
    }

    /** Adds the keys won in levels. */
    public void addKeys(int count) {
        keyCount.add(count).flush();
    }

    /** The key count last shown to the player. */
    public int getHintCount() {
        return keyHint.getInt();
    }

    public void saveKeyHint(int count) {
        keyHint.putInt(count).flush();
    }

    /** index is the box number (its quality). */
    public boolean isClaimed(int index) {
        // Box numbers start at 1, so rewards[i] is box i + 1.
        return claimed.getBoolean(index);
    }

    /** Claiming the last box ends the activity (custom end now). */
    public void claimReward(int index) {
        claimed.putBoolean(index, true).flush();
        Log.debug(":AMCKey", "领取钥匙奖励 box:", index);
        // Box numbers run from 1 to rewards.length, so index >= rewards.length means the last box.
        // Only that box's number triggers the end step, whichever boxes were claimed before it.
        if (index >= rewards.length && !isCustomEnded()) {
            getRankInfo(TimeUtil.currentTime()).flush();
        }
    }

    /** Out of its time window, or ended early. */
    public boolean isEnded() {
        return !isInWindow();
    }

    /** A reached box is still unclaimed. */
    @Override
    public boolean isReady() {
        int keys = getKeyCount();
        for (ItemDatas data : rewards) {
            // Example with totals 5 and 12: 7 keys reach box 1 only, so the activity is ready
            // until box 1 is claimed; at 12 keys box 2 makes it ready again.
            if (keys >= data.getStage() && !isClaimed(data.getQuality())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return GameUtil.concatStrings("<", ":AMCKey", ">{id[", version, "] st[", TimeUtil.formatTime(startTime),
                "] et[", TimeUtil.formatTime(endTime), "] rd:[",
                GameUtil.concatStrings(rewards), "]}");
    }
}
