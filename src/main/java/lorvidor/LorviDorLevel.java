/*
 * Fixed experience range and reward pair for one pass level, built from one comma-separated config
 * segment. Only needAd changes afterwards; the pass sets it after all levels are parsed.
 */
package lorvidor;

import game.util.ArgArrays;
import game.util.GameUtil;

import item.ItemDatas;

public class LorviDorLevel
{
    public final int      level;
    public final int      expNeed;
    public final int      expStart;
    public final int      expEnd;
    public final ItemDatas freeReward;
    public final ItemDatas vipReward;

    public boolean needAd;

    public LorviDorLevel(int level, int expStart, int need, ItemDatas free, ItemDatas vip) {
        this.level = level;
        this.expStart = expStart;
        this.expNeed = need;
        // expEnd is exclusive, so the level covers experience from expStart up to expEnd - 1,
        // which matches the comparison in levelForExp.
        this.expEnd = expStart + need;
        this.freeReward = free;
        this.vipReward = vip;
    }

    /**
     * Segment format is need, then free rewards, then VIP rewards, with reward entries split on a
     * literal | and their fields on _. slvel becomes the level number and lastExp its expStart.
     * Example: a need of 50 with slvel 2 and lastExp 30 gives level 2 covering 30 to 80. A missing
     * need reads as 0, which gives an empty range.
     */
    public static LorviDorLevel parse(String level, int slvel, int lastExp) {
        if (GameUtil.isEmptyString(level)) {
            return null;
        }
        final String[] split = level.split(",");
        return new LorviDorLevel(slvel, lastExp, ArgArrays.getInt(split, 0, 0), ItemDatas.parse(ArgArrays.getString(split, 1), "\\|", "_"), ItemDatas.parse(ArgArrays.getString(split, 2), "\\|", "_"));
    }

    @Override
    public String toString() {
        return GameUtil.concatStrings("<LorviDorLvData>{lv:", this.level, ",expS:", this.expStart, ",expE:", this.expEnd, ",free:", this.freeReward, ",vip:", this.vipReward, ",ad:", this.needAd, "}");
    }
}
