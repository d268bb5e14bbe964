package game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import app.billing.PaymentPlatformHolder;
import app.billing.PurchaseManager;
import app.purchase.PayCallback;
import app.purchase.PurchaseResultHandler;
import app.purchase.RestoreCallback;
import billing.BillingData;
import billing.BillingItem;
import billing.BillingResultCode;
import billing2.GooglePurchasePlatform;
import com.android.billingclient.api.BillingClient;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testutil.AndroidGdx;

/**
 * Purchases and restore through the game's billing core (app.billing.PurchaseManager, which PaymentManager
 * extends) over the Google Play platform the launcher hands to PaymentManager.deliverOrder. The Play Billing
 * stand-in refuses every purchase (the user cancels) unless the test queues it as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest {
    static final String SKU = "zrm_rmads_199";

    /** The game side without its dialogs: what PaymentManager's hooks and restore delivery do, minus the UI. */
    static class Shop extends PurchaseManager implements RestoreCallback {
        final List<String> delivered = new ArrayList<>();
        final List<String> restoreEnds = new ArrayList<>();
        boolean canDeliver = true;

        Shop() {
            config.setHandler(this);
            config.addProduct(new BillingItem(SKU));
        }

        boolean deliver(BillingData data) {
            if (canDeliver) delivered.add(data.sku + " " + data.orderId);
            return canDeliver;
        }

        void connect(PaymentPlatformHolder platform) {
            helper.setPlatform(platform);
            helper.loadProducts();
        }

        @Override public void onRestore(BillingData data, PayCallback pay) { pay.onPayResult(data, deliver(data)); }
        @Override protected void beforePurchase() {}
        @Override protected void beforeStart() {}
        @Override protected void hideWaitingDialog() {}
        @Override protected boolean isNetworkReady() { return true; }
        @Override protected String getUserId() { return "1001"; }
        @Override protected void onPlatformReady(boolean ok, String title, String message) { restoreEnds.add(ok + " " + title); }
        @Override protected void onPlatformError(boolean ok, String title, String message) {}
        @Override public void setStatusText(String message) {}
    }

    static class Result extends PurchaseResultHandler {
        final Shop shop;
        final List<String> results = new ArrayList<>();

        Result(Shop shop) { this.shop = shop; }

        @Override
        public void onPurchaseResult(BillingData data, boolean success, BillingResultCode code, String msg, PayCallback pay) {
            results.add(success + " " + code);
            super.onPurchaseResult(data, success, code, msg, pay);
        }

        @Override public boolean verify(BillingData data) { return shop.deliver(data); }
    }

    Activity activity;
    Shop shop;

    @Before
    public void start() throws Exception {
        BillingClient.resetStandIn();
        AndroidGdx.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shop = new Shop();
        shop.connect(new PaymentPlatformHolder(new GooglePurchasePlatform(activity)));
        settle();
    }

    /** The platform connects on its own thread; the stand-in and the game answer on the main looper. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(5);
            AndroidGdx.idle();
        }
    }

    private Result buy() throws InterruptedException {
        Result result = new Result(shop);
        shop.purchase(SKU, result);
        settle();
        return result;
    }

    private Map<String, ?> store(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
    }

    @Test
    public void unpaidPurchaseIsRefused() throws Exception {
        Result result = buy();

        assertEquals(List.of("false UserCancelled"), result.results);
        assertTrue(shop.delivered.isEmpty());
        assertTrue(store("IAP_FINISHBILL.sv").isEmpty());
    }

    @Test
    public void paidPurchaseIsDeliveredConsumedAndRecordedOnce() throws Exception {
        BillingClient.queuePaidPurchase(SKU);
        Result result = buy();

        assertEquals(List.of("true Ok"), result.results);
        assertEquals(1, shop.delivered.size());
        String orderId = shop.delivered.get(0).split(" ")[1];
        assertEquals(List.of(orderId), new ArrayList<>(store("IAP_FINISHBILL.sv").keySet()));
        assertEquals(List.of(orderId), new ArrayList<>(store("IAP_SENDORDER.sv").keySet()));
        assertTrue(store("IAP_CBILLING.sv").isEmpty());

        // Consumed: a restore finds nothing left to deliver.
        shop.start();
        settle();
        assertEquals(1, shop.delivered.size());
        assertTrue(shop.restoreEnds.toString(), shop.restoreEnds.contains("true END"));
    }

    @Test
    public void restoreDeliversAPaidPurchaseThatWasNotDelivered() throws Exception {
        BillingClient.queuePaidPurchase(SKU);
        shop.canDeliver = false;
        buy();
        assertTrue(shop.delivered.isEmpty());
        assertTrue(store("IAP_FINISHBILL.sv").isEmpty());

        shop.canDeliver = true;
        shop.start();
        settle();

        assertEquals(1, shop.delivered.size());
        assertEquals(1, store("IAP_FINISHBILL.sv").size());
        assertTrue(shop.restoreEnds.toString(), shop.restoreEnds.contains("true END"));
        // A second restore has nothing left.
        shop.start();
        settle();
        assertEquals(1, shop.delivered.size());
    }

    @Test
    public void secondPaidPurchaseIsASeparateOrder() throws Exception {
        BillingClient.queuePaidPurchase(SKU);
        buy();
        BillingClient.queuePaidPurchase(SKU);
        buy();

        assertEquals(2, shop.delivered.size());
        assertFalse(shop.delivered.get(0).equals(shop.delivered.get(1)));
        assertEquals(2, store("IAP_FINISHBILL.sv").size());
    }
}
