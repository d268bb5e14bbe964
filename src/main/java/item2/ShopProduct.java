/*
 * Store products, each keyed by its SKU string and an integer price that matches the SKU's number.
 * canBuy is abstract, so every constant supplies its own. Each one hands the billing data to the
 * manager for its offer, passing null for the other arguments. findBySku maps a store SKU back to
 * its constant.
 */
package item2;

import app.lorvidor.LorviDorManager;
import app.core.ShopManager;
import app.meltenix.MelteNixSave;
import billing.BillingData;
import app.christmas.ChristmasSellTask;
import galrenex.SellGarteMexManager;
import tellevo.TelleVo2Manager;
import tellevo.TelleVoManager;

public enum ShopProduct {

    /**
     * Delegates to LorviDorManager.applyData and returns its result.
     */
    LorviDorActiveDefaultSKU("zrm_bpass_999", 999){
        @Override
        public boolean canBuy(BillingData billingData) {
            return LorviDorManager.applyData(null, billingData);
        }
    },
    /**
     * All five TelleVo tiers share one TelleVoManager.restore call and differ only in SKU and
     * price.
     */
    TelleVo499("zrm_ssell_499", 499) {
        @Override
        public boolean canBuy(BillingData billingData) {
            return TelleVoManager.restore(null, billingData);
        }
    },

    TelleVo999("zrm_ssell_999", 999) {
        @Override
        public boolean canBuy(BillingData billingData) {
            return TelleVoManager.restore(null, billingData);
        }
    },
    TelleVo1999("zrm_ssell_1999", 1999) {
        @Override
        public boolean canBuy(BillingData billingData) {
            return TelleVoManager.restore(null, billingData);
        }
    },
    TelleVo3999("zrm_ssell_3999", 3999) {
        @Override
        public boolean canBuy(BillingData billingData) {
            return TelleVoManager.restore(null, billingData);
        }
    },
    TelleVo7999("zrm_ssell_7999", 7999) {
        @Override
        public boolean canBuy(BillingData billingData) {
            return TelleVoManager.restore(null, billingData);
        }
    },
    /**
     * Both Super2Sell tiers go through TelleVo2Manager rather than TelleVoManager.
     */
    Super2Sell1499("zrm_s2sell_1499", 1499) {
        @Override
        public boolean canBuy(BillingData billingData) {
            return TelleVo2Manager.restore(null, billingData);
        }
    },
    Super2Sell2999("zrm_s2sell_2999", 2999) {
        @Override
        public boolean canBuy(BillingData billingData) {
            return TelleVo2Manager.restore(null, billingData);
        }
    },
    /**
     * All GarteMex tiers return the result of SellGarteMexManager.claimNextGift for the given
     * billing data.
     */
    GarteMex399("zrm_link_399", 399){
        @Override
        public boolean canBuy(BillingData billingData) {
            return SellGarteMexManager.claimNextGift(null, billingData);
        }
    },
    GarteMex799("zrm_link_799", 799){
        @Override
        public boolean canBuy(BillingData billingData) {
            return SellGarteMexManager.claimNextGift(null, billingData);
        }
    },
    GarteMex1599("zrm_link_1599", 1599){
        @Override
        public boolean canBuy(BillingData billingData) {
            return SellGarteMexManager.claimNextGift(null, billingData);
        }
    },
    GarteMex3199("zrm_link_3199", 3199){
        @Override
        public boolean canBuy(BillingData billingData) {
            return SellGarteMexManager.claimNextGift(null, billingData);
        }
    },
    GarteMex6499("zrm_link_6499", 6499){
        @Override
        public boolean canBuy(BillingData billingData) {
            return SellGarteMexManager.claimNextGift(null, billingData);
        }
    },
    /**
     * Every travel gift tier calls MelteNixSave.applySelection with two null arguments and the
     * billing data.
     */
    TravelGift099("zrm_tour_gift_99", 99){
        @Override
        public boolean canBuy(BillingData billingData) {
            return MelteNixSave.applySelection(null, null, billingData);
        }
    },
    TravelGift499("zrm_tour_gift_499", 499){
        @Override
        public boolean canBuy(BillingData billingData) {
            return MelteNixSave.applySelection(null, null, billingData);
        }
    },
    TravelGift999("zrm_tour_gift_999", 999){
        @Override
        public boolean canBuy(BillingData billingData) {
            return MelteNixSave.applySelection(null, null, billingData);
        }
    },
    TravelGift1999("zrm_tour_gift_1999", 1999){
        @Override
        public boolean canBuy(BillingData billingData) {
            return MelteNixSave.applySelection(null, null, billingData);
        }
    },
    TravelGift3999("zrm_tour_gift_3999", 3999){
        @Override
        public boolean canBuy(BillingData billingData) {
            return MelteNixSave.applySelection(null, null, billingData);
        }
    },
    RemoveAds199("zrm_rmads_199", 199){
        @Override
        public boolean canBuy(BillingData billingData) {
            // The third argument, 199, equals this constant's price.
            return ShopManager.deliverTimedItem(null, billingData, 199);
        }
    },

    /**
     * The ValdeNix constants pass 1, 2 and 99 to ChristmasSellTask.grantReward, and 99 is used by
     * the constant named All.
     */
    ValdeNix1("zrm_cmas_gift_999", 999){
        @Override
        public boolean canBuy(BillingData billingData) {
            return ChristmasSellTask.grantReward(null, 1, billingData);
        }
    },
    ValdeNix2("zrm_cmas_gift_1599", 1599){
        @Override
        public boolean canBuy(BillingData billingData) {
            return ChristmasSellTask.grantReward(null, 2, billingData);
        }
    },
    ValdeNixAll("zrm_cmas_gift_1999", 1999){
        @Override
        public boolean canBuy(BillingData billingData) {
            return ChristmasSellTask.grantReward(null, 99, billingData);
        }
    };
    ;
    public final String sku;
    public final int price;
    /** The store SKU under the name some callers use; same as sku. */
    public final String skuId;
    /** The price under the name some callers use; same as price. */
    public final int productId;

    /**
     * Scans in declaration order and returns the first exact, case-sensitive match. An unknown SKU
     * gives null, and so does a null argument, because equals(null) is false.
     */
    public static ShopProduct findBySku(String s){
        for (ShopProduct sp : values()) {
            if(sp.sku.equals(s)) return sp;
        }
        return null;
    }

    ShopProduct(String sku, int price) {
        this.sku = sku;
        this.price = price;
        this.skuId = sku;
        this.productId = price;
    }

    /**
     * Any new constant must implement this with its own delivery call.
     */
    public abstract boolean canBuy(BillingData billingData);
}
