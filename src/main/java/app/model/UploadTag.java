/*
 * Builds analytics events for the game and sends them through the Analytics singleton. Each static
 * report method fills a fresh HashMap of named fields and passes it to
 * Analytics.getInstance().logEvent. The level-related reports read the session from
 * LevelProgress.getCurrentLevel(), so they must run while a level session is current, and most of
 * them share putLevelParams for the per-level statistics. UploadTag instances are small holders of
 * three strings that describe where a reward came from; the for... factories fill them, and
 * reportClaim copies a tag together with the claimed items into a "claim" event. reportSessionInfo
 * differs from the rest: it hands its map to Analytics.setUserProperties instead of logging an
 * event.
 */
package app.model;

import actkey.ActKeyConfig;
import analytics.Analytics;
import norlerex.NorleRexActivity;
import app.ball.LevelEvents;
import app.ball.LevelSession;
import app.ball.PlayController;
import app.brave.BraveTaskData;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.core.UserManager;
import app.core2.AppConfig;
import app.debug.DebugConfig;
import app.veldetec.SellGarteMexPage;
import app.level.LevelInfo;
import beldania.BeldaNiaRedBall;
import app.puzzle.PuzzleActivity;
import app.ralsatix.BallSkin;
import app.store.GameSettings;
import lorvidor.LorviDor;
import app.card.CardManager;
import cfly.CFlyActivity;
import champion.ChampionActivity;
import com.badlogic.gdx.Gdx;
import exec.WalletUtils;
import gamedata.RewardBundle;
import game.util.GameUtil;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import reward.config.RewardConfig;

import java.util.HashMap;

/**
 * Instances carry no logic of their own; every field starts as an empty string, so a factory only
 * needs to set the fields that matter for its source.
 */
public class UploadTag {
	/**
	 * The factories always set this, and reportClaim writes it as "pos" whenever a tag is given.
	 */
	public String pos = "";
	/**
	 * reportClaim leaves "pos_type" out of the event when GameUtil.isEmptyString reports this
	 * value empty.
	 */
	public String posType = "";
	/**
	 * reportClaim leaves "pos_param" out of the event when GameUtil.isEmptyString reports this
	 * value empty.
	 */
	public String posParam = "";
	
	// Adds the level description and the play statistics of the session to the event map.
	private static void putLevelParams(HashMap<String, Object> map, LevelSession levelSession) {
		// The view supplies the revive count and elapsed time, and the flow supplies every counter
		// below; both must be non-null, or the puts throw a NullPointerException.
		PlayController curLevelUI = levelSession.levelView;
		LevelEvents curLevel = levelSession.levelFlow;
		map.put("levelID", levelSession.gameContext.levelId);
		map.put("level_group", levelSession.gameContext.getType().key);
		map.put("level_data", levelSession.gameContext.getDescription());
		map.put("level_road", levelSession.gameContext.getName());
		
		map.put("revive", curLevelUI.reviveCount);
		map.put("use_time", curLevelUI.elapsedTime);
		
		map.put("shoots", curLevel.shootCount);
		map.put("shoot_links", curLevel.shootLinkCount);
		map.put("clear_balls", curLevel.clearBallCount);
		
		// The win streak here comes from the session flow, whereas reportLevelStart reads it from
		// LevelProgress.getWinCount().
		map.put("liansheng", curLevel.winStreak);
		map.put("use_gsp1", curLevel.gsProp1Uses);
		map.put("use_gsp2", curLevel.gsProp2Uses);
		map.put("use_gsp3", curLevel.gsProp3Uses);
		map.put("use_gp1", curLevel.gProp1Uses);
		map.put("use_gp2", curLevel.gProp2Uses);
		map.put("use_gp3", curLevel.gProp3Uses);
		map.put("use_gp4", curLevel.gProp4Uses);
		map.put("combo1", curLevel.combo1Count);
		map.put("combo2", curLevel.combo2Count);
		map.put("combo3", curLevel.combo3Count);
		map.put("combo4_", curLevel.combo4Count);
		map.put("max_combo", curLevel.maxCombo);
		map.put("qpush", curLevel.quickPushCount);
		map.put("qpush_ball", curLevel.quickPushBallCount);

		map.put("b_back", curLevel.backCount);
		map.put("b_back_t", curLevel.backTime);
		map.put("b_stop", curLevel.stopCount);
		map.put("b_stop_t", curLevel.stopTime);
		map.put("b_slow", curLevel.slowCount);
		map.put("b_slow_t", curLevel.slowTime);
		
		map.put("pflys", curLevel.propFlyCount);
		map.put("red_balls", curLevel.redBallCount);
	}
	
	/**
	 * The fixed value "pay" goes into pos, and the caller's pos argument moves into posParam:
	 * forPay("shop", "coins") gives pos "pay", posType "coins" and posParam "shop".
	 */
	public static UploadTag forPay(String pos, String posType) {
		UploadTag track = new UploadTag();
		track.pos = "pay";
		track.posParam = pos;
		track.posType = posType;
		return track;
	}
	
	public static UploadTag forPuzzle(PuzzleActivity puzzle) {
		UploadTag track = new UploadTag();
		track.pos = "Puzzle";
		// Appending "" turns the numeric active id into its decimal string, for example 12 becomes
		// "12".
		track.posType = puzzle.getActiveId() + "";
		return track;
	}
	
	public static void reportRate(boolean result) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("result", result);
		Analytics.getInstance().logEvent("rate", map);
	}
	
	public static void reportWatchAd(String type, String from) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("ad_type", type);
		map.put("ad_from", from);
		Analytics.getInstance().logEvent("watch_ad", map);
	}

	public static void reportFullscreenAd(String from, String status) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("ad_from", from);
		map.put("ad_status", status);
		Analytics.getInstance().logEvent("fullscreen_ad", map);
	}
	
	/**
	 * ret is a boxed Boolean, so a null result is stored in the map as is, without unboxing.
	 */
	public static void reportWatchAdRet(String type, String from, Boolean ret) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("ad_type", type);
		map.put("ad_from", from);
		map.put("ad_ret", ret);
		Analytics.getInstance().logEvent("watch_ad_ret", map);
	}
	
	public static void reportBpassCoinUnlock(int acId, int lv) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("activeId", acId);
		map.put("lv", lv);
		Analytics.getInstance().logEvent("bpass_coin_unlocklv", map);
	}
	
	public static void reportBpassVipBuy(LorviDor bpass) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("activeId", bpass.getActiveId());
		map.put("lv", bpass.getLevel());
		Analytics.getInstance().logEvent("bpass_vip_buy", map);
	}
	
	public static void reportCflyClaim(CFlyActivity cfly, int index) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("activeId", cfly.getActiveId());
		map.put("lv", index);
		Analytics.getInstance().logEvent("cfly_claim", map);
	}
	
	public static void reportCkeyClaim(int activeId) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("activeId", activeId);
		Analytics.getInstance().logEvent("ckey_claim", map);
	}
	
	/**
	 * The quit flag and failure count are added on top of the full level statistics, together with
	 * the champion activity id passed in by the caller.
	 */
	public static void reportChampionLose(boolean pauseLose, int cFail, int activeId) {
		LevelSession levelSession = LevelProgress.getCurrentLevel();
		HashMap<String, Object> map = new HashMap<>();
		putLevelParams(map, levelSession);
		
		map.put("championActive", activeId);
		map.put("quit", pauseLose);
		map.put("failedNum", cFail);
		
		Analytics.getInstance().logEvent("champion_lose", map);
	}
	
	/**
	 * Every field comes from the current session plus caApi's active id; levelConfig is not read.
	 */
	public static void reportChampionWin(LevelInfo levelConfig, ChampionActivity caApi) {
		LevelSession levelSession = LevelProgress.getCurrentLevel();
		HashMap<String, Object> map = new HashMap<>();
		putLevelParams(map, levelSession);
		
		map.put("championActive", caApi.getActiveId());
		
		Analytics.getInstance().logEvent("champion_win", map);
	}
	
	public static void reportUseCoin(int cost, String reason, int levelValue) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("type", reason);
		map.put("count", cost);
		map.put("levelId", levelValue);
		Analytics.getInstance().logEvent("use_coin", map);
	}
	
	/**
	 * The key "imei" holds AppConfig.userId, "fb" the given id, and "uid" the added value.
	 */
	public static void reportFbLogin(String id, int added) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("imei", AppConfig.userId);
		map.put("fb", id);
		map.put("uid", added);
		Analytics.getInstance().logEvent("fbLogin", map);
	}
	
	public static void reportFbLoginSync(String id, int added, int step) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("imei", AppConfig.userId);
		map.put("fb", id);
		map.put("uid", added);
		map.put("step", step);
		Analytics.getInstance().logEvent("fbLoginSync", map);
	}
	
	/**
	 * Only the four descriptive level fields and the win count are sent, because no play
	 * statistics exist yet at the start of a level.
	 */
	public static void reportLevelStart() {
		LevelSession levelSession = LevelProgress.getCurrentLevel();
		HashMap<String, Object> map = new HashMap<>();
		map.put("levelID", levelSession.gameContext.levelId);
		map.put("level_group", levelSession.gameContext.getType().key);
		map.put("level_data", levelSession.gameContext.getDescription());
		map.put("level_road", levelSession.gameContext.getName());
		map.put("liansheng", LevelProgress.getWinCount());
		Analytics.getInstance().logEvent("level_start", map);
	}
	
	public static void reportMainLevelLose(boolean pauseLose, int cFailed) {
		LevelSession levelSession = LevelProgress.getCurrentLevel();
		HashMap<String, Object> map = new HashMap<>();
		putLevelParams(map, levelSession);
		
		map.put("quit", pauseLose);
		map.put("failedNum", cFailed);
		
		Analytics.getInstance().logEvent("level_lose", map);
	}
	
	/**
	 * The session is passed in rather than read from LevelProgress, and the revive count comes
	 * from the view's getReviveCount() accessor instead of its field.
	 */
	public static void reportRevive(LevelSession levelSession, int coins) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("levelID", levelSession.gameContext.levelId);
		map.put("level_group", levelSession.gameContext.getType().key);
		map.put("level_data", levelSession.gameContext.getDescription());
		map.put("level_road", levelSession.gameContext.getName());
		map.put("reviveCount", levelSession.levelView.getReviveCount());
		map.put("reviveCost", coins);
		Analytics.getInstance().logEvent("revive", map);
	}
	
	public static void reportLevelWin() {
		LevelSession levelSession = LevelProgress.getCurrentLevel();
		HashMap<String, Object> map = new HashMap<>();
		putLevelParams(map, levelSession);
		
		Analytics.getInstance().logEvent("level_win", map);
	}

	public static void reportLcredbClaim(BeldaNiaRedBall lcred, int index) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("activeId", lcred.getActiveId());
		map.put("lv", index);
		Analytics.getInstance().logEvent("lcredb_claim", map);
	}
	
	/**
	 * When DebugConfig.active is set, the method returns before anything is logged, so neither the
	 * order event nor the order date is recorded.
	 */
	public static void reportOrder(String orderId, String id, int lastPrice, int levelValue) {
		if (DebugConfig.active) {
			return;
		}
		
		HashMap<String, Object> map = new HashMap<>();
		map.put("sku", id);
		map.put("price", lastPrice);
		map.put("order_id", orderId);
		map.put("curr_lv", levelValue);
		Analytics.getInstance().logEvent("order_event", map);
		// The current time is recorded only after the event has been logged.
		Analytics.recordOrderDate(new java.util.Date());
	}
	
	public static void reportPuzzleClaim(int puNum) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("activeId", puNum);
		Analytics.getInstance().logEvent("puzzle_claim", map);
	}
	
	public static void reportNewBallSkin() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("imei", AppConfig.userId);
		Analytics.getInstance().logEvent("useNewBallSkin", map);
	}

	/**
	 * Gathers inventory counts, display settings, the owned card count and the platform label,
	 * then passes them as extra properties next to the level value, coins, player id and life
	 * count.
	 */
	public static void reportSessionInfo() {
		HashMap<String, Object> map = new HashMap<>();
		
		map.put("star", AdType.Star.getCount());
		map.put("gsp1", AdType.GSProp1.getCount());
		map.put("gsp2", AdType.GSProp2.getCount());
		map.put("gsp3", AdType.GSProp3.getCount());
		map.put("gp1", AdType.IGProp1.getCount());
		map.put("gp2", AdType.IGProp2.getCount());
		map.put("gp3", AdType.IGProp3.getCount());
		map.put("gp4", AdType.IGProp4.getCount());
		
		map.put("use_new_shoot", GameSettings.isUseNewSkinSr());
		// The value is true only when BallSkin.getSkinId() returns exactly 2.
		map.put("use_new_ball", BallSkin.getSkinId() == 2);
		map.put("use_new_stageBg1", GameSettings.getUseNewStageBg1().isEnabled());
		map.put("use_new_shootanime", GameSettings.getUseNewShootDt().isEnabled());
		map.put("cards", CardManager.getOwnedCardCount());
		String platform = "";
		
		// Each libGDX application type maps to a fixed label; any type not listed falls to the
		// default label.
		switch (Gdx.app.getType()) {
			case Android:
				platform = "android";
				break;
			case Applet:
				platform = "applet";
				break;
			case Desktop :
				platform = "desktop";
				break;
			case HeadlessDesktop:
				platform = "headlessDesktop";
				break;
			case WebGL:
				platform = "webGL";
				break;
			case iOS:
				platform = "ios";
				break;
			default:
				platform = "unkown";
		}
		map.put("platform", platform);
		
		Analytics.setUserProperties(LevelManager.getCurrentLevelValue(), WalletUtils.getCoins(), UserManager.getPlayer().getId(), false, AdType.Life.getCount(), map);
	}
	
	/**
	 * posParam is built by GameUtil.concatStrings from the index, "-" and a letter: "V" when vip
	 * is set, "F" otherwise.
	 */
	public static UploadTag forBpass(LorviDor bpass, int index, boolean vip) {
		UploadTag track = new UploadTag();
		track.pos = "BPass";
		track.posType = bpass.getActiveId() + "";
		track.posParam = GameUtil.concatStrings(index, "-", vip ? "V" : "F");
		return track;
	}

	public static UploadTag forBackUser(RewardConfig backUser) {
		UploadTag track = new UploadTag();
		track.pos = "BackUser";
		// The reward id gets the prefix "d_", so an id of 7 gives "d_7".
		track.posType = "d_" + backUser.getRewardId();
		return track;
	}
	
	public static UploadTag forBuyProp(int type) {
		UploadTag track = new UploadTag();
		track.pos = "buyProp";
		track.posType = type + "";
		return track;
	}
	
	public static UploadTag forCFly(CFlyActivity fly, int index) {
		UploadTag track = new UploadTag();
		track.pos = "CFly";
		track.posType = fly.getActiveId() + "";
		track.posParam = GameUtil.concatStrings(index);
		return track;
	}
	
	public static UploadTag forCKey(ActKeyConfig ackey, int index) {
		UploadTag track = new UploadTag();
		track.pos = "CKey";
		track.posType = ackey.getActiveId() + "";
		track.posParam = GameUtil.concatStrings(index);
		return track;
	}
	
	/**
	 * posType puts remainWeek before roundId, in the opposite order to the parameters: actId 5,
	 * roundId 2 and remainWeek 1 give posParam "active_5" and posType "r_1_2".
	 */
	public static UploadTag forActFlamingo(int actId, int roundId, int remainWeek) {
		UploadTag track = new UploadTag();
		track.pos = "ActFlamingo";
		track.posParam = "active_" + actId;
		track.posType = "r_" + remainWeek + "_" + roundId;
		return track;
	}
	
	public static UploadTag forActNorleRex(NorleRexActivity afly) {
		UploadTag track = new UploadTag();
		track.pos = "ActNorleRex";
		track.posParam = "active_" + afly.getActiveId();
		track.posType = "r_" + afly.getRank();
	    return track;
	}
	
	/**
	 * Uses the same pos and posParam format as forActNorleRex, so the two differ only in posType.
	 */
	public static UploadTag forActRankJoin(NorleRexActivity afly) {
		UploadTag track = new UploadTag();
		track.pos = "ActNorleRex";
		track.posParam = "active_" + afly.getActiveId();
		// The fixed value "join" separates this tag from the rank-based tags of forActNorleRex.
		track.posType = "join";
	    return track;
	}
	
	public static UploadTag forJaltaFen() {
		UploadTag track = new UploadTag();
		track.pos = "JaltaFen";
		return track;
	}
	
	/**
	 * Unlike forCaltaRia, the index goes into posParam and posType stays empty.
	 */
	public static UploadTag forLevel(int index) {
		UploadTag track = new UploadTag();
		track.pos = "EJaltaDor";
		track.posParam = "lv_" + index;
		return track;
	}
	
	public static UploadTag forCaltaRia(int index) {
		UploadTag track = new UploadTag();
		track.pos = "CaltaRia";
		track.posType = "lv_" + index;
		return track;
	}
	
	public static UploadTag forBraveDay(int index) {
		UploadTag track = new UploadTag();
		track.pos = "Brave";
		track.posType = "day_" + index;
		return track;
	}
	
	public static UploadTag forBraveTask(BraveTaskData task) {
		UploadTag track = new UploadTag();
		track.pos = "Brave";
		track.posType = "task_" + task.taskId;
		return track;
	}
	
	/**
	 * Tags a reward from building with the stage number, for example index 4 gives posType
	 * "stage_4".
	 */
	public static UploadTag fromId(int index) {
		UploadTag track = new UploadTag();
		track.pos = "build";
		track.posType = "stage_" + index;
		return track;
	}
	
	/**
	 * Only pos and posParam are set, so the claim event carries no "pos_type".
	 */
	public static UploadTag forAvatarBox() {
		UploadTag track = new UploadTag();
		track.pos = "CardCound";
		track.posParam = "avatarBox";
		return track;
	}
	
	public static UploadTag forCardGroup(int index) {
		UploadTag track = new UploadTag();
		track.pos = "CardGroup";
		track.posType = "g_" + index;
		return track;
	}
	
	public static UploadTag forChampion(ChampionActivity capi) {
		UploadTag track = new UploadTag();
		track.pos = "Champion";
		track.posParam = "active_" + capi.getActiveId();
		track.posType = "r_" + capi.getCmLRank();

		return track;
	}
	
	/**
	 * index 2 with use true and indexUse 1 gives posType "day_2" and posParam "ad_1"; with use
	 * false, posParam is "base" and indexUse is ignored.
	 */
	public static UploadTag forDaily(int index, boolean use, int indexUse) {
		UploadTag track = new UploadTag();
		track.pos = "daily";
		track.posType = "day_" + index;
		
		if (use) {
			track.posParam = "ad_" + indexUse;
		} else {
			track.posParam = "base";
		}
		
		return track;
	}
	
	public static UploadTag forDailyTotal(int index) {
		UploadTag track = new UploadTag();
		track.pos = "dailyTotal";
		track.posType = "days_" + index;
		return track;
	}
	
	/**
	 * posType takes its number from rewards.price and posParam from rewards.id, for example price
	 * 10 and id 3 give "lv_10" and "id_3".
	 */
	public static UploadTag forGuide(RewardBundle rewards) {
		UploadTag track = new UploadTag();
		track.pos = "guide";
		track.posType = "lv_" + rewards.price;
		track.posParam = "id_" + rewards.id;
		return track;
	}
	
	public static UploadTag forLvEndVideo(int index) {
		UploadTag track = new UploadTag();
		track.pos = "LvEndVideo";
		track.posType = "r_" + index;
		return track;
	}
	
	public static UploadTag forPass100Lv(int index) {
		UploadTag track = new UploadTag();
		track.pos = "Pass100Lv";
		track.posParam = "lvs_" + index;
		return track;
	}
	
	/**
	 * Nothing is logged when items is null, its list is null or its list is empty. A null track is
	 * allowed, and the event then holds only item entries.
	 */
	public static void reportClaim(UploadTag track, ItemDatas items) {
		if (items == null || items.items == null || items.items.size < 1) {
			return;
		}
		
		HashMap<String, Object> map = new HashMap<>();
		if (track != null) {
			map.put("pos", track.pos);
			
			if (!GameUtil.isEmptyString(track.posType)) {
				map.put("pos_type", track.posType);
			}
			
			if (!GameUtil.isEmptyString(track.posParam)) {
				map.put("pos_param", track.posParam);
			}
		}
		
		// Each item adds a key "item_" plus its item id with its count, so id 3 with count 5 gives
		// "item_3" = 5. A repeated id overwrites the earlier entry, and the last count wins.
		for (ItemData data : items.items) {
			map.put("item_" + data.getItem().id, data.getCount());
		}
		
		Analytics.getInstance().logEvent("claim", map);
	}
	
	/**
	 * Logs the level value under "levelID" and the coin amount under "coin" as a "coin_level"
	 * event.
	 */
	public static void reportCoinLevel(int levelValue, int coinCost) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("levelID", levelValue);
		map.put("coin", coinCost);
		Analytics.getInstance().logEvent("coin_level", map);
	}

	/**
	 * Follows the same pattern as forCFly and forCKey: the active id goes into posType and the
	 * index, passed through GameUtil.concatStrings, into posParam.
	 */
	public static UploadTag forGarteMex(SellGarteMexPage giftPage, int index) {
		UploadTag track = new UploadTag();
		track.pos = "GarteMex";
		track.posType = giftPage.getActiveId() + "";
		track.posParam = GameUtil.concatStrings(index);
		return track;
	}
	
	/**
	 * Uses the same field layout as forGarteMex, with the red-ball activity's id in posType.
	 */
	public static UploadTag forLocalCRedB(BeldaNiaRedBall lacrd, int index) {
		UploadTag track = new UploadTag();
		track.pos = "LocalCRedB";
		track.posType = lacrd.getActiveId() + "";
		track.posParam = GameUtil.concatStrings(index);
		return track;
	}

	@Override
	public String toString() {
		return "<UpTag>[" + pos + "][" + posType + "][" + posParam + "]";
	}

}
