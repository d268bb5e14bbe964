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
     * Unchecked cast: a wrong T fails with ClassCastException where the caller uses the result,
     * not here.
     */
    public <T> T getValue() {
        return (T) value;
    }

    public boolean hasValue() {
        return value != null;
    }

}
