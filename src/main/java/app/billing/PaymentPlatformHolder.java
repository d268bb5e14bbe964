/*
 * Forwards every PaymentPlatform call unchanged to the wrapped store platform, so a subclass can
 * override single calls while the rest keep the store's behaviour. getPlatform gives access to the
 * wrapped object itself.
 */
package app.billing;

import billing.BillingData;
import billing.BillingManager;

/**
 * The payment platform the launcher hands to PaymentManager.deliverOrder: it holds the store's platform (for
 * example GooglePurchasePlatform) and passes every call on to it.
 */
public class PaymentPlatformHolder implements PaymentPlatform {
    /**
     * Set once in the constructor and used without a null check, so every forwarded call needs a
     * non-null platform here.
     */
    protected final PaymentPlatform platform;

    public PaymentPlatformHolder(PaymentPlatform platform) {
        this.platform = platform;
    }

    public PaymentPlatform getPlatform() {
        return platform;
    }

    @Override
    public void init(PurchaseConfig config, PurchaseHelper helper) {
        platform.init(config, helper);
    }

    @Override
    public void connect() {
        platform.connect();
    }

    @Override
    public String getPlatformName() {
        return platform.getPlatformName();
    }

    @Override
    public boolean isReady() {
        return platform.isReady();
    }

    @Override
    public void startPayment(BillingData data) {
        platform.startPayment(data);
    }

    /**
     * Reports the wrapped platform's answer unchanged; the holder adds no purchase handling of its
     * own.
     */
    @Override
    public boolean needsConsumeFix() {
        return platform.needsConsumeFix();
    }

    @Override
    public void disconnect() {
        platform.disconnect();
    }

    @Override
    public void consumeItem(BillingData data) {
        platform.consumeItem(data);
    }

    @Override
    public void queryOrders(BillingManager asyncRet) {
        platform.queryOrders(asyncRet);
    }
}
