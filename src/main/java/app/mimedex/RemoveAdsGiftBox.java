/*
 * Offers the remove-ads product from a win-screen box. The button label shows the store price text
 * for its sku. Pressing it starts a purchase whose verification hands the billing data to
 * ShopManager.deliverTimedItem.
 */
package app.mimedex;

import app.core.PaymentManager;
import app.core.ShopManager;
import app.pelrator.HighlightPressHandler;
import app.purchase.PurchaseResultHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;

import billing.BillingData;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import exec.GameUtils;

import item2.ShopProduct;

public class RemoveAdsGiftBox extends Group {
    Group btnBuyBox;
    ShadowLabel lbMoney;

    public RemoveAdsGiftBox() {
        setTransform(false);
        UiHelper.attachPage("ui_pages/game_stage/win_lose_pause/pageBoxWinRemoveAdsGiftBox.json", this, null, true);
        btnBuyBox = findActor("btnBuyBox");
        lbMoney = btnBuyBox.findActor("lbMoney");
        ShopProduct product = ShopProduct.RemoveAds199;
        lbMoney.setText(PaymentManager.getPriceText(product.sku, product.price));
        GameUtils.addActorListener(btnBuyBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor ctx) {
                PaymentManager.startPurchase(ShopProduct.RemoveAds199.sku, new PurchaseResultHandler() {
                    @Override
                    public boolean verify(BillingData data) {
                        // The verify result is whatever delivery returns; this box and the product
                        // price are passed along with the billing data.
                        return ShopManager.deliverTimedItem(RemoveAdsGiftBox.this, data, ShopProduct.RemoveAds199.price);
                    }
                });
            }
        });
    }
}
