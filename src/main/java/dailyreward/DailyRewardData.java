/*
 * Holds the daily reward configuration and the player's claim progress behind static methods that
 * lazily create one shared instance through ModuleManager. Construction binds four persisted
 * counters and reads two tables: per-day rewards for the seven-day cycle, and cumulative rewards
 * keyed by total claimed days. Whether a regular or ad claim is open comes from passing its stored
 * claim timestamp to TimeUtil.isBeforeToday. The dialog calls saveDay, saveTotalDays and
 * markAdClaimed after granting rewards, and getCurrentDay and getClaimedDayIndex turn the stored
 * numbers into what the UI shows.
 */
package dailyreward;

import exec.TimeUtil;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.Preferences;

import app.prefs2.IntCounterPreference;

import app.prefs2.LongCounterPreference;

import app.prefs2.FallbackStore;

import app.debug.Log;

import app.store.StoreRegistry;

import game.manager.ModuleManager;

import game.manager.ResourceManager;

import game.util.TableReader;

import game.util.ArgArrays;

import callback.ArrayCallback;

import item.ItemDatas;

import item.ItemData;

import item2.AdType;

import gamedata.SellType;

import app.core.UnlockManager;

import java.util.ArrayList;

/**
 * A singleton, holds daily rewarding data.
 */
public class DailyRewardData implements Disposable {
    /* Day Rewards Data. */
    ItemDatas[] dayRewards;
    /**
     * Cumulative rewards in table order; each carries its box quality as quality and its required
     * total day count as stage.
     */
    ItemDatas[] weekRewards;
    /**
     * Stage of the last weekRewards entry; getClaimedDayIndex wraps the total back to 0 once it
     * reaches this value.
     */
    int maxDay;
    
    /*Rewards status */
    Preferences storage;

    /**
     * Next cycle day to claim as written by saveDay; getCurrentDay reads 0 or anything above 7 as
     * day 1.
     */
    IntCounterPreference dayPrefs;
    /**
     * Total days claimed toward the cumulative rewards, written by saveTotalDays.
     */
    IntCounterPreference dayCountPrefs;
    /**
     * Time of the last regular claim; reset writes 0 here.
     */
    LongCounterPreference lastClaimTime;
    /**
     * Time of the last ad claim; reset writes 0 here.
     */
    LongCounterPreference lastADClaimTime;

    public static ItemDatas[] getWeekRewards() {
        return getInstance().weekRewards;
    }

    /**
     * Reuses the instance registered with ModuleManager and creates and registers one only on
     * first use, so the config tables are read once per registration.
     */
    private static DailyRewardData getInstance() {
        DailyRewardData rs = ModuleManager.get(DailyRewardData.class);
        if (rs == null) {
            rs = new DailyRewardData();
            ModuleManager.addInstance2(DailyRewardData.class, rs);
        }
        return rs;
    }

    /**
     * Checks if User can rewards ad.
     */
    public static boolean canClaimAd() {
        long time = getInstance().lastADClaimTime.getLong();
        return TimeUtil.isBeforeToday(time);
    }

    /**
     * Checks if User can rewards regular rewards today.
     */
    public static boolean canClaimToday() {
        long time = getInstance().lastClaimTime.getLong();
        return TimeUtil.isBeforeToday(time);
    }

    /**
     * Saves next day to preference and current time as last claim time.
     */
    public static void saveDay(int day) {
        // Callers pass the claimed day plus one, so 8 is stored after day 7, and getCurrentDay
        // maps it back to 1.
        getInstance().lastClaimTime.putLong(TimeUtil.now());
        getInstance().dayPrefs.putInt(day).flush();
    }

    private DailyRewardData() {
        storage = StoreRegistry.getModelStore();
        dayPrefs = new IntCounterPreference("day", (FallbackStore) storage);
        dayCountPrefs = new IntCounterPreference("tdays", storage);
        lastClaimTime = new LongCounterPreference("lastClaimTime", storage);
        lastADClaimTime = new LongCounterPreference("dailyLastADClaimTime", storage);
        loadConfig();
    }

    /**
     * Per-day rewards come from column 1 of each config/daily.txt row, parsed with "," and "_" as
     * separators; array slot i holds day i+1.
     */
    private void loadConfig() {
        Log.debug(":DailyRewardM", "载入每日奖励配置.");
        final ArrayList<String> lines = new ArrayList<String>(8);
        TableReader.readTableLines(ResourceManager.getAsset("config/daily.txt"), true,
                new ArrayCallback() {
                    @Override public void onEvent(String n, String[] v, int row) {
                        final String rew = ArgArrays.getString(v, 1);
                        lines.add(rew);
                    }
                });

        dayRewards = new ItemDatas[lines.size()];
        for (int i = 0; i < dayRewards.length; i++) {
            dayRewards[i] = ItemDatas.parse(lines.get(i), ",", "_");
            Log.debug(":DailyRewardM", "Day[" + (i + 1) + "]奖励[" + dayRewards[i] + "]");
        }

        Log.debug(":DailyRewardM", "载入累计奖励配置");
        ArrayList<ItemDatas> rewards = new ArrayList<>();

        // Each config/dailydays.txt row holds the box quality in column 0, the required total days
        // in column 1, then up to six item type/count pairs starting at column 2.
        TableReader.readTableLines(ResourceManager.getAsset("config/dailydays.txt"), true,
                new ArrayCallback() {
                    @Override public void onEvent(String n, String[] v, int row) {
                        int box = ArgArrays.getInt(v, 0, 0);
                        int dayN = ArgArrays.getInt(v, 1, 0);
                        ItemDatas data = new ItemDatas();
                        for (int i = 0, i2 = 2; i < 6; i++) {
                            int itemT = ArgArrays.getInt(v, i2++, 0);
                            int itemN = ArgArrays.getInt(v, i2++, 0);
                            // A type id below 1 stops reading the remaining pairs of this row.
                            if (itemT < 1) {
                                break;
                            }
                            AdType type = AdType.fromId(itemT);
                            // Types that map to AdType.None are skipped, but reading goes on with
                            // the next pair.
                            if (type != AdType.None) {
                                data.add(new ItemData(type, itemN));
                            }
                        }
                        data.setQuality(box);
                        data.setStage(dayN);
                        // Rows without any usable item are dropped, so weekRewards can be shorter
                        // than the table.
                        if (data.size() > 0) {
                            rewards.add(data);
                        }
                    }
                });
        weekRewards = new ItemDatas[rewards.size()];
        for (int i = 0; i < weekRewards.length; i++) {
            weekRewards[i] = rewards.get(i);
            Log.debug(":DailyRewardM", "Day累计" + weekRewards[i].getStage() + " ["
                    + weekRewards[i].getQuality() + "]" + "奖励[" + weekRewards[i] + "]");
        }
        // Taken from the last kept row, e.g. rows at days 2, 5 and 7 give maxDay 7.
        maxDay = weekRewards[weekRewards.length - 1].getStage();
    }

    /**
     * Saves current time as last time Ad Claim was done.
     */
    public static void markAdClaimed() {
        getInstance().lastADClaimTime.putLong(TimeUtil.now()).flush();
    }

    /**
     * Resets the last claim times.
     */
    public static void reset() {
        // Zeroing both times reopens both claims; the dialog's debug RESET button calls this.
        getInstance().lastADClaimTime.putLong(0);
        getInstance().lastClaimTime.putLong(0).flush();
    }

    /**
     * Overrides the last days count.
     */
    public static void saveTotalDays(int countN) {
        // The dialog passes the previous total plus one each time the fly animation finishes.
        getInstance().dayCountPrefs.putInt(countN).flush();
    }

    /**
     * Gets the current day, from 1 to 7.
     */
    public static int getCurrentDay() {
        // Example: stored 3 after today's claim gives 2, the day just claimed; stored 8 after
        // claiming day 7 becomes 1 and then, because today is claimed, wraps to 7.
        int n = getInstance().dayPrefs.getInt();
        if (n == 0 || n > 7)
            n = 1;
        if (!canClaimToday()) {
            n--;
            if (n == 0) {
                n = 7;
            }
        }
        return n;
    }

    /**
     * Gets reward information for a certain day.
     */
    public static ItemDatas getDayReward(int day) {
        // Days are 1-based; out-of-range days return null, which DayBox.showRewards treats as
        // nothing to show.
        if (day <= 0 || day > getInstance().dayRewards.length) {
            return null;
        }
        return getInstance().dayRewards[day - 1];
    }

    /**
     * Gets the cumulative day count, or 0 once it reaches the last cumulative reward day.
     */
    public static int getClaimedDayIndex() {
        // Example: with maxDay 7, a stored total of 7 reads as 0, so the next advance starts a new
        // cumulative round at 1.
        int n = getInstance().dayCountPrefs.getInt();
        if (n >= getInstance().maxDay)
            n = 0;
        return n;
    }

    /**
     * Finds the cumulative reward for the given day count.
     */
    public static ItemDatas findWeekReward(int day) {
        if (getInstance().weekRewards==null) {
            return null;
        }
        // Returns the first reward whose stage equals day, or null when no cumulative reward falls
        // on that count.
        for (ItemDatas curr : getInstance().weekRewards) {
            if (curr.getStage() == day) {
                return curr;
            }
        }
        return null;
    }
    
    public static boolean isDailyRewardOpen(){
    	// Open whenever UnlockManager does not report DailyReward as locked.
    	return !UnlockManager.isLocked(SellType.DailyReward);
    }

	@Override
	public void dispose() {
	}
	
}
