/*
 * Loads which game functions unlock at which level, and the item rewards given when items unlock,
 * from two tables when the single instance is first created. It also keeps persistent flags: one
 * per claimed reward, plus flags for the start guide, rank and build unlocks. Rewards are looked
 * up by level but flagged as claimed by their own id.
 */
package app.core;

import app.debug.Log;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.BoolPreference;
import app.store.StoreRegistry;
import callback.ArrayCallback;
import com.badlogic.gdx.utils.Disposable;
import game.manager.ModuleManager;
import game.manager.ResourceManager;
import game.util.ArgArrays;
import game.util.TableReader;
import gamedata.PropEntry;
import gamedata.RewardBundle;
import gamedata.SellType;
import item2.AdType;
import java.util.HashMap;
import java.util.Map;

public class UnlockManager implements Disposable {
	/**
	 * Function settings keyed by SellType, from the funcset table.
	 */
	Map<SellType, PropEntry>     unlockStates  = new HashMap<>();
	/**
	 * Unlock rewards keyed by level (column 1), not by their id. A later row with the same level
	 * replaces an earlier one.
	 */
	Map<Integer, RewardBundle>   claimedRewards= new HashMap<>();
	BoolKeyedPreference          claimRewardPrefs = new BoolKeyedPreference("UnlockClaim_%d", StoreRegistry.getDataStore());
	BoolPreference               gspUnlockPrefs = new BoolPreference("unlockGSP", StoreRegistry.getDataStore());
	BoolPreference               buildUnlockPrefs = new BoolPreference("unlockBuild", StoreRegistry.getDataStore());
	BoolPreference               rankUnlockPrefs = new BoolPreference("unlockRank", StoreRegistry.getDataStore());

	private UnlockManager() {
		loadConfigs();
	}

	public static boolean isClaimed(RewardBundle p) {
		return instance().claimRewardPrefs.getBoolean(p.id);
	}

	public static void clearStartGuide() {
		instance().gspUnlockPrefs.putBoolean(true).flush();
	}

	public static void unlockRank() {
		instance().rankUnlockPrefs.putBoolean(true).flush();
	}

	public static void markClaimed(RewardBundle rec) {
		instance().claimRewardPrefs.putBoolean(rec.id, true).flush();
	}

	/**
	 * Returns the reward for a level until its id is flagged as claimed; after that, or if the
	 * level has no reward, it returns null.
	 */
	public static RewardBundle getUnclaimedReward(int id) {
		var rec = instance().claimedRewards.get(id);
		if (rec != null && isClaimed(rec)) {
			return null;
		}
		return rec;
	}

	public static int getFunctionParam(SellType sp) {
		// The entry's level is the function's unlock level only when its amount is 2. A missing
		// function, or any other amount, gives 0.
		var cc = instance().unlockStates.get(sp);
		if (cc == null) {
			return 0;
		}
		if (cc.amount == 2) {
			return cc.level;
		}
		return 0;
	}

	private static UnlockManager instance() {
		var manager = ModuleManager.get(UnlockManager.class);
		if (manager == null) {
			ModuleManager.addInstance2(UnlockManager.class, manager = new UnlockManager());
		}
		return manager;
	}

	/**
	 * Forces the tables to load now, rather than on the first lookup.
	 */
	public static void init() {
		instance();
	}

	private void loadConfigs() {
		Log.DEBUG(":UnlockM", "载入解锁配置.");
		TableReader.readTableLines(ResourceManager.getAsset("config/funcset.txt"), true, new ArrayCallback() {
			@Override
			public void onEvent(String line, String[] args, int index) {
				// Column 0 is turned into a SellType by ordinal. Show, open and param are stored
				// in a PropEntry under that type.
				var key = ArgArrays.getInt(args, 0, 0);
				// column 1 is read but not used
				ArgArrays.getInt(args, 1, 0);
				var show = ArgArrays.getInt(args, 2, 0);
				var open = ArgArrays.getInt(args, 3, 0);
				var param = ArgArrays.getInt(args, 4, 0);
				var type = SellType.fromOrdinal(key);
				unlockStates.put(type, new PropEntry(type, show, open, param));
				Log.DEBUG(":UnlockM", "功能配置(", key, ")[", type, "] show[", show, "] open[", open, "] param[", param, "]");
			}
		});
		Log.DEBUG(":UnlockM", "载入道具解锁奖励配置.");
		TableReader.readTableLines(ResourceManager.getAsset("config/itemUnlockSet.txt"), true, new ArrayCallback() {
			@Override
			public void onEvent(String line, String[] args, int index) {
				var level = ArgArrays.getInt(args, 1, 0);
				// Column 2 is a comma-separated list of item ids, each mapped through
				// AdType.fromId.
				var itemIds = ArgArrays.getIntArraySep(args, 2, ",");
				var count = ArgArrays.getInt(args, 3, 0);
				var show = ArgArrays.getBool(args, 4);
				var key = ArgArrays.getInt(args, 0, 0);
				var len = itemIds.length;
				var items = new AdType[len];
				for (var i = 0; i < len; i++) {
					items[i] = AdType.fromId(itemIds[i]);
				}
				claimedRewards.put(level, new RewardBundle(key, level, items, count, show));
				Log.DEBUG(":UnlockM", "道具解锁奖励 id[", key, "] level[", level, "] items[", itemIds, "] count[", count, "] show[", show, "]");
			}
		});
	}

	public static boolean isGspUnlocked() {
		return instance().gspUnlockPrefs.getBoolean();
	}

	public static boolean isLocked(SellType type) {
		// Compares the current level with the unlock level. For example, an unlock level of 10 at
		// level 7 is locked, and at level 10 it is open.
		return LevelManager.getCurrentLevelValue() < getFunctionParam(type);
	}

	public static boolean isRankUnlocked() {
		return instance().rankUnlockPrefs.getBoolean();
	}

	@Override
	public void dispose() {

	}
}
