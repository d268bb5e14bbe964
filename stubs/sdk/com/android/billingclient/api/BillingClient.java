// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing 4.x/5.x, not served from Maven
// Central). Members carry the R8-shortened names the game calls: b() = endConnection, c() = getConnectionState;
// Builder.b() = enablePendingPurchases, Builder.a() = build.
//
// It keeps the bookkeeping of one local Play account: a launched purchase ends USER_CANCELED (nothing bought)
// unless a test first calls queuePaidPurchase(productId); a paid purchase stays owned until it is consumed;
// queryPurchasesAsync returns the owned, unconsumed purchases. Listeners are called on the main looper, as the
// real library does. Nothing here is bought or granted without that explicit test call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    // ---- the local Play account shared by all clients (tests drive it through the static hooks) ----

    /** Product id -> how many of its next purchase flows complete as paid. */
    private static final Map<String, Integer> paidQueue = new HashMap<>();
    /** Bought and not yet consumed. */
    private static final List<Purchase> owned = new ArrayList<>();
    /** Product id -> {price in micros}, and its currency code. */
    private static final Map<String, Long> priceMicros = new HashMap<>();
    private static final Map<String, String> priceCurrency = new HashMap<>();
    private static int orderCount;

    /** Test hook: the next launched purchase flow for productId completes as paid (once per call). */
    public static synchronized void queuePaidPurchase(String productId) {
        Integer n = paidQueue.get(productId);
        paidQueue.put(productId, n == null ? 1 : n + 1);
    }

    /** Test hook: the store price of productId (default 990000 micros, USD). */
    public static synchronized void setPrice(String productId, long micros, String currencyCode) {
        priceMicros.put(productId, micros);
        priceCurrency.put(productId, currencyCode);
    }

    /** Test hook: forget all queued, owned and priced products. */
    public static synchronized void resetStandIn() {
        paidQueue.clear();
        owned.clear();
        priceMicros.clear();
        priceCurrency.clear();
        orderCount = 0;
    }

    private static synchronized boolean takePaid(String productId) {
        Integer n = paidQueue.get(productId);
        if (n == null || n < 1) return false;
        if (n == 1) paidQueue.remove(productId);
        else paidQueue.put(productId, n - 1);
        return true;
    }

    private static synchronized Purchase findOwned(String productId) {
        for (Purchase p : owned) {
            if (p.d().contains(productId)) return p;
        }
        return null;
    }

    private static synchronized Purchase buy(String productId) {
        orderCount++;
        Purchase p = new Purchase(String.format(Locale.US, "GPA.0000-0000-0000-%05d", orderCount),
                Collections.singletonList(productId), Purchase.PurchaseState.PURCHASED, "standin-token-" + orderCount);
        owned.add(p);
        return p;
    }

    private static synchronized boolean consume(String token) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).f().equals(token)) {
                owned.remove(i);
                return true;
            }
        }
        return false;
    }

    private static synchronized List<Purchase> ownedCopy() {
        return new ArrayList<>(owned);
    }

    private static synchronized long micros(String productId) {
        Long m = priceMicros.get(productId);
        return m == null ? 990000L : m;
    }

    private static synchronized String currency(String productId) {
        String c = priceCurrency.get(productId);
        return c == null ? "USD" : c;
    }

    private static String formatPrice(long micros, String currencyCode) {
        // Always formats with US conventions, so 990000 micros in USD gives "$0.99"; the real
        // library returns the price already formatted for the user's Play locale.
        NumberFormat f = NumberFormat.getCurrencyInstance(Locale.US);
        f.setCurrency(Currency.getInstance(currencyCode));
        return f.format(micros / 1000000.0);
    }

    // ---- the client ----

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int state = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** enablePendingPurchases */
        public Builder b() {
            pendingEnabled = true;
            return this;
        }

        /** build: the same two checks as the real library. */
        public BillingClient a() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingEnabled) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "stand-in response " + code);
    }

    private boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!isConnected()) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        // Any feature name counts as supported once connected, whereas the real client answers
        // FEATURE_NOT_SUPPORTED for features the device's Play Store lacks.
        return result(BillingResponseCode.OK);
    }

    /**
     * Never calls onBillingServiceDisconnected, even after b() closes the client; the real library
     * calls it when the Play service connection drops.
     */
    public void startConnection(final BillingClientStateListener listener) {
        if (state == ConnectionState.CLOSED) {
            main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR)));
            return;
        }
        if (!isConnected()) state = ConnectionState.CONNECTING;
        main.post(() -> {
            state = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    /** endConnection */
    public void b() {
        state = ConnectionState.CLOSED;
    }

    /** getConnectionState */
    public int c() {
        return state;
    }

    /**
     * Returns OK once the flow starts; the outcome reaches the PurchasesUpdatedListener: paid only when a test
     * queued it, ITEM_ALREADY_OWNED while an unconsumed purchase of the product exists, else USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase screen appears, unlike the real library, which
        // opens Play's purchase dialog over it.
        if (!isConnected()) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        final String productId = params.productId();
        if (findOwned(productId) != null) {
            main.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
        } else if (takePaid(productId)) {
            // A queued purchase is always PURCHASED at once and never PENDING, though the real
            // library can deliver pending purchases once they are enabled.
            final Purchase p = buy(productId);
            main.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(p)));
        } else {
            main.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        if (!isConnected()) {
            main.post(() -> listener.onConsumeResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), token));
            return;
        }
        final int code = consume(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> listener.onConsumeResponse(result(code), token));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (!isConnected()) {
            main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        // Only one-time products are sold here, so a subscription query finds nothing.
        final List<Purchase> list = ProductType.INAPP.equals(params.productType) ? ownedCopy() : new ArrayList<>();
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (!isConnected()) {
            main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            long m = micros(p.productId);
            String cur = currency(p.productId);
            // The title is just the product id, where the real library returns the title set in
            // the Play Console; a product with no price set falls back to 990000 micros in USD.
            list.add(new ProductDetails(p.productId, p.productType, p.productId,
                    new ProductDetails.OneTimePurchaseOfferDetails(formatPrice(m, cur), m, cur)));
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!isConnected()) {
            main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skusList) {
            long m = micros(sku);
            String cur = currency(sku);
            // The SKU type is ignored, so subscription SKUs get one-time prices here too, and each
            // title is the SKU itself rather than the store title.
            list.add(new SkuDetails(sku, sku, formatPrice(m, cur), m, cur));
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }
}
