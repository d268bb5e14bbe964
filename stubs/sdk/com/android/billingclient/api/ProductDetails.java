// Stand-in for com.android.billingclient.api.ProductDetails (Google Play Billing v5 API, not served from Maven
// Central). Member names are the R8-shortened ones the game calls: b() = getProductId, e() = getTitle;
// OneTimePurchaseOfferDetails a() = getFormattedPrice, b() = getPriceAmountMicros, c() = getPriceCurrencyCode.
package com.android.billingclient.api;

public class ProductDetails {

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        public OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /** getFormattedPrice */
        public String a() {
            return formattedPrice;
        }

        /** getPriceAmountMicros */
        public long b() {
            return priceAmountMicros;
        }

        /** getPriceCurrencyCode */
        public String c() {
            return priceCurrencyCode;
        }
    }

    private final String productId;
    private final String productType;
    private final String title;
    private final OneTimePurchaseOfferDetails oneTimeOffer;

    /**
     * The real class is built by the library from the Play response's JSON; this stub takes the
     * fields directly, so any price or title can be set.
     */
    public ProductDetails(String productId, String productType, String title, OneTimePurchaseOfferDetails oneTimeOffer) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.oneTimeOffer = oneTimeOffer;
    }

    /** getProductId */
    public String b() {
        return productId;
    }

    /** getTitle */
    public String e() {
        return title;
    }

    /** Null for products that are not one-time (in-app) products. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? oneTimeOffer : null;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", type=" + productType + "}";
    }
}
