/*
 * Drives real purchase flows through PaymentManager inside a running game hosted by
 * AndroidLauncher, and checks what each flow leaves behind: handler results, deliveries, the
 * finished-order preferences, analytics events and the dialog shown. Each test starts a fresh
 * launcher and game in start(), registers every delivery and lets the store connect, then drives
 * frames with run() so the platform thread, the main looper and the stage dialogs all progress.
 * BillingClient's queue decides the outcome: a purchase of an id queued with queuePaidPurchase is
 * paid, any other is cancelled. Later tests go through the game's own buttons (shop card,
 * remove-ads dialog, sale pack) instead of calling startPurchase directly.
 */
package game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import activity.ActivityInfo;
import activity2.ActivityManager;
import app.core.AdManager;
import app.core.PaymentManager;
import app.core.ShopManager;
import app.core.UserManager;
import app.sellpage.GiftBoxItem;
import app.purchase.PayCallback;
import app.scene.ScreenManager;
import app.ui.dialog.PayResultPage;
import billing.BillingData;
import billing.BillingResultCode;
import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.google.gson.JsonParser;
import core.App;
import exec.WalletUtils;
import item.ExchangeConfig;
import item2.AdType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import noads.NoAdsDialog;
import promotion.SellGiftManager;
import sell.SellGiftPopup;
import testutil.AndroidGdx;
import testutil.Player;
import testutil.ShadowAndroidApplication;
import ui.layer.BaseDialog;
import ui.shop.RestoreResultPage;
import ui.shop.ShopCoinBox;

/**
 * Purchases and restore through PaymentManager, the facade the game calls, over the Google Play platform
 * AndroidLauncher hands it, in the game's own stage with its waiting and result dialogs; then the buy buttons
 * of a shop coin card, the remove-ads dialog and a sale's pack. The Play Billing stand-in refuses every
 * purchase (the user cancels) unless the test queues it as paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidApplication.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GooglePlayBillingTest {
    /** A coin pack from the shop's table. */
    static final String SKU = "coin_s";

    /** What a shop coin card (ui.shop.ShopCoinBox) hands to startPurchase, counting what it delivers. */
    static class ShopPurchase extends PaymentManager.PurchaseHandler {
        /**
         * Looked up once per handler from ShopManager's product table; onResult hands this same
         * entry to the shop's coin delivery.
         */
        final ExchangeConfig item = ShopManager.getShopItemsByProductId().get(SKU);
        final List<String> results = new ArrayList<>();
        final List<String> delivered = new ArrayList<>();
        /**
         * Set from every purchase result, even a refused one, so a test can follow an order it
         * never delivered.
         */
        String orderId;
        /** False when the game goes away before it hands the goods over. */
        boolean canDeliver = true;

        @Override
        public boolean onResult(BillingData billing) {
            // Returning false reports the goods as not handed over, and the order id is not added
            // to delivered; restoreDeliversAPaidPurchaseThatWasNotDelivered relies on this to
            // leave IAP_FINISHBILL.sv empty after a paid purchase.
            if (!canDeliver) return false;
            delivered.add(billing.orderId);
            // Delivery goes through ShopManager's own coin delivery, so its boolean becomes this
            // handler's answer.
            return ShopManager.deliverShopItemWithCoin(null, item, billing);
        }

        @Override
        public void onPurchaseResult(BillingData data, boolean success, BillingResultCode code, String msg, PayCallback pay) {
            // Records "success code" as one string, e.g. "false UserCancelled" for a refused buy
            // or "true Ok" for a paid one, which is exactly what the tests compare.
            results.add(success + " " + code);
            orderId = data.orderId;
            // Passes on to PaymentManager's own handling, so the overrides above only observe the
            // result.
            super.onPurchaseResult(data, success, code, msg, pay);
        }
    }

    AndroidLauncher launcher;
    App game;

    @Before
    public void start() throws Exception {
        // Cleared before the launcher exists, so a paid purchase queued by an earlier test can't
        // be consumed by this one.
        BillingClient.resetStandIn();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
        // The shadow exposes the listener libGDX was given, which is the game's App; the helper
        // starts it and returns it for dispose() in stop().
        game = AndroidGdx.startGame((App) ((ShadowAndroidApplication) Shadow.extract(launcher)).listener);
        // As the loading screen does: every product's delivery, then the store connects and lists them.
        PaymentManager.registerAllDeliveries();
        // Half a second of frames lets the store connection finish before any test buys.
        run(0.5f);
    }

    @After
    public void stop() {
        game.dispose();
    }

    /** The platform connects on its own thread; the stand-in answers on the main looper, the dialogs act on the stage. */
    static void run(float seconds) throws InterruptedException {
        // Steps of 1/30 s, so run(1.5f) plays about 45 frames; the 5 ms sleep before each frame
        // gives the platform's own thread time to answer.
        for (float t = 0; t < seconds; t += 1 / 30f) {
            Thread.sleep(5);
            AndroidGdx.act(1 / 30f);
        }
    }

    /** Presses a button of the game's own card or dialog, as a tap that passes the press checks does. */
    private static void tap(Group owner, String button) throws InterruptedException {
        // The 1.5 s that follow cover the purchase round trip and the dialogs it opens.
        Player.press(owner.findActor(button));
        run(1.5f);
    }

    private static ShopPurchase buy(ShopPurchase purchase) throws InterruptedException {
        // Always buys SKU; the handler is returned so a test can build, configure and buy in one
        // expression.
        PaymentManager.startPurchase(SKU, purchase);
        run(1.5f);
        return purchase;
    }

    private static void restore() throws InterruptedException {
        // The restore entry point; a second of frames lets its answers and the restore result page
        // arrive.
        PaymentManager.checkPendingPurchase();
        run(1f);
    }

    private Map<String, ?> store(String name) {
        // All entries of the app's private preferences file of that name; the tests read
        // IAP_FINISHBILL.sv's keys as the ids of finished orders.
        return launcher.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
    }

    private List<String> orderEvents(String orderId) {
        List<String> found = new ArrayList<>();
        // The analytics instance for the game's app id and server; an order's report count is the
        // number of tracked event strings that contain its id.
        for (String event : ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(launcher, PublisherIds.TD_APP_ID,
                PublisherIds.TD_SERVER_URL)).getTrackedEvents()) {
            if (event.contains(orderId)) found.add(event);
        }
        return found;
    }

    /** The open dialog of that class on the top screen, or null. */
    private static <T extends BaseDialog> T shown(Class<T> type) {
        for (BaseDialog dialog : ScreenManager.getTopScreen().getOpenDialogs()) {
            // A dialog that is open but hidden doesn't count; the first visible one of the class
            // wins.
            if (type.isInstance(dialog) && dialog.isVisible()) return type.cast(dialog);
        }
        return null;
    }

    @Test
    public void unpaidPurchaseIsRefused() throws Exception {
        ShopPurchase purchase = buy(new ShopPurchase());

        // One result only: an unqueued purchase ends as cancelled by the user.
        assertEquals(List.of("false UserCancelled"), purchase.results);
        assertTrue(purchase.delivered.isEmpty());
        assertNotNull("no cancel notice", shown(PayResultPage.class));
        // A refused order leaves nothing in the finished-order file.
        assertTrue(store("IAP_FINISHBILL.sv").isEmpty());
    }

    @Test
    public void paidPurchaseIsDeliveredConsumedAndRecordedOnce() throws Exception {
        BillingClient.queuePaidPurchase(SKU);
        ShopPurchase purchase = buy(new ShopPurchase());

        assertEquals(List.of("true Ok"), purchase.results);
        assertEquals(1, purchase.delivered.size());
        String orderId = purchase.delivered.get(0);
        // The order is known to PaymentManager, stored once in the finished-order file, and
        // nothing is left in IAP_CBILLING.sv.
        assertTrue(PaymentManager.isOrdered(orderId));
        assertEquals(List.of(orderId), new ArrayList<>(store("IAP_FINISHBILL.sv").keySet()));
        assertTrue(store("IAP_CBILLING.sv").isEmpty());
        // Kept to show that the restore below adds no report for this order.
        int reported = orderEvents(orderId).size();
        assertTrue("order not reported", reported > 0);

        // Consumed: a restore finds nothing left to deliver.
        restore();
        // The restore neither calls this handler again nor reports the order a second time.
        assertEquals(1, purchase.delivered.size());
        assertEquals(reported, orderEvents(orderId).size());
        assertNotNull("no restore result", shown(RestoreResultPage.class));
    }

    @Test
    public void restoreDeliversAPaidPurchaseThatWasNotDelivered() throws Exception {
        BillingClient.queuePaidPurchase(SKU);
        ShopPurchase purchase = new ShopPurchase();
        // Paid but not delivered: onResult refuses, so the order stays unfinished.
        purchase.canDeliver = false;
        buy(purchase);
        String orderId = purchase.orderId;
        // Nothing is finished yet; the events counted here are the baseline for the restore's
        // report.
        assertTrue(store("IAP_FINISHBILL.sv").isEmpty());
        int reported = orderEvents(orderId).size();

        // Settings' restore: the shop's own delivery for the product hands the goods over and reports the order.
        restore();
        // The restore records exactly this order as finished and adds one report for it.
        assertEquals(List.of(orderId), new ArrayList<>(store("IAP_FINISHBILL.sv").keySet()));
        assertEquals(reported + 1, orderEvents(orderId).size());
        assertNotNull("no restore result", shown(RestoreResultPage.class));

        // A second restore has nothing left.
        restore();
        // A second restore adds no report and no second finished entry.
        assertEquals(reported + 1, orderEvents(orderId).size());
        assertEquals(1, store("IAP_FINISHBILL.sv").size());
    }

    @Test
    public void paidShopCoinCardAddsItsCoins() throws Exception {
        // The same table entry the card is built from, so the expected gain can be read from it.
        ExchangeConfig item = ShopManager.getShopItemsByProductId().get(SKU);
        int coins = WalletUtils.getCoins();
        BillingClient.queuePaidPurchase(SKU);

        tap(new ShopCoinBox(item), "btnBuyBox");
        // The wallet grows by the entry's endTime field, which the shop card's delivery adds as
        // coins.
        assertEquals(coins + item.endTime, WalletUtils.getCoins());
    }

    @Test
    public void removeAdsPurchaseTurnsTheInterstitialsOff() throws Exception {
        AdManager.preloadAds();
        // Polls up to 50 times at 0.1 s, about 5 s of frames, for an interstitial to load.
        for (int i = 0; i < 50 && !AdManager.isInterstitialLoaded(); i++) run(0.1f);
        assertTrue("interstitial did not load", AdManager.isInterstitialLoaded());
        // Queued under the id the remove-ads dialog's button buys, so that tap is paid.
        BillingClient.queuePaidPurchase("zrm_rmads_199");

        NoAdsDialog dialog = new NoAdsDialog();
        dialog.showNow();
        tap(dialog, "btnBuy");
        // The paid purchase marks the player as a paid user.
        assertTrue(UserManager.getPlayer().isPaidUser());
        // After a level the game asks with level 0, which shows to every player who hasn't paid.
        List<Boolean> shown = new ArrayList<>();
        // The callback receives whether an ad showed; a single false means the request was turned
        // down.
        AdManager.showWinAd(0, shown::add);
        assertEquals(List.of(false), shown);
        // The interstitial is still loaded, so the refusal came from the paid flag and not from a
        // missing ad.
        assertTrue(AdManager.isInterstitialLoaded());
    }

    @Test
    public void salePackIsDeliveredOnlyOncePaid() throws Exception {
        // The gift-pack sale as the server serves it (/game 1), running from an hour ago for a day.
        long now = System.currentTimeMillis();
        // The sale runs from now minus 3,600,000 ms (one hour) to now plus 86,400,000 ms (one
        // day); its Base line names the product id queued later and the 2500 coins the wallet
        // gains.
        ActivityManager.updateNetActivities(1, Array.with(ActivityInfo.fromJson(JsonParser.parseString(
                "{activeType:17,activeId:170001,startTime:" + (now - 3600000) + ",endTime:" + (now + 86400000)
                        + ",dataVer:1,data:'\"Base\":\"1,Small Pack,zrm_ssell_499,499,2500,I7_2\"'}").getAsJsonObject())));
        // The refresh must follow the activity update so the current gift is this sale.
        SellGiftManager.getInstance().refresh();
        SellGiftPopup sale = SellGiftManager.getInstance().getCurrentGift();
        // The pack for the sale's first config, as the sale page would build it.
        GiftBoxItem pack = new GiftBoxItem(sale, sale.getConfigs()[0]);
        int coins = WalletUtils.getCoins();
        int props = AdType.IGProp1.getCount();

        // Nothing is queued yet, so this tap is refused.
        tap(pack, "btnBuy");
        // The refused tap changes neither coins nor props, and the sale's item 1 is not bought.
        assertEquals(coins, WalletUtils.getCoins());
        assertEquals(props, AdType.IGProp1.getCount());
        assertFalse(sale.isBought(1));

        BillingClient.queuePaidPurchase("zrm_ssell_499");
        tap(pack, "btnBuy");
        // The paid tap adds the pack's 2500 coins and two IGProp1, and marks item 1 bought.
        assertEquals(coins + 2500, WalletUtils.getCoins());
        assertEquals(props + 2, AdType.IGProp1.getCount());
        assertTrue(sale.isBought(1));
    }
}
