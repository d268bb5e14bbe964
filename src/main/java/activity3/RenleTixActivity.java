/*
 * Builds a list of sell packs from the activity's "Base" JSON config. It records which pack ids
 * have been collected in preferences scoped to the config version. parseJson must succeed and call
 * setPacks before isCollected, saveProgress or allCollected are used, because setPacks creates
 * both the packs array and the per-pack timer. Once every pack is flagged, saveProgress also
 * stores the current time through the rank info.
 */
package activity3;

import app.active.ActiveController;
import app.active.ActiveData;
import app.config.ConfigNode;
import app.debug.Log;
import app.prefs2.IntKeyedPreference;
import com.google.gson.JsonObject;
import exec.GameUtils;
import exec.TimeUtil;
import game.util.GameUtil;
import item.SellPack;
import com.badlogic.gdx.Preferences;

public class RenleTixActivity extends ActiveData {

	SellPack[] packs;
	IntKeyedPreference timer;

	/**
	 * Parse the "Base" config: semicolon-separated entries, each with nine comma-separated fields.
	 */
	public static SellPack[] parsePacks(String baseCfg) {
		// Each ";"-separated piece becomes one child, so the array has one pack per entry.
		ConfigNode root = new ConfigNode(baseCfg, ";");
		SellPack[] packs = new SellPack[root.childCount()];
		final Integer fallback_i = 0;
		for (int i = 0; i < packs.length; i++) {
			ConfigNode entry = root.getChild(i);
			ConfigNode p = entry.splitPath(",");
			// Config order is id, type, botGem, name, avail, price, botId, discount, multiplier;
			// each numeric field is read with fallback_i (0) as its default.
			int id 			= p.nextOrDefault(fallback_i);
			int type 		= p.nextOrDefault(fallback_i);
			int botGem 		= p.nextOrDefault(fallback_i);
			String name 	= p.nextText();
			int avail 		= p.nextOrDefault(fallback_i);
			int price 		= p.nextOrDefault(fallback_i);
			int botId 		= p.nextOrDefault(fallback_i);
			int discount 	= p.nextOrDefault(fallback_i);
			int multiplier 	= p.nextOrDefault(fallback_i);

			// The constructor takes name and avail before botGem, unlike the config order.
			packs[i] = new SellPack(id, type, name, avail, botGem, price, botId, discount, multiplier);
		}
		return packs;
	}

	@Override
	protected boolean parseJson(JsonObject json) {
		String base = GameUtils.getStringOrNull(json, "Base");
		// A missing or empty Base leaves packs and timer untouched and reports failure.
		if (GameUtil.isEmptyString(base)) {
			Log.debug(":AMRenleTix", "没有有效配置内容");
			return false;
		}
		SellPack[] packs = parsePacks(base);
		if (packs == null) {
			Log.debug(":AMRenleTix", "礼包配置无效! [", base, "]");
			return false;
		}
		setPacks(packs);
		return true;
	}

	public void saveProgress(int id) {
		// A stored 1 is what isCollected treats as collected (any value > 0).
		timer.putInt(id, 1).flush();
		// Once every pack is collected, record the current time
		if (allCollected()) {
			getRankInfo(TimeUtil.now()).flush();
		}
	}

	public SellPack[] getPacks() { return packs; }
	public void setPacks(SellPack[] packs) {
		this.packs = packs;
		// The version is part of every key, e.g. "ActRENLETIX_<version>_bc_<id>", so each config
		// version keeps its own collected flags. The timer only exists after this runs, so
		// isCollected and saveProgress need setPacks first.
		initTimers("ActRENLETIX_" + version + "_");
	}

	public boolean isCollected(int id) {
		return timer.getInt(id) > 0;
	}

	public boolean allCollected() {
		// An empty packs array counts as all collected.
		for (SellPack pack : packs) {
			if (!isCollected(pack.id)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void init(Preferences timeStorage, ActiveController<? extends ActiveData> controller) {
		super.init(timeStorage, controller);
		// These flags are set after super.init so they override whatever the parent assigned.
		canShowStart = false;
		needRefresh = true;
		useLocalTime = false;
	}

	@Override
	protected void initTimers(String timerFmt) {
		super.initTimers(timerFmt);
		// Keys are formed by substituting the pack id into "%d".
		timer = new IntKeyedPreference(timerFmt + "bc_%d", netCtx);
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public boolean isJoined() {
		return true;
	}

	@Override
	public String toString() {
		return GameUtil.concatStrings("<",":AMRenleTix",">{id[",version,"] st[",TimeUtil.format(startTime),"] et[",TimeUtil.format(endTime),"] sc[",GameUtil.concatStrings(packs),"]}");
	}
}
