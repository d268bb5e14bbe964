/*
 * Implements PaymentPlatform with no store: connect and disconnect do nothing and isReady is
 * always false. Purchases fail at once through the PurchaseHelper kept by init, and order queries
 * report the connect step before asking the helper to restore orders.
 */
package desktop;

import app.billing.PaymentPlatform;
import app.billing.PurchaseConfig;
import app.billing.PurchaseHelper;
import billing.BillingData;
import billing.BillingManager;
import billing.BillingResultCode;

/**
 * Stand-in for an app store on the desktop, which has none: it never connects, so nothing can be
 * bought or restored, a purchase started anyway ends as "store not ready" and a query ends as a
 * store's failed connection does.
 */
public class DesktopPaymentPlatform implements PaymentPlatform {
    /**
     * Set only by init; startPayment and queryOrders both use it, so init must run before either.
     */
    private PurchaseHelper helper;

    @Override
    public void init(PurchaseConfig config, PurchaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void connect() {
    }

    @Override
    public String getPlatformName() {
        return "No store on desktop";
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void startPayment(BillingData data) {
        helper.failWithError(data, BillingResultCode.IAPNotReady, getPlatformName());
    }

    @Override
    public boolean needsConsumeFix() {
        return false;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void consumeItem(BillingData data) {
    }

    @Override
    public void queryOrders(BillingManager asyncRet) {
        // The platform name serves as the status text for this step.
        asyncRet.updateStatus(true, BillingManager.STEP_CONNECT, getPlatformName());
        helper.restoreOrders();
    }
}
