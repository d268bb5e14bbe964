/*
 * Shop card for a gift pack bought with cash, held in a ShopGiftList. Its layout is chosen by
 * item.id, its name and price come from the item, and a press starts a purchase delivered by
 * ShopManager.deliverShopItemWithCash. tryClaim retires the card once its purchase limit is
 * reached by shrinking it and asking the owner to rebuild.
 */
package ui.shop;

import actions.CallAction;
import app.core.PaymentManager;
import app.core.ShopManager;
import com.badlogic.gdx.math.Vector2;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import billing.BillingData;
import exec.GameUtils;
import game.util.ParseUtil;
import item.ExchangeConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.ImageActor;

//礼包 (商城)
public class ShopGiftBox extends Group {
    public final ExchangeConfig item;
    public final ShopGiftList owner;
    ImageActor iconCoin;
    ShadowLabel lbGiftName;
    Group btnBuy;
    ShadowLabel lbMoney;

    public ShopGiftBox(final ShopGiftList owner, ExchangeConfig item) {
        setTransform(false);
        this.item = item;
        this.owner = owner;

        // For item.id 4 the layout is pageBoxShopGift1-4.json, so each gift id needs its own
        // layout file.
        String layoutPath = ParseUtil.formatEnglish("ui_pages/main_stage/shop/pageBoxShopGift%d-%d.json", 1, item.id);
        UiHelper.attachPage(layoutPath, this, null, true);

        iconCoin = (ImageActor) findActor("iconCoin");
        lbGiftName = (ShadowLabel) findActor("lbGiftName");
        btnBuy = (Group) findActor("btnBuy");
        lbMoney = (ShadowLabel) findActor("lbMoney");

        refresh();
    }

    private void refresh() {
        lbGiftName.setText(item.name);
        lbMoney.setText(PaymentManager.getPriceText(item.description, item.value));
        GameUtils.addActorListener(btnBuy, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                PaymentManager.startPurchase(item.description, new PaymentManager.PurchaseHandler() {
                    @Override
                    public boolean onResult(final BillingData billing) {
                        return ShopManager.deliverShopItemWithCash(ShopGiftBox.this, item, billing);
                    }
                });
            }
        });
    }

    public void tryClaim() {
        // item.sortOrder works as the purchase limit here, as in ShopGiftList.buildItems; a limit
        // of 0 or less never retires the card.
        if (item.sortOrder > 0 && ShopManager.getPurchaseCount(item) >= item.sortOrder) {
            setTransform(true);
            setOrigin(1);
            addAction(Actions.sequence(Actions.scaleTo(0, 0, .2f), new CallAction() {
                @Override
                public void invoke() {
                    // The rebuilt list skips items at their limit, so this card does not come
                    // back.
                    owner.reload();
                }
            }));
        }
    }

    public Vector2 getIconPosition() {
        return GameUtils.getCenterInStage(iconCoin);
    }

    public Vector2 getTopPosition() {
        // Returns the point 20 units above the card's top center, in stage coordinates.
        return GameUtils.localToStage(this, getWidth() / 2, getHeight() + 20);
    }
}
