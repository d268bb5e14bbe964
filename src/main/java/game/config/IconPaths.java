/*
 * Builds image paths by passing the int argument through GameUtil.tempPoolB.clamp and formatting
 * the result into a pattern with ParseUtil.formatEnglish.
 */
package game.config;

import game.util.GameUtil;
import game.util.ParseUtil;

public class IconPaths {

    public static String rewardEffectPath = "image/effect/reward_dj/bjdaiji";

    public static String getRankIcon(int 等级) {
        return ParseUtil.formatEnglish("image/ui/rank/ty-rank%d.png", GameUtil.tempPoolB.clamp(1, 3, 等级));
    }

    public static String getChestIcon1(int 宝箱等级图标) {
        // The second %d is fixed at 1 here and at 2 in getChestIcon2, which gives two file names
        // for each chest index.
        return ParseUtil.formatEnglish("image/ui/icons/ty-baoxiang%d-%d.png", GameUtil.tempPoolB.clamp(1, 4, 宝箱等级图标), 1);
    }
    public static String getChestIcon2(int 宝箱等级图标) {
        return ParseUtil.formatEnglish("image/ui/icons/ty-baoxiang%d-%d.png", GameUtil.tempPoolB.clamp(1, 4, 宝箱等级图标), 2);
    }

}
