/*
 * Loads the shop and item-purchase tables once, when the single instance is first created, and
 * delivers paid shop orders. The shop table rows are kept three ways: by product id (the
 * description column), by id, and in file order. PaymentManager matches receipts against these
 * rows by sku. Delivery shows reward animations, credits the wallet, and for cash items counts
 * purchases in the data store under the row id.
 */
package app.core;

import app.debug.Log;
import app.model.UploadTag;
import app.prefs2.IntKeyedPreference;
import app.scene.ScreenManager;
import app.mimedex.RemoveAdsGiftBox;
import app.mimedex.StartBoosterBox;
import app.store.StoreRegistry;
import billing.BillingData;
import callback.ArrayCallback;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import exec.RewardAnimator;
import exec.WalletUtils;
import game.manager.ModuleManager;
import game.manager.ResourceManager;
import game.util.ArgArrays;
import game.util.GameUtil;
import game.util.PlatformUtil;
import game.util.TableReader;
import item.ExchangeConfig;
import item.ItemBuyConfig;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import ui.shop.ShopCoinBox;
import ui.shop.ShopGiftBox;

public class ShopManager implements Disposable {
	/**
	 * Eight minutes in milliseconds.
	 */
	public static final long     RESET_INTERVAL_MS = TimeUnit.MINUTES.toMillis(8);

	Map<item2.AdType, ItemBuyConfig> propItems = new HashMap<>();
	Map<String, ExchangeConfig>      shopItemsByProductId = new HashMap<>();
	Map<Integer, ExchangeConfig>     shopItemsById = new HashMap<>();
	Array<ExchangeConfig>       shopItemList  = new Array<>();

	/**
	 * Per-item purchase counts, keyed by the shop row id through the "SGBuyC_%s" pattern.
	 */
	IntKeyedPreference                 buyCountPrefs = new IntKeyedPreference("SGBuyC_%s", StoreRegistry.getDataStore());

	private ShopManager() {
		loadPropSet();
		loadShopSet();
	}

	public static ItemBuyConfig getPropItem(item2.AdType type) {
		return instance().propItems.get(type);
	}

	/**
	 * Each row holds item id, coin amount, price value, price text and info. A row is only stored
	 * when the first three are at least 1 and the item id maps to an AdType. Other rows are logged
	 * as errors and skipped.
	 */
	private void loadPropSet() {
		TableReader.readTableLines(ResourceManager.getAsset("config/propSet.txt"), true, new ArrayCallback() {
			@Override
			public void onEvent(String line, String[] args, int index) {
				var itemId = ArgArrays.getInt(args, 0, 0);
				var coinAmount = ArgArrays.getInt(args, 1, 0);
				var priceValue = ArgArrays.getInt(args, 2, 0);
				var price = ArgArrays.getString(args, 3);
				var info = ArgArrays.getString(args, 4);
				var type = item2.AdType.fromId(itemId);
				if (itemId < 1 || coinAmount < 1 || priceValue < 1 || type == null) {
					Log.ERROR(":ShopM", "道具购买配置存在错误数据! line[", index, "][", line, "]");
				} else {
					var item = new ItemBuyConfig(itemId, coinAmount, priceValue, price, info);
					Log.DEBUG(":ShopM", "载入道具[", type, "]配置:", item);
					propItems.put(type, item);
				}
			}
		});
	}

	/**
	 * Rows are stored without validation. Two rows with the same description or id leave the later
	 * one in that map, but both stay in the list. Columns 9 to 11 are parsed with "," between
	 * items and "_" inside an item.
	 */
	private void loadShopSet() {
		TableReader.readTableLines(ResourceManager.getAsset("config/shopSet.txt"), true, new ArrayCallback() {
			@Override
			public void onEvent(String line, String[] args, int index) {
				var id = ArgArrays.getInt(args, 0, 0);
				var enabled = ArgArrays.getBool(args, 1);
				var example = ArgArrays.getString(args, 2);
				var value = ArgArrays.getInt(args, 3, 0);
				var description = ArgArrays.getString(args, 4);
				var limited = ArgArrays.getBool(args, 5);
				var paid = ArgArrays.getBool(args, 6);
				var endTime = ArgArrays.getInt(args, 7, 0);
				var updateTime = ArgArrays.getInt(args, 8, 0);
				var rewardA = ItemDatas.parse(ArgArrays.getString(args, 9), ",", "_");
				var rewardB = ItemDatas.parse(ArgArrays.getString(args, 10), ",", "_");
				var rewardC = ItemDatas.parse(ArgArrays.getString(args, 11), ",", "_");
				var limit = ArgArrays.getInt(args, 12, 0);
				var cfg = new ExchangeConfig(id, enabled, example, value, description, limited, paid, endTime, updateTime, rewardA, rewardB, rewardC, limit);
				shopItemsByProductId.put(description, cfg);
				shopItemsById.put(id, cfg);
				shopItemList.add(cfg);
			}
		});
	}

	public static ExchangeConfig getShopItem(int sgId) {
		return instance().shopItemsById.get(sgId);
	}

	/**
	 * The first row whose description equals the receipt's sku decides the delivery: enabled rows
	 * go through the cash path, other rows through the coin path. If no row matches, the result is
	 * false and nothing is credited.
	 */
	public static boolean deliverShopProduct(BillingData receipt) {
		for (var shopItem : ShopManager.getShopItemList()) {
			if (shopItem != null &&
						shopItem.description != null &&
							shopItem.description.equals(receipt.sku)) {
				if (shopItem.enabled) {
					return deliverShopItemWithCash(null, shopItem, receipt);
				}
				return deliverShopItemWithCoin(null, shopItem, receipt);
			}
		}
		return false;
	}

	public static Map<String, ExchangeConfig> getShopItemsByProductId() {
		return instance().shopItemsByProductId;
	}

	/**
	 * With no config given, it finds one by sku the same way as deliverShopProduct. The wallet is
	 * credited with the row's value. The coin animation uses the row's endTime and starts from the
	 * box icon, or from the screen centre when there is no box.
	 */
	public static boolean deliverShopItemWithCoin(ShopCoinBox box, ExchangeConfig sgConf, BillingData receipt) {
		if (sgConf == null) {
			for (var shopItem : ShopManager.getShopItemList()) {
				if (shopItem != null &&
							shopItem.description != null &&
							shopItem.description.equals(receipt.sku)) {
					sgConf = shopItem;
					break;
				}
			}
			if (sgConf == null) {
				return false;
			}
		}
		var pt = GameUtil.screenCenter();
		if (box != null) {
			pt.set(box.getIconPosition());
		}
		WalletUtils.creditWallet(receipt.orderId, receipt.sku, sgConf.value);
		RewardAnimator.showReward(UploadTag.forPay("Shop", sgConf.description), pt, ItemData.ofCoin(sgConf.endTime));
		return true;
	}

	/**
	 * Animates coins from the icon, and the merged rewards of all three reward columns from the
	 * box top; both start from the screen centre when there is no box. It then records the
	 * purchase, lets the box claim, blocks the booster update for this tick, and credits the
	 * wallet with the row's value.
	 */
	public static boolean deliverShopItemWithCash(ShopGiftBox box, ExchangeConfig sgConf, BillingData receipt) {
		if (sgConf == null) {
			for (var shopItem : ShopManager.getShopItemList()) {
				if (shopItem != null &&
						shopItem.description != null &&
						shopItem.description.equals(receipt.sku)) {
					sgConf = shopItem;
					break;
				}
			}
			if (sgConf == null) {
				return false;
			}
		}
		var cp = GameUtil.screenCenter();
		var tp = GameUtil.screenCenter();
		if (box != null) {
			cp.set(box.getIconPosition());
			tp.set(box.getTopPosition());
		}
		RewardAnimator.showReward(UploadTag.forPay("Shop", sgConf.description), cp, ItemData.ofCoin(sgConf.endTime));
		var sell = new ItemDatas();
		if (sgConf.rewardA != null) {
			sell.mergeAll(sgConf.rewardA);
		}
		if (sgConf.rewardB != null) {
			sell.mergeAll(sgConf.rewardB);
		}
		if (sgConf.rewardC != null) {
			sell.mergeAll(sgConf.rewardC);
		}
		RewardAnimator.showRewards(UploadTag.forPay("Shop", sgConf.description), tp, sell);
		recordPurchase(sgConf);
		if (box != null) {
			box.tryClaim();
		}
		StartBoosterBox.blockUpdateThisTick();
		WalletUtils.creditWallet(receipt.orderId, receipt.sku, sgConf.value);
		return true;
	}

	public static Array<ExchangeConfig> getShopItemList() {
		return instance().shopItemList;
	}

	/**
	 * Reads the stored count and writes it back one higher. For example, 2 becomes 3, and the
	 * value is flushed at once.
	 */
	public static void recordPurchase(ExchangeConfig sg) {
		var curr = getPurchaseCount(sg);
		instance().buyCountPrefs.putInt(sg.id, curr + 1).flush();
	}

	/**
	 * The id argument is used as the amount credited to the wallet. The 1000-coin fly animation
	 * from the stage centre is skipped on iOS.
	 */
	public static boolean deliverTimedItem(RemoveAdsGiftBox box, BillingData receipt, int id) {
		if (box != null) {
			box.remove();
		}
		if (!PlatformUtil.isIOS()) {
			var top = ScreenManager.getTopScreen();
			RewardAnimator.showCoinFly(1000, top.getStageWidth() * 0.5f, top.getStageHeight() * 0.5f);
		}
		WalletUtils.creditWallet(receipt.orderId, receipt.sku, id);
		return true;
	}

	public static int getPurchaseCount(ExchangeConfig sg) {
		return instance().buyCountPrefs.getIntOrDefault(sg.id, 0);
	}

	private static ShopManager instance() {
		var manager = ModuleManager.get(ShopManager.class);
		if (manager == null) {
			ModuleManager.addInstance2(ShopManager.class, manager = new ShopManager());
		}
		return manager;
	}

	public static boolean isSoldOut(ExchangeConfig sg) {
		// A sortOrder of 1 or more is the purchase limit. For example, a limit of 3 with 3
		// purchases counts as sold out, and a sortOrder of 0 never does.
		if (sg != null && sg.sortOrder >= 1) {
			return getPurchaseCount(sg) >= sg.sortOrder;
		}
		return false;
	}

	@Override
	public void dispose() {

	}
}
