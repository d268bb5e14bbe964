// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing, not served from Maven Central).
// Member names are the R8-shortened ones the game calls: a() = getOrderId, d() = getProducts,
// e() = getPurchaseState, f() = getPurchaseToken.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    /** Purchase states as in the real library. */
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String orderId;
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;

    /**
     * The real class parses these fields from the purchase JSON and signature that Play returns;
     * this stub takes them directly.
     */
    public Purchase(String orderId, List<String> products, int purchaseState, String purchaseToken) {
        this.orderId = orderId;
        this.products = new ArrayList<>(products);
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    /** getOrderId */
    public String a() {
        return orderId;
    }

    /** getProducts */
    public List<String> d() {
        return new ArrayList<>(products);
    }

    /** getPurchaseState */
    public int e() {
        return purchaseState;
    }

    /** getPurchaseToken */
    public String f() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase{orderId=" + orderId + ", products=" + products + ", state=" + purchaseState + ", token=" + purchaseToken + "}";
    }
}
