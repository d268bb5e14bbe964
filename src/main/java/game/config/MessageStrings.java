/*
 * Holds display text and short identifier-style tokens as public static Strings; none is final, so
 * any code can replace a value at runtime. A few values are format patterns with %d or %s
 * placeholders and must be filled by a formatter before display. The rest are shown or compared as
 * they are.
 */
package game.config;

public class MessageStrings {

    // UI 文本常量
    public static String loseRoyalGiftWarning = "You will lose your Royal Gift!";
    public static String champion2Unlock = "Champion rank 2 to unlock";
    public static String loseRewardsWarning = "You will lose your rewards!";
    public static String champion3Unlock = "Champion rank 3 to unlock";
    public static String activityOver = "Activity is over!";
    /**
     * Under java.util.Formatter rules %% prints one percent sign, so formatting with 30 gives "30
     * mins get 50% extra energy"; shown unformatted, the text keeps both percent signs and the %d.
     */
    public static String extraEnergyHint = "%d mins get 50%% extra energy";
    public static String finished = "Finished";
    public static String noAdsHint = "%d mins for no ads!";
    public static String free = "Free";
    /**
     * The \n splits the message over two lines, and %d takes the level count, so 15 gives "You
     * have pass 15 levels" on the first line.
     */
    public static String passLevelsReward = "You have pass %d levels\nHere are your extra rewards!";
    public static String purchased = "Purchased";
    public static String cardsUnlockHint = "Collects 80 cards to unlock";
    public static String missileHint = "Tap anywhere to use the missile!";
    public static String firstTryHint = "Beat levels on your first try to start the next Level with power-ups!";
    /**
     * Chinese-named fields from here down to 底部 hold single space-free tokens rather than
     * sentences, while later ones such as 点击领取 hold display text.
     */
    public static String 生命上限8 = "LifeMax8";
    public static String tapToContinue = "Tap to continue";
    public static String unlockedExclaim = "Unlocked!";
    /**
     * Same text as finished but in a separate field, so editing one leaves the other unchanged;
     * cardTabLabel and 卡牌金币池 likewise both hold "Card".
     */
    public static String finishedAlt = "Finished";
    public static String 金色边框 = "GoldBorder";
    public static String progressResetWarning = "Level progress will be reset!";
    public static String continueLabel = "Continue";
    public static String eventSaveBirdHint = "Get from event save-bird";
    public static String comingSoon = "Coming Soon";
    /**
     * Ends at "Lv." with no trailing space, unlike levelPrefix, so appending 5 directly gives
     * "Unlock at Lv.5".
     */
    public static String unlockAtLevel = "Unlock at Lv.";
    public static String pleaseWait = "Please wait...";
    public static String purchaseTimeout = "Purchase takes too long to finish.\nKeep waitting or restore later.";
    public static String yourName = "Your name.";
    /**
     * The text stops after "1~" with no upper bound or closing parenthesis, so whatever displays
     * it has to supply the rest.
     */
    public static String nameLengthPrefix = "Name length(1~";
    public static String redBallTitle = "Red Balls";
    public static String daily = "Daily";
    public static String brave = "Brave";
    public static String claim = "Claim";
    public static String okLabel = "Ok";
    public static String completed = "Completed";
    public static String noWildCard = "You don't have a Wild Card!";
    public static String 卡牌金币池 = "Card";
    public static String 卡牌点数 = "CardPoint";
    public static String 无 = "None";
    public static String 万能卡 = "WildCard";
    public static String 金币 = "Coin";
    public static String noWildCardRemain = "No wild card remain!";
    public static String 生命池 = "Life";
    public static String noWildCardTarget = "No selection of wild card target!";
    public static String 星星池 = "Star";
    public static String noAdsNow = "No Ads now!";

    public static String 弓身火箭筒 = "GSPHuoJian";
    public static String collectCardHint = "You can collect this card\nfrom events and chests";
    public static String 轰炸机 = "GSPZhadan";
    /**
     * This string and completeSetRewardHint end in a full-width exclamation mark (U+FF01), not the
     * ASCII one used elsewhere, which matters to any code that matches the text exactly.
     */
    public static String completeSetHint = "Collect all cards to complete the set！";
    public static String 高爆爆弹 = "GSPCaiqiu";
    public static String completeSetRewardHint = "Complete the set for this reward！";
    public static String 锤子 = "IGPCuizi";
    public static String loseLifeWarning = "You will lose a life!";
    public static String 沙滩炸弹 = "IGPTNT";
    public static String dayLabel = "Day";
    public static String 箭头 = "IGPJianTou";
    public static String moreCoinsHint = "Need more coins!";
    public static String 合蛋球 = "IGPHeDan";
    public static String networkError = "Network Error!";
    public static String homeLabel = "Home";
    public static String championNotReady = "Champion Not Ready!";
    public static String shopLabel = "Shop";
    public static String claimedLabel = "Claimed";
    public static String rankLabel = "Rank";
    public static String 顶部 = "Top";
    public static String eventLabel = "Event";
    public static String 底部 = "Bottom";
    public static String cardTabLabel = "Card";
    public static String specialGiftLabel = "Special Gift";
    /**
     * The trailing space separates an appended number, so "Level " + 12 gives "Level 12".
     */
    public static String levelPrefix = "Level ";
    public static String advancedGiftLabel = "Advanced Gift";
    public static String uidCopied = "UID has copyed!";
    public static String 点击领取 = "Tap to Claim";
    public static String uidCopyFailed = "UID copy faild!";
    public static String 达到15关赢得珍贵奖励 = "Beat 15 levels before others to win amazing rewards!";
    public static String noSuchItem = "No this item!";
    public static String 您获得了第一名的奖励 = "Congratulations! You finished first and won a reward!";
    public static String superHardLabel = "Super Hard";
    public static String 您获得了第二名的奖励 = "Congratulations! You finished second and won a reward!";
    public static String hardLevelLabel = "Hard Level";
    public static String 您获得了第三名的奖励 = "Congratulations! You finished third and won a reward!";
    public static String maxLabel = "MAX";
    public static String 比赛已结束 = "The race is over! Better luck next time!";
    public static String targetLabel = "Target";
    public static String challengeFailed = "You failed the challenge. Better luck next time!";
    public static String lifeFull = "Life is Full!";
    /**
     * %s accepts any argument converted to text, so formatting with 3 gives "You are sharing the
     * reward with 3 other winners!".
     */
    public static String sharedRewardFormat = "You are sharing the reward with %s other winners!";
    public static String loseRoyalAndRewards = "You will lose your Royal Gift and rewards!";
    public static String champion1Unlock = "Champion rank 1 to unlock";

}
