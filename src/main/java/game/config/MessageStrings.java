package game.config;

/**
 * Fields are public static and not final, so any text can be reassigned at run time. Several share
 * a value (完成 and 已完成, 卡牌金币池 and 卡牌), yet each changes independently.
 */
public class MessageStrings {

    // UI 文本常量
    public static String 你将失去你的皇宫礼包 = "You will lose your Royal Gift!";
    public static String 冠军2解锁 = "Champion rank 2 to unlock";
    public static String 你将丢失你的奖励 = "You will lose your rewards!";
    public static String 冠军3解锁 = "Champion rank 3 to unlock";
    public static String 活动结束 = "Activity is over!";
    /**
     * In this format string "%%" prints one percent sign, so 30 gives "30 mins get 50% extra
     * energy". Shown without formatting, both signs appear.
     */
    public static String 分钟50体力 = "%d mins get 50%% extra energy";
    public static String 完成 = "Finished";
    public static String 分钟无广告 = "%d mins for no ads!";
    public static String 免费 = "Free";
    /**
     * This takes one integer and breaks the line at "\n". A value of 15 gives "You have pass 15
     * levels" above the reward line.
     */
    public static String 你已通过关卡 = "You have pass %d levels\nHere are your extra rewards!";
    public static String 已购买 = "Purchased";
    public static String 收集80张卡牌解锁 = "Collects 80 cards to unlock";
    public static String 点击任意位置使用导弹 = "Tap anywhere to use the missile!";
    public static String 一次过关就可带道具 = "Beat levels on your first try to start the next Level with power-ups!";
    public static String 生命上限8 = "LifeMax8";
    public static String 点击继续 = "Tap to continue";
    public static String 已解锁 = "Unlocked!";
    public static String 已完成 = "Finished";
    public static String 金色边框 = "GoldBorder";
    public static String 关卡进度重置警告 = "Level progress will be reset!";
    public static String 继续 = "Continue";
    public static String 从事件救小鸟获得 = "Get from event save-bird";
    public static String 即将推出 = "Coming Soon";
    public static String 等级解锁 = "Unlock at Lv.";
    public static String 请稍候 = "Please wait...";
    public static String 购买耗时过长 = "Purchase takes too long to finish.\nKeep waitting or restore later.";
    public static String 你的名字 = "Your name.";
    public static String 名字长度前缀 = "Name length(1~";
    public static String 红球 = "Red Balls";
    public static String 每日 = "Daily";
    public static String 勇敢 = "Brave";
    public static String 领取 = "Claim";
    public static String 确定 = "Ok";
    public static String 已完成2 = "Completed";
    public static String 没有万能卡 = "You don't have a Wild Card!";
    public static String 卡牌金币池 = "Card";
    public static String 卡牌点数 = "CardPoint";
    public static String 无 = "None";
    public static String 万能卡 = "WildCard";
    public static String 金币 = "Coin";
    public static String 无万能卡剩余 = "No wild card remain!";
    public static String 生命池 = "Life";
    public static String 无万能卡目标 = "No selection of wild card target!";
    public static String 星星池 = "Star";
    public static String 现在无广告 = "No Ads now!";

    public static String 弓身火箭筒 = "GSPHuoJian";
    public static String 你可以从事件和宝箱中收集此卡牌 = "You can collect this card\nfrom events and chests";
    public static String 轰炸机 = "GSPZhadan";
    /**
     * The exclamation mark here and in 完成此套装获得奖励 is the full-width "！", not the ASCII one, so the
     * font needs that glyph.
     */
    public static String 收集所有卡牌完成此套装 = "Collect all cards to complete the set！";
    public static String 高爆爆弹 = "GSPCaiqiu";
    public static String 完成此套装获得奖励 = "Complete the set for this reward！";
    public static String 锤子 = "IGPCuizi";
    public static String 你将失去一条生命 = "You will lose a life!";
    public static String 沙滩炸弹 = "IGPTNT";
    public static String 天 = "Day";
    public static String 箭头 = "IGPJianTou";
    public static String 需要更多金币 = "Need more coins!";
    public static String 合蛋球 = "IGPHeDan";
    public static String 网络错误 = "Network Error!";
    public static String 主页 = "Home";
    public static String 冠军未准备好 = "Champion Not Ready!";
    public static String 商店 = "Shop";
    public static String 已领取 = "Claimed";
    public static String 排名 = "Rank";
    public static String 顶部 = "Top";
    public static String 事件 = "Event";
    public static String 底部 = "Bottom";
    public static String 卡牌 = "Card";
    public static String 特别礼物 = "Special Gift";
    /**
     * The trailing space separates an appended number: "Level " + 5 reads "Level 5".
     */
    public static String 关卡 = "Level ";
    public static String 高级礼物 = "Advanced Gift";
    public static String UID已复制 = "UID has copyed!";
    public static String 点击领取 = "Tap to Claim";
    public static String UID复制失败 = "UID copy faild!";
    public static String 达到15关赢得珍贵奖励 = "Beat 15 levels before others to win amazing rewards!";
    public static String 没有此物品 = "No this item!";
    public static String 您获得了第一名的奖励 = "Congratulations! You finished first and won a reward!";
    public static String 高难关 = "Super Hard";
    public static String 您获得了第二名的奖励 = "Congratulations! You finished second and won a reward!";
    public static String 困难 = "Hard Level";
    public static String 您获得了第三名的奖励 = "Congratulations! You finished third and won a reward!";
    public static String 最大值 = "MAX";
    public static String 比赛已结束 = "The race is over! Better luck next time!";
    public static String 目标 = "Target";
    public static String 挑战失败 = "You failed the challenge. Better luck next time!";
    public static String 生命已满 = "Life is Full!";
    /**
     * "%s" accepts any value, so a count of 4 reads "sharing the reward with 4 other winners".
     */
    public static String 你将与其他获胜者共享奖励 = "You are sharing the reward with %s other winners!";
    public static String 您将失去皇室礼物和奖励 = "You will lose your Royal Gift and rewards!";
    public static String 冠军1解锁 = "Champion rank 1 to unlock";

}
