/*
 * Runs in-app purchases on top of PurchaseManager. It registers a delivery callback for each store
 * item, shows a waiting dialog while a purchase runs, turns failures into result pages, and
 * records delivered order ids so no order is delivered twice. Callers use the static methods,
 * which all reach one instance held by ModuleManager. Products are only found in config after
 * registerAllDeliveries has run. A purchase that fails because billing is not ready, or with
 * AlreadyOwned, is parked in the pending fields, billing is started, and onPlatformReady retries
 * it once.
 */
package app.core;

import actions.CallAction;
import app.billing.PaymentPlatformHolder;
import app.billing.PurchaseConfig;
import app.billing.PurchaseManager;
import app.debug.DebugConfig;
import app.debug.Log;
import app.model.UploadTag;
import app.net.NetManager;
import app.pelrator.HighlightPressHandler;
import app.purchase.OrderVerifyCallback;
import app.purchase.PayCallback;
import app.purchase.PurchaseResultCallback;
import app.purchase.PurchaseResultHandler;
import app.purchase.RestoreCallback;
import app.store.StoreRegistry;
import app.ui.dialog.PayResultPage;
import app.ui2.PurchaseWaitingDialog;
import billing.BillingData;
import billing.BillingItem;
import billing.BillingResultCode;
import com.badlogic.gdx.utils.Disposable;
import exec.GameUtils;
import exec.TimeUtil;
import com.badlogic.gdx.Preferences;
import game.config.MessageStrings;
import game.manager.ModuleManager;
import game.manager.RegionInfo;
import game.util.GameUtil;
import game.util.ParseUtil;
import item2.ShopProduct;
import java.util.concurrent.TimeUnit;
import promotion.SellGiftManager;
import ui.shop.RestoreResultPage;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PaymentManager extends PurchaseManager implements RestoreCallback, Disposable {
	/**
	 * Order store keyed by order id. getPrefs loads it on first use, and registerDeliveries also
	 * sets it.
	 */
	Preferences                      prefs;
	/**
	 * Waiting dialog, created by the first ensureGameView. startPurchase, onPlatformReady and
	 * onPlatformError use it without a null check, so they rely on beforePurchase or beforeStart
	 * having run first.
	 */
	PurchaseWaitingDialog    gameView;
	/**
	 * Product id and callback of a purchase parked while billing starts. setPending sets them;
	 * clearPending empties them after a final result, a delivery notice or a logged failure.
	 */
	private String           pendingProductId;
	private PurchaseResultCallback pendingCallback;
	String                   statusText;

	/**
	 * Installs this manager as the config's handler and callback, so purchase results and restores
	 * come back to the overrides below.
	 */
	private PaymentManager() {
		super();
		config.setHandler(this);
		config.setCallback(this);
	}

	/**
	 * Two sources are registered: shop table rows under their description, and each ShopProduct
	 * under its sku. Each BillingItem carries in detail an OrderVerifyCallback, which onRestore
	 * later casts back and calls. loadProducts runs only after all products have been added.
	 */
	private void registerDeliveries() {
		prefs = StoreRegistry.getOrderStore();
		for (var shopItem : ShopManager.getShopItemList()) {
			var callback = new OrderVerifyCallback() {
				@Override
				public void onOrderVerified(BillingData receipt, PayCallback handler) {
					var success = ShopManager.deliverShopProduct(receipt);
					if (handler != null) {
						handler.onPayResult(receipt, success);
					}
				}
			};
			// A shop row with an empty description gets no product, so no purchase or restore can
			// find it.
			if (!GameUtil.isEmptyString(shopItem.description)) {
				var prod = new BillingItem(shopItem.description);
				prod.detail = callback;
				config.addProduct(prod);
			}
		}
		for (var product : ShopProduct.values()) {
			var prod = new BillingItem(product.sku);
			prod.detail = new OrderVerifyCallback() {
				@Override
				public void onOrderVerified(BillingData receipt, PayCallback handler) {
					// For these products, whether the order counts as paid is decided by canBuy,
					// and that result goes to the handler.
					var success = product.canBuy(receipt);
					if (handler != null) {
						handler.onPayResult(receipt, success);
					}
				}
			};
			config.addProduct(prod);
		}
		helper.loadProducts();
	}

	private boolean isOrderedId(String orderId) {
		return getPrefs().contains(orderId);
	}

	private void markOrderedId(String orderId) {
		// The stored value is the time of delivery. isOrderedId only checks whether the key
		// exists.
		getPrefs().putLong(orderId, GameUtils.nowMillis()).flush();
	}

	private void clearPending() {
		pendingProductId = null;
		pendingCallback = null;
	}

	public static PurchaseConfig getPaymentHelper() {
		return instance().config;
	}

	/**
	 * Walks back over trailing digits and parses them. For example, "pack12" stops at 'k' with end
	 * 3, and substring(4) gives 12. With no trailing digits, or with an empty sku, end never moves
	 * and the result is 0.
	 */
	public static int parseOrderSuffix(String sku) {
		var end = sku.length() - 1;
		for (var i = end; i >= 0; i--) {
			var ch = sku.charAt(i);
			if (ch < '0' || ch > '9') {
				break;
			}
			end--;
		}
		if (end < sku.length() - 1) {
			return ParseUtil.parseIntOr(sku.substring(end + 1), 0);
		}
		return 0;
	}

	private Preferences getPrefs() {
		if (prefs == null) {
			prefs = StoreRegistry.getOrderStore();
		}
		return prefs;
	}

	/**
	 * Same scan as parseOrderSuffix, with an empty sku returning 0 early. With no trailing digits,
	 * it hands parseIntOr the empty tail and its default 0.
	 */
	public static int parseTrailingNumber(String sku) {
		if (GameUtil.isEmptyString(sku)) {
			return 0;
		}
		var start = sku.length() - 1;
		for (var i = start; i >= 0; i--) {
			var ch = sku.charAt(i);
			if (ch < '0' || ch > '9') {
				break;
			}
			start--;
		}
		return ParseUtil.parseIntOr(sku.substring(start + 1), 0);
	}

	/**
	 * Lazily creates the single instance and registers it with ModuleManager, so every static
	 * method shares the same pending state and dialog.
	 */
	private static PaymentManager instance() {
		var manager = ModuleManager.get(PaymentManager.class);
		if (manager == null) {
			ModuleManager.addInstance2(PaymentManager.class, manager = new PaymentManager());
		}
		return manager;
	}

	public static void registerAllDeliveries() {
		instance().registerDeliveries();
	}

	public static boolean isOrdered(String orderId) {
		return instance().isOrderedId(orderId);
	}

	/**
	 * Uses the price text the store returned for the product when there is one. Otherwise it
	 * formats the cent amount, so 499 becomes "$4.99".
	 */
	public static CharSequence getPriceText(String productId, int priceCents) {
		var prod = instance().config.getProduct(productId);
		if (prod != null && !GameUtil.isEmptyString(prod.receipt)) {
			return prod.receipt;
		}
		return ParseUtil.formatEnglish("$%.2f", priceCents * 0.01f);
	}

	public static void startPurchase(String productId, PurchaseResultCallback callback) {
		Log.DEBUG(":PayM", "pay:", productId);
		// In debug mode no store is called: a mock receipt with the debug order id is reported as
		// a success at once. PurchaseHandler.notifyPurchase recognises that id.
		if (DebugConfig.active) {
			var mock = new BillingData(productId);
			mock.orderId = "DEBUG_TEST_ORDER";
			mock.token = "DEBUG_TEST_TOKEN";
			callback.onPurchaseResult(mock, true, BillingResultCode.Ok, null, null);
		} else {
			instance().beforePurchase();
			// The purchase runs as a 0.5 second delayed action on the waiting dialog.
			// hideWaitingDialog clears the dialog's actions, so hiding it before then also drops
			// the purchase.
			instance().gameView.addAction(Actions.delay(0.5f, new CallAction() {
				@Override
				public void invoke() {
					instance().purchase(productId, callback);
				}
			}));
		}
	}

	public static void markOrdered(String orderId) {
		instance().markOrderedId(orderId);
	}

	private void setPending(String productId, PurchaseResultCallback callback) {
		pendingProductId = productId;
		this.pendingCallback = callback;
	}

	public static void checkPendingPurchase() {
		instance().start();
	}

	public static void deliverOrder(PaymentPlatformHolder billing) {
		instance().helper.setPlatform(billing);
	}

	@Override
	protected String getUserId() {
		return UserManager.getPlayer().getId();
	}

	@Override
	protected void hideWaitingDialog() {
		if (gameView != null) {
			gameView.clearActions();
			gameView.hideModal();
			gameView.close(true);
		}
	}

	@Override
	protected boolean isNetworkReady() {
		return RegionInfo.isSupported();
	}

	@Override
	protected void dispatchPurchase(PurchaseResultCallback callback, BillingData receipt, boolean success, BillingResultCode code, String desc, PayCallback handler) {
		// An order id that was already delivered is reported as a failure
		if (success && isOrdered(receipt.orderId)) {
			// The caller gets a failure with the "Used OrderID!" message. The handler is told the
			// order succeeded, so the platform treats it as delivered.
			super.dispatchPurchase(callback, receipt, false, code, "Used OrderID!", null);
			if (handler != null) {
				handler.onPayResult(receipt, true);
			}
			clearPending();
			return;
		}
		hideWaitingDialog();
		if (!success) {
			Log.DEBUG(":PayM", "PurchaseFaild B[", receipt, "] S[", code, "] M{", desc, "}");
			switch (code) {
				// These codes all show the no-account page. Like every failure that is not
				// retried, the code then falls through to clearPending and the caller's callback.
				case BillingError, CurrentInBilling, ConfirmFailed -> {
					var notice = new PayResultPage();
					notice.showNoAccount();
					notice.showNow();
				}
				case IAPNotReady -> {
					// The first IAPNotReady for a callback parks the purchase and starts billing,
					// and the caller hears nothing yet. If the retry from onPlatformReady fails
					// the same way, the callback is already pending, so the no-wifi page is shown
					// and the failure is reported.
					if (pendingCallback == callback) {
						var notice = new PayResultPage();
						notice.showNoWifi();
						notice.showNow();
					} else {
						setPending(receipt.sku, callback);
						start();
						return;
					}
				}
				case NetWorkFailed -> {
					var notice = new PayResultPage();
					notice.showNoWifi();
					notice.showNow();
				}
				case AlreadyOwned -> {
					// AlreadyOwned follows the same park-once-then-report rule as IAPNotReady.
					if (pendingCallback == callback) {
						var notice = new PayResultPage();
						notice.showNoWifi();
						notice.showNow();
					} else {
						setPending(receipt.sku, callback);
						start();
						return;
					}
				}
				case UserCancelled -> {
					var notice = new PayResultPage();
					notice.showCancelled();
					notice.showNow();
				}
			}
		} else {
			// The sku's trailing number is sent with the order. For example, "coins3" is reported
			// with 3, along with the current level.
			var tag = parseOrderSuffix(receipt.sku);
			UploadTag.reportOrder(receipt.orderId, receipt.sku, tag, LevelManager.getCurrentLevelValue());
		}
		clearPending();
		// Every branch that does not return early ends here, so the caller hears the result
		// exactly once per dispatch.
		callback.onPurchaseResult(receipt, success, code, desc, handler);
	}

	@Override
	public void setStatusText(String message) {
		statusText = message;
		Log.DEBUG(":PayM", message);
	}

	@Override
	public void dispose() {

	}

	@Override
	public void onRestore(BillingData receipt, PayCallback handler) {
		Log.DEBUG(":PayM", "DoDelive[" + receipt.sku + "]");
		if (isOrdered(receipt.orderId)) {
			if (handler != null) {
				handler.onPayResult(receipt, true);
			}
			Log.DEBUG(":PayM", "DoDelive >> ordered order [" + receipt.sku + "]");
			return;
		}
		var dlg = SellGiftManager.getInstance().getCurrentGift();
		if (dlg != null && dlg.isActive()) {
			for (var conf : dlg.getConfigs()) {
				// Only a gift that exists and is active is checked, and its configs are compared
				// by tsku against the receipt's sku.
				if (conf.tsku.equals(receipt.sku)) {
					SellGiftManager.deliverGift(receipt);
					if (handler != null) {
						handler.onPayResult(receipt, true);
					}
					Log.DEBUG(":PayM", "DoDelive >> iosSell [" + receipt.sku + "]");
					return;
				}
			}
		}
		// Products are matched by productId. A matching product without a detail does not stop the
		// loop.
		for (var prod : config.getProducts().values()) {
			if (prod.productId.equals(receipt.sku)) {
				if (prod.detail != null) {
					var detail = (OrderVerifyCallback) prod.detail;
					detail.onOrderVerified(receipt, handler);
					Log.DEBUG(":PayM", "DoDelive >> pd working [" + receipt.sku + "]");
					return;
				}
			}
		}
		Log.DEBUG(":PayM", "No Delive Set for[" + receipt + "]");
		if (handler != null) {
			handler.onPayResult(receipt, false);
		}
	}

	/**
	 * Reuses the one dialog. Clearing its actions removes a timeout or delayed purchase left from
	 * an earlier run, and the close button is hidden until the timeout shows it.
	 */
	protected void ensureGameView() {
		if (gameView == null) {
			gameView = new PurchaseWaitingDialog();
		}
		gameView.clearActions();
		gameView.getCloseButton().setVisible(false);
		gameView.showNow();
		gameView.ensureModalGroup();
	}

	@Override
	protected void beforePurchase() {
		if (gameView != null) {
			// A visible dialog that still has actions means a purchase is already waiting, so the
			// dialog and its timeout are left as they are.
			if (gameView.isVisible() && gameView.hasActions()) {
				return;
			}
		}
		ensureGameView();
		gameView.getWaitingBox().setVisible(true);
		gameView.getLabel().setVisible(false);
		// After 30 seconds without a result, offer the close button and a timeout message
		gameView.addAction(new Action() {
			// The deadline is fixed when the action is created. Returning true after it removes
			// the action, so the timeout UI is applied only once.
			final long deadline = TimeUtil.currentMillis() + TimeUnit.SECONDS.toMillis(30);
			@Override
			public boolean act(float delta) {
				if (TimeUtil.currentMillis() >= deadline) {
					gameView.getCloseButton().setVisible(true);
					gameView.getWaitingBox().setVisible(false);
					gameView.getLabel().setVisible(true);
					gameView.getLabel().setText(MessageStrings.purchaseTimeout);
					gameView.hideModal();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void beforeStart() {
		ensureGameView();
		gameView.getLabel().setText(MessageStrings.pleaseWait);
		gameView.getWaitingBox().setVisible(true);
		gameView.getLabel().setVisible(false);
	}

	@Override
	protected void onPlatformReady(boolean success, String status, String detail) {
		// A parked purchase takes priority. The dialog is hidden and the purchase is started again
		// with the same callback, which lets dispatchPurchase tell the retry apart.
		if (pendingProductId != null && pendingCallback != null) {
			hideWaitingDialog();
			startPurchase(pendingProductId, pendingCallback);
			return;
		}
		var label = gameView.getLabel();
		label.setText(label.getText() + "\n\t" + status + "\n" + detail);
		// The dialog's z-index is saved before it closes, so the restore result page can take its
		// place in the draw order.
		var oldOrder = gameView.getZIndex();
		gameView.getCloseButton().setVisible(true);
		gameView.hideModal();
		gameView.close(true);
		var page = new RestoreResultPage();
		page.showResult(success);
		GameUtil.enableActor(page.getLbView());
		// Tapping the result page's label closes the page and reopens the dialog with its
		// accumulated status text showing.
		page.getLbView().addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor src) {
				page.close(true);
				gameView.showNow();
				gameView.hideModal();
				gameView.getWaitingBox().setVisible(false);
				gameView.getLabel().setVisible(true);
			}
		});
		page.showNow();
		page.setZIndex(oldOrder);
	}

	@Override
	protected void onPlatformError(boolean success, String status, String detail) {
		// Only appends the status and detail to the dialog's text; the dialog stays as it is.
		var label = gameView.getLabel();
		label.setText(label.getText() + "\n\t" + status + "\n" + detail);
	}

	public static abstract class PurchaseHandler extends PurchaseResultHandler {
		// The UI classes deliver a paid order's goods under one of four names (verify, onResult,
		// onPurchase, onPurchased: the method's names in different versions of the code), so each
		// passes on to the next and a subclass overrides whichever it uses. The result is whether
		// the goods were delivered; with none overridden nothing is delivered.
		@Override
		public boolean verify(BillingData receipt) {
			return onResult(receipt);
		}

		public boolean onResult(BillingData receipt) {
			return onPurchase(receipt);
		}

		public boolean onPurchase(BillingData receipt) {
			return onPurchased(receipt);
		}

		public boolean onPurchased(BillingData receipt) {
			Log.DEBUG(":PayM", "No delivery for[", receipt, "]");
			return false;
		}

		@Override
		public boolean notifyPurchase(BillingData receipt, PayCallback callback) {
			if (DebugConfig.active && receipt.orderId.startsWith("DEBUG_TEST_ORDER")) {
				verify(receipt);
				return true;
			}
			var app = instance();
			app.clearPending();
			if (isOrdered(receipt.orderId)) {
				if (callback != null) {
					callback.onPayResult(receipt, true);
				}
				return true;
			}
			var success = super.notifyPurchase(receipt, callback);
			if (success) {
				markOrdered(receipt.orderId);
				NetManager.reportOrderDone(receipt.orderId, receipt.token, receipt.sku);
			}
			return success;
		}

		@Override
		public void logFailure(BillingData receipt, BillingResultCode code, String desc) {
			super.logFailure(receipt, code, desc);
			instance().clearPending();
		}
	}
}
