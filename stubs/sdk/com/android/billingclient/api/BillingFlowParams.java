// Stand-in for com.android.billingclient.api.BillingFlowParams (Google Play Billing, not served from Maven Central).
// Member names are the R8-shortened ones the game calls: static a() = newBuilder, Builder.a() = build.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** build */
            public ProductDetailsParams a() {
                if (productDetails == null) throw new NullPointerException("ProductDetails is required");
                return new ProductDetailsParams(productDetails);
            }
        }
    }

    final SkuDetails skuDetails;
    final List<ProductDetailsParams> productDetailsParamsList;
    final boolean offerPersonalized;

    private BillingFlowParams(SkuDetails skuDetails, List<ProductDetailsParams> list, boolean offerPersonalized) {
        this.skuDetails = skuDetails;
        this.productDetailsParamsList = list;
        this.offerPersonalized = offerPersonalized;
    }

    /** The product id this flow buys. */
    String productId() {
        // The public class has no such method: BillingClient uses it to pick what to buy, and of a
        // list of several products only the first one is bought.
        if (skuDetails != null) return skuDetails.d();
        return productDetailsParamsList.get(0).productDetails.b();
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private List<ProductDetailsParams> list;
        private boolean offerPersonalized;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.list = new ArrayList<>(list);
            return this;
        }

        public Builder setIsOfferPersonalized(boolean offerPersonalized) {
            this.offerPersonalized = offerPersonalized;
            return this;
        }

        /** build: exactly one of SkuDetails or a non-empty ProductDetailsParams list, as the real library requires. */
        public BillingFlowParams a() {
            boolean hasProducts = list != null && !list.isEmpty();
            if ((skuDetails == null) == !hasProducts) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            return new BillingFlowParams(skuDetails, list, offerPersonalized);
        }
    }
}
