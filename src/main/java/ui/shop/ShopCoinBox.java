/*
 * Shop card for a coin pack. It fills its layout with item.endTime as the coin amount and a price
 * from item.description and item.value. A press starts a purchase of item.description, and the
 * result is handed to ShopManager.deliverShopItemWithCoin.
 */
package ui.shop;

import app.core.PaymentManager;
import app.core.ShopManager;
import com.badlogic.gdx.math.Vector2;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import billing.BillingData;
import exec.GameUtils;
import item.ExchangeConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.ImageActor;

public class ShopCoinBox extends Group {
    public final ExchangeConfig item;
    ImageActor coinIcon;
    ShadowLabel lbCoinCount;
    Group btnBuyBox;
    ShadowLabel lbMoney;

    public ShopCoinBox(ExchangeConfig item) {
        this.item = item;
        setTransform(false);
        UiHelper.attachPage("ui_pages/main_stage/shop/pageBoxShopCoin.json", this, null, true);

        coinIcon = (ImageActor) findActor("coinIcon");
        lbCoinCount = (ShadowLabel) findActor("lbCoinCount");
        btnBuyBox = (Group) findActor("btnBuyBox");
        lbMoney = (ShadowLabel) findActor("lbMoney");

        refresh();
    }

    private void refresh() {
        lbCoinCount.setText(item.endTime);
        lbMoney.setText(PaymentManager.getPriceText(item.description, item.value));

        GameUtils.addActorListener(btnBuyBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                PaymentManager.startPurchase(item.description, new PaymentManager.PurchaseHandler() {
                    @Override
                    public boolean onResult(final BillingData billing) {
                        // The purchase handler reports whatever delivery returns.
                        return ShopManager.deliverShopItemWithCoin(ShopCoinBox.this, item, billing);
                    }
                });
            }
        });
    }

    public Vector2 getIconPosition() {
        // Stage coordinates of the coin icon's center.
        return GameUtils.getCenterInStage(coinIcon);
    }
}
