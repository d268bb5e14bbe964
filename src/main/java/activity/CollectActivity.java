/*
 * Holds a collect activity's configuration and the player's stored progress. parseJson reads the
 * levels and type, then initTimers builds the version-keyed stores, so the stores exist only after
 * a successful parse. addCount raises the total, getLevelForCount turns a total into the highest
 * reached level, and isReady compares that with the claimed level. The shown total is a separate
 * store, and refreshState keeps it at or below the real one.
 */
package activity;

import app.active.ActiveController;
import app.active.ActiveData;
import app.active.RewardLevels;
import app.debug.Log;
import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;
import cfly.CFlyActivity;
import com.badlogic.gdx.Preferences;
import com.google.gson.JsonObject;
import exec.GameUtils;
import exec.TimeUtil;
import game.util.GameUtil;
import item.ItemDatas;

/**
 * Collect activity: items collected in levels add to a total, and each level of the config is
 * reached at a total and then claimed in order. The config's "Base" lists the levels as
 * "need,item_count,...;need,item_count,..." and "Type" gives the kind (1 fly, 2 red ball).
 * Levels are numbered from 1.
 */
public class CollectActivity extends CFlyActivity {
	protected CollectLevel[] levels;
	protected int type;

	protected IntCounterPreference countStore;
	protected IntCounterPreference shownStore;
	protected IntCounterPreference claimedStore;
	protected BoolPreference activatedStore;

	/**
	 * Each level starts where the one before ends, so needs 10 and 15 give [0,10) and [10,25).
	 * Entries whose need is not positive are skipped. Returns null when no level is left.
	 */
	public static CollectLevel[] parseLevels(String base) {
		// RewardLevels.parse calls the reader once per accepted entry, in config order, so the
		// reader's start field carries the running total from one level to the next; a skipped
		// entry adds nothing to it.
		return RewardLevels.parse(base, ":AMCFly", CollectLevel.class, new RewardLevels.Reader<CollectLevel>() {
			int start = 0;

			@Override
			public CollectLevel read(int need, ItemDatas rewards) {
				if (need <= 0) {
					return null;
				}
				CollectLevel level = new CollectLevel(start, need, rewards);
				start += need;
				return level;
			}
		});
	}

	@Override
	protected boolean parseJson(JsonObject json) {
		String base = RewardLevels.readBase(json, ":AMCFly");
		if (base == null) {
			return false;
		}
		CollectLevel[] parsed = parseLevels(base);
		if (parsed == null) {
			Log.debug(":AMCFly", "关卡配置无效! [", base, "]");
			return false;
		}
		// Fields are replaced only after a successful parse, so a bad config leaves the earlier
		// levels and type as they were.
		levels = parsed;
		type = GameUtils.getIntOrDefault(json, "Type", 1);
		// Putting the version in the key prefix gives each activity run its own count, shown
		// count, claimed level and activation flag.
		initTimers("ActCFly_" + version + "_");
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
		countStore = new IntCounterPreference(prefix + "tCount", netCtx);
		shownStore = new IntCounterPreference(prefix + "tCHint", netCtx);
		claimedStore = new IntCounterPreference(prefix + "claimLv", netCtx);
		activatedStore = new BoolPreference(prefix + "activated", netCtx);
	}

	/** 1 collects flies, 2 red balls. */
	public int getType() {
		return type;
	}

	/** The levels in order; level n is at index n - 1. */
	public CollectLevel[] getRewards() {
		return levels;
	}

	public int getMaxLevel() {
		return levels.length;
	}

	/** Takes a level from 1, clamped to 1..getMaxLevel(). */
	public CollectLevel getLevel(int level) {
		// Example with three levels: 0 is raised to level 1 and 5 is lowered to level 3. A
		// successful parse never leaves the array empty, because parseLevels returns null instead.
		if (level < 1) level = 1;
		if (level > levels.length) level = levels.length;
		return levels[level - 1];
	}

	/** The total collected so far. */
	public int getCount() {
		return countStore.getInt();
	}

	/** Adds what was collected in a won level. */
	public void addCount(int count) {
		countStore.add(count).flush();
	}

	/** The total the pages have shown so far; it trails getCount until the page catches up. */
	public int getShownCount() {
		return shownStore.getInt();
	}

	public void setShownCount(int count) {
		shownStore.putInt(count).flush();
	}

	/** The highest level claimed, 0 for none. */
	public int getClaimedLevel() {
		return claimedStore.getInt();
	}

	/** Claiming the last level ends the activity (custom end now). */
	public void setClaimedLevel(int level) {
		claimedStore.putInt(level).flush();
		// Runs on any claim at or past the last level; the isCustomEnded check skips it when the
		// activity is already custom ended.
		if (level >= getMaxLevel() && !isCustomEnded()) {
			getRankInfo(TimeUtil.currentTime()).flush();
		}
	}

	public boolean isClaimed(int level) {
		// Levels are claimed in order, so every level up to the stored highest counts as claimed;
		// level 0 or below is always reported claimed.
		return level <= getClaimedLevel();
	}

	/**
	 * The highest level whose end a total of count reaches, 0 for none. With needs 10 and 15,
	 * count 12 gives 1 and count 25 gives 2.
	 */
	public int getLevelForCount(int count) {
		int level = 0;
		for (int i = 0; i < levels.length; i++) {
			// Trace with needs 10 and 15: the level ends are 10 and 25. Count 12 passes index 0
			// (12 >= 10) and stops at index 1 (12 < 25), returning 1.
			if (count < levels[i].startCount + levels[i].needCount) {
				break;
			}
			level = i + 1;
		}
		return level;
	}

	/** Whether the player has opened the activity once. */
	public boolean isActivated() {
		return activatedStore.getBoolean();
	}

	/** Marks the player as taking part. */
	public void activate() {
		activatedStore.putBoolean(true).flush();
		joinHint();
	}

	/**
	 * Brings the stored state in line before it is shown: the shown total never passes the real
	 * one, and a claimed last level ends the activity.
	 */
	public void refreshState() {
		if (getShownCount() > getCount()) {
			setShownCount(getCount());
		}
		if (getClaimedLevel() >= getMaxLevel() && !isCustomEnded()) {
			getRankInfo(TimeUtil.currentTime()).flush();
		}
	}

	/** A reached level is still unclaimed. */
	@Override
	public boolean isReady() {
		// Example with needs 10 and 15: count 12 reaches level 1, so the activity is ready until
		// level 1 is claimed, and then not again until the count reaches 25.
		return getLevelForCount(getCount()) > getClaimedLevel();
	}

	@Override
	public String toString() {
		return GameUtil.concatStrings("<", ":AMCFly", ">{id[", version, "] type[", type, "] st[",
				TimeUtil.format(startTime), "] et[", TimeUtil.format(endTime), "] lv:[",
				GameUtil.concatStrings(levels), "]}");
	}
}
