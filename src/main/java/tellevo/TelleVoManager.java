/*
 * Hosts the first super sale, which has no view, is never active and counts nothing per level. Its
 * packs arrive only through restore, which looks up the pack and grants it with TelleVo2Manager's
 * shared helpers, then saves the pack's id as progress on the activity. getInstance builds,
 * registers and loads the single instance on first use.
 */
package tellevo;

import activity3.RenleTixActivity;
import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.UnlockManager;
import app.debug.Log;
import app.ui3.EffectLayer;
import billing.BillingData;
import game.manager.ModuleManager;
import game.util.GameUtil;
import gamedata.SellType;
import item.GiftConfig;
import ui.pages.PageBinder;

/**
 * Host of the first super sale (RenleTixActivity). Its packs are bought through the shop
 * products, which hand the order to restore.
 */
public class TelleVoManager extends ActiveController<RenleTixActivity> {
	private static final String TAG = ":AMRenleTix";

	protected TelleVoManager() {
		super("_TmpSellSuperDataSave", UnlockManager.getFunctionParam(SellType.RenleTix), RenleTixActivity.class);
		prefix = TAG;
	}

	/** Created, registered with ModuleManager and loaded on the first call. */
	public static TelleVoManager getInstance() {
		TelleVoManager ins = ModuleManager.get(TelleVoManager.class);
		if (ins == null) {
			ModuleManager.addInstance2(TelleVoManager.class, ins = new TelleVoManager());
			// Not one of ActivityManager's hosts, so it loads its stored activity itself.
			ins.prepare();
		}
		return ins;
	}

	/**
	 * Grants a bought pack; with no pack given it is looked up by the order's sku in the current
	 * activity. Returns false when no activity or pack matches.
	 */
	public static boolean restore(GiftConfig pack, BillingData data) {
		// There is no page here, so the activity always comes from the current flow and coins
		// always fly from the screen centre.
		RenleTixActivity activity = getInstance().getFlow();
		if (activity == null) {
			Log.debug(TAG, "restore: no activity for sku[", data.sku, "]");
			return false;
		}
		if (pack == null) {
			pack = TelleVo2Manager.findGift(activity.getPacks(), data.sku);
			if (pack == null) return false;
		}
		TelleVo2Manager.grantGift("SellSuper", pack, data, GameUtil.screenCenter());
		activity.saveProgress(pack.id);
		return true;
	}

	@Override
	public void play(LevelSession session, RewardCounter counter) {
	}

	@Override
	public PageBinder<?> createView(EffectLayer layer) {
		return null;
	}

	@Override
	public boolean isActive() {
		// Always false, whatever the stored activity holds.
		return false;
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public int getStep() {
		return 16;
	}
}
