/*
 * Holds one reward tier: an id, a day range from minDay to maxDay, and the items it grants.
 * parseConfig builds a tier from a split config row and returns null when the row is bad.
 */
package reward.config;

import app.debug.Log;
import exec.GameUtils;
import game.util.ArgArrays;
import item.ItemDatas;

public class RewardConfig {
    /**ID*/
    protected int rewardId;
    /** 最小天数*/
    protected int minDay;
    /** 最大天数*/
    protected int maxDay;
    /** 奖励列表*/
    protected ItemDatas items;

    public RewardConfig(int id, int minDay, int maxDay, ItemDatas items) {
        this.rewardId = id;
        this.minDay = minDay;
        this.maxDay = maxDay;
        this.items = items;
    }

    /**
     * Columns are read in order: vArr[0] is the id (0 if absent), vArr[1] is a day range split on
     * '_' whose first value becomes minDay and second maxDay, and the remaining columns from index
     * 2 up to vArr.length - 1 hold the items. It returns null if the range fails to parse or no
     * item parses; line appears only in log messages.
     */
    public static RewardConfig parseConfig(String line, String[] vArr) {
        int p = 0;
        int id = ArgArrays.getInt(vArr, p++, 0);
        int[] arr1 = ArgArrays.parseRange(ArgArrays.getString(vArr, p++), '_');
        // Equal min and max is accepted; only a reversed range is rejected.
        if (arr1 == null || arr1[1] < arr1[0]) {
            Log.debug(":BackUserM", "解析天数配置出错 line:[" + line + "]");
            return null;
        }

        ItemDatas items = GameUtils.parseRanges(vArr, p, vArr.length - 1);
        if (items.size() < 1) {
            Log.debug(":BackUserM", "道具解析失败");
            return null;
        }
        RewardConfig res = new RewardConfig(id, arr1[0], arr1[1], items);
        return res;
    }

    public int getRewardId() {
        return rewardId;
    }

    public ItemDatas getItems() {
        return items;
    }

    public int getMaxDay() {
        return maxDay;
    }

    public int getMinDay() {
        return minDay;
    }

    @Override
    public String toString() {
        return "BackUserRewardConfig [id=" + rewardId + ", minDay=" + minDay + ", maxDay=" + maxDay + ", items=" + items + "]";
    }
}
