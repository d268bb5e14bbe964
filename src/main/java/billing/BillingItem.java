/*
 * Carries one store product's purchase details, plus an untyped value that getValue casts to
 * whatever type the caller asks for.
 */
package billing;

import app.purchase.OrderVerifyCallback;

public class BillingItem {
    public final String productId;
    public OrderVerifyCallback detail;
    public long time;
    public String signature;
    public String receipt;
    public Object value;

    public BillingItem(String productId) {
        super();
        this.productId = productId;
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result.
     */
    public <T> T getValue() {
        return (T) value;
    }

    /**
     * The store's details of this product (SkuDetails or ProductDetails), held in value.
     */
    public Object getDetails() {
        return value;
    }

    public boolean hasValue() {
        return value != null;
    }

}
