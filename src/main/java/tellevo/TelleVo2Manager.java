/*
 * Sells the second super-sale gift packs. restore matches a finished order to a pack, grantGift
 * records the purchase and hands coins and items to RewardAnimator, and the event then marks the
 * pack collected. The single instance lives in ModuleManager, and SaleController gets its dialog
 * and menu button from createDialog and createButton. play counts each level played as one offer
 * in triggerCount, which only resetTriggerCount clears. TelleVoManager reuses findGift and
 * grantGift for the first sale.
 */
package tellevo;

import app.active.SaleController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.UnlockManager;
import app.debug.Log;
import com.badlogic.gdx.math.Vector2;
import app.mimedex.StartBoosterBox;
import app.model.UploadTag;
import app.renletix.RenleTixEvent;
import app.tellevo.TelleVoDialog;
import app.tellevo.TelleVoItemPage;
import app.tellevo.TelleVoMenuButton;
import billing.BillingData;
import exec.RewardAnimator;
import exec.WalletUtils;
import game.manager.ModuleManager;
import game.util.GameUtil;
import gamedata.SellType;
import item.GiftConfig;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import ui.layer.BaseDialog;

/**
 * Host of the second super sale (RenleTixEvent): gift packs bought once each while the event
 * runs.
 */
public class TelleVo2Manager extends SaleController<RenleTixEvent> {
	private static final String TAG = ":AMRenleTix2";

	/** How often the sale was offered since its dialog last showed. */
	private int triggerCount;

	protected TelleVo2Manager() {
		super(TAG, "_TmpSell2SuperDataSave", UnlockManager.getFunctionParam(SellType.QuasaVik), RenleTixEvent.class, 10);
	}

	/** Created and registered with ModuleManager on the first call. */
	public static TelleVo2Manager getInstance() {
		// Later calls find the registered instance instead of building another.
		TelleVo2Manager ins = ModuleManager.get(TelleVo2Manager.class);
		if (ins == null) ModuleManager.addInstance2(TelleVo2Manager.class, ins = new TelleVo2Manager());
		return ins;
	}

	/**
	 * Grants a bought pack. With no page the pack is looked up by the order's sku in the current
	 * event. Returns false when no event or pack matches.
	 */
	public static boolean restore(TelleVoItemPage page, BillingData data) {
		// A page carries its own event and pack, so a purchase made from a page grants exactly
		// what it showed; without a page both come from the current flow and the order's sku.
		RenleTixEvent event = page != null ? page.owner : getInstance().getFlow();
		GiftConfig gift = page != null ? page.item : null;
		if (event == null) {
			Log.debug(TAG, "restore: no event for sku[", data.sku, "]");
			return false;
		}
		if (gift == null) {
			gift = findGift(event.getGiftConfigs(), data.sku);
			if (gift == null) return false;
		}
		// The pack is granted before the event records it as collected.
		grantGift("Sell2Super", gift, data, page != null ? page.getCoinAnchor() : GameUtil.screenCenter());
		event.collectGift(gift.id);
		if (page != null) {
			page.showSoldOut();
		}
		return true;
	}

	/** The last pack whose product id equals sku, or null. */
	static GiftConfig findGift(GiftConfig[] gifts, String sku) {
		GiftConfig found = null;
		if (gifts == null || sku == null) return null;
		// The loop scans every pack without stopping and skips null entries, so with duplicate
		// product ids the later pack wins: packs A and B both with id x and sku x return B.
		for (GiftConfig gift : gifts) {
			if (gift != null && sku.equals(gift.productId)) found = gift;
		}
		return found;
	}

	/**
	 * Marks the order done and puts the pack's coins and items: each in-game prop propCount
	 * times, the unlimited start props and the unlimited lives.
	 */
	static void grantGift(String pos, GiftConfig gift, BillingData data, Vector2 from) {
		// The order is recorded with its price tier before any reward is handed out.
		WalletUtils.markPurchased(data.orderId, data.sku, gift.priceTier);
		ItemDatas items = new ItemDatas();
		// Example: propCount 3 adds four entries, IGProp1 to IGProp4, each with count 3; a count
		// of 0 or less adds none of them.
		if (gift.propCount > 0) {
			items.add(new ItemData(AdType.IGProp1, gift.propCount));
			items.add(new ItemData(AdType.IGProp2, gift.propCount));
			items.add(new ItemData(AdType.IGProp3, gift.propCount));
			items.add(new ItemData(AdType.IGProp4, gift.propCount));
		}
		if (gift.unlimitedCount > 0) {
			items.add(new ItemData(AdType.UnlimitGSP1, gift.unlimitedCount));
		}
		if (gift.unlimitedLifeTime > 0) {
			items.add(new ItemData(AdType.UnlimitTimeLife, gift.unlimitedLifeTime));
		}
		// Coins go as a separate reward from the given origin, while all other items share one
		// animation from the screen centre.
		if (gift.coinCount > 0) {
			RewardAnimator.putItem(UploadTag.forPay(pos, gift.productId), from, ItemData.ofCoin(gift.coinCount));
		}
		RewardAnimator.putItems(UploadTag.forPay(pos, gift.productId), GameUtil.screenCenter(), items);
		StartBoosterBox.blockUpdateThisTick();
	}

	/**
	 * Sets the offer count back to zero; play raises it again from there.
	 */
	public void resetTriggerCount() {
		triggerCount = 0;
	}

	@Override
	public void play(LevelSession session, RewardCounter counter) {
		// Each level played while the sale runs counts as one more offer.
		triggerCount++;
	}

	@Override
	protected BaseDialog createDialog(RenleTixEvent data) {
		return new TelleVoDialog(data);
	}

	@Override
	protected TelleVoMenuButton createButton(RenleTixEvent data) {
		return new TelleVoMenuButton(data);
	}
}
