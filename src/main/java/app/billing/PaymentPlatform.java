/*
 * Contract that a store backend implements for PurchaseHelper: set up with config and helper,
 * connect, start and consume payments, query orders for restore, then disconnect.
 */
package app.billing;

import billing.BillingData;
import billing.BillingManager;

public interface PaymentPlatform {
    void init(PurchaseConfig config, PurchaseHelper helper);

    void connect();

    String getPlatformName();

    boolean isReady();

    void startPayment(BillingData data);

    boolean needsConsumeFix();

    void disconnect();

    void consumeItem(BillingData data);

    void queryOrders(BillingManager asyncRet);
}
