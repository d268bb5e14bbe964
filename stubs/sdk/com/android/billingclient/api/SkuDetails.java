// Stand-in for com.android.billingclient.api.SkuDetails (Google Play Billing v4 API, not served from Maven Central).
// Member names are the R8-shortened ones the game calls: a() = getPrice, b() = getPriceAmountMicros,
// c() = getPriceCurrencyCode, d() = getSku, e() = getTitle.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * Built from plain fields here; the real class parses them from the Play response's JSON.
     */
    public SkuDetails(String sku, String title, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /** getPrice: the formatted price, e.g. "$0.99" */
    public String a() {
        return price;
    }

    /** getPriceAmountMicros */
    public long b() {
        return priceAmountMicros;
    }

    /** getPriceCurrencyCode */
    public String c() {
        return priceCurrencyCode;
    }

    /** getSku */
    public String d() {
        return sku;
    }

    /** getTitle */
    public String e() {
        return title;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", price=" + price + "}";
    }
}
