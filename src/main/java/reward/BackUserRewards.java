/*
 * Reads the reward table from the server string and keeps two values in the BackUser store: the
 * time of the last check and the id of a reward waiting to be claimed. hasValidReward runs on each
 * check. It updates the time, then either reports an existing pending reward or looks for a range
 * that matches the days away and stores its id. getPendingRewards resolves the stored id against
 * the current table, and clearPendingRewards drops it after the claim.
 */
package reward;

import app.debug.Log;
import app.net.NetManager;
import app.prefs2.FallbackStore;
import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;
import app.store.StoreRegistry;

import exec.TimeUtil;

import game.util.GameUtil;

import reward.config.RewardConfig;

import java.util.concurrent.TimeUnit;

/**
 * Returning-user rewards. The server config "BackUser" lists the rewards as
 * "id,minDay_maxDay,itemId,count,...;..."; a player who comes back after a number of days away
 * that falls in a range gets that reward once. The time of the last check is kept in the
 * "BackUser" store, so the days away are counted from the previous check.
 */
public class BackUserRewards {
    static final String TAG = ":BackUserM";

    static FallbackStore store() {
        return StoreRegistry.getStore("BackUser");
    }

    // Looked up on each use, over the store the registry holds now.
    static LongCounterPreference getLastSeen() {
        return new LongCounterPreference("LastSeen", store());
    }

    static IntCounterPreference getPendingId() {
        return new IntCounterPreference("PendingId", store());
    }

    /**
     * Parses the server config. Bad lines are skipped; no config gives an empty array.
     */
    public static RewardConfig[] loadConfigs() {
        String txt = NetManager.getNetString("BackUser");
        if (GameUtil.isEmptyString(txt)) {
            return new RewardConfig[0];
        }
        // String.split drops trailing empty strings, so a final ';' adds no line.
        String[] lines = txt.split(";");
        // The array is sized for every line, then trimmed to the n lines that parsed.
        RewardConfig[] parsed = new RewardConfig[lines.length];
        int n = 0;
        for (String line : lines) {
            RewardConfig cfg = RewardConfig.parseConfig(line, line.split(","));
            if (cfg != null) {
                parsed[n++] = cfg;
            }
        }
        RewardConfig[] result = new RewardConfig[n];
        System.arraycopy(parsed, 0, result, 0, n);
        return result;
    }

    /**
     * Checks the days away since the previous check and keeps the matching reward as pending.
     * The first check only records the time.
     */
    public static boolean hasValidReward() {
        long now = TimeUtil.currentTime();
        long last = getLastSeen().getLong();
        // The new time is stored before any early return, so every check, even one that ends
        // without a reward, restarts the count of days away.
        getLastSeen().putLong(now).flush();
        // An unclaimed reward that the config still has is reported again without looking at the
        // days.
        if (getPendingRewards() != null) {
            return true;
        }
        // No previous time (the first check), or a clock at or before the stored time, gives no
        // reward.
        if (last <= 0 || now <= last) {
            return false;
        }
        // Counted in calendar days. Leaving at 23:00 on one day and returning at 01:00 two days
        // later gives 2, even though only 26 hours passed.
        int days = (int) TimeUnit.MILLISECONDS.toDays(TimeUtil.startOfDay(now) - TimeUtil.startOfDay(last));
        for (RewardConfig cfg : loadConfigs()) {
            // Ranges are inclusive and checked in config order. The first match is kept, even if a
            // later range also fits.
            if (days >= cfg.getMinDay() && days <= cfg.getMaxDay()) {
                getPendingId().putInt(cfg.getRewardId()).flush();
                Log.debug(TAG, "回归奖励 离开天数:", days, " 奖励:", cfg);
                return true;
            }
        }
        return false;
    }

    /** The pending reward, or null when none is pending or the config no longer has it. */
    public static RewardConfig getPendingRewards() {
        int id = getPendingId().getInt();
        // Zero or below means nothing is pending, and clearPendingRewards writes 0.
        if (id <= 0) {
            return null;
        }
        // If the server table no longer has the id, null is returned and the stored id stays as it
        // is.
        for (RewardConfig cfg : loadConfigs()) {
            if (cfg.getRewardId() == id) {
                return cfg;
            }
        }
        return null;
    }

    public static void clearPendingRewards() {
        getPendingId().putInt(0).flush();
    }
}
