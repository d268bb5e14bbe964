/*
 * Holds one red ball tier and builds it from a table row split into columns. Column 0 is the
 * claimId, column 3 the ball count for the tier, and column 4 the extraReward. Columns 5 to 12 are
 * four id/value reward pairs. The tier starts at the given threshold and ends count balls later.
 */
package beldania;

import app.debug.Log;
import game.util.ArgArrays;
import item.ItemData;
import item.ItemDatas;

public class RedBallConfig {
    public final int claimId;
    public final int rewardCount;
    public final int startIndex;
    public final int endThreshold;
    public final int extraReward;
    public final ItemDatas rewardPath;

    public RedBallConfig(int claimId, int rewardCount, int startIndex, int endThreshold, int extraReward, ItemDatas rewardPath) {
        this.claimId = claimId;
        this.rewardCount = rewardCount;
        this.startIndex = startIndex;
        this.endThreshold = endThreshold;
        this.extraReward = extraReward;
        this.rewardPath = rewardPath;
    }

    /**
     * Returns null when ls is null or when the claimId is 0 or less. In the second case the whole
     * line is logged. Missing columns read as 0.
     */
    public static RedBallConfig parse(String[] ls, String whole, int threshold){
        if(ls == null) return null;
        int i = 0;
        int claimId = ArgArrays.getInt(ls, i++, 0);
        // columns 1 and 2 are read but not used
        ArgArrays.getString(ls, i++);
        ArgArrays.getString(ls, i++);
        int count = ArgArrays.getInt(ls, i++, 0);
        int stage = ArgArrays.getInt(ls, i++, 0);
        final int rwCount = 8;
        int[] path = new int[rwCount];
        for (int j = 0; j < rwCount; j++) {
            path[j] = ArgArrays.getInt(ls, i++, 0);
        }
        ItemDatas rw = new ItemDatas();
        // The first pair is always added. Pairs 2 to 4 are added only when both of their numbers
        // are above 0.
        rw.add(new ItemData(path[0], path[1]));
        for (int j = 1; j < 4; j++) {
            int index = j * 2;
            int id = path[index];
            int cpath = path[index + 1];
            if(id > 0 && cpath > 0){
                rw.add(new ItemData(id, cpath));
            }
        }
        if(claimId > 0){
            // With threshold 10 and count 5, the tier spans 10 up to 15, and the caller uses 15 as
            // the next threshold.
            return new RedBallConfig(claimId, count, threshold, threshold + count, stage, rw);
        }
        Log.debug(":AMLocalCRedBall", "读取配置出错["+whole+"]");
        return null;
    }

}
