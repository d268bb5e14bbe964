/*
 * Builds a gift card from a shop layout file, fills it with the MelteNixActivity's current tier,
 * and starts that tier's purchase when the buy button is pressed. MelteNixSave.applySelection
 * decides whether the purchase was delivered, and only then is onClaim called.
 */
package e1;

import app.core.PaymentManager;
import app.meltenix.MelteNixSave;
import app.pelrator.HighlightPressHandler;
import app.travel.MelteNixActivity;
import app.travel.TravelGiftConfig;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import billing.BillingData;
import callback.Callback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;

/**
 * A gift card for the travel sale's current tier, shown in the revive page's pager. onClaim is
 * fired once a purchase of the tier has been delivered.
 */
public class TravelGiftPage extends Group {

    public Callback onClaim;
    public final MelteNixActivity activity;
    final TravelGiftConfig gift;
    Group btnBuy;
    ShadowLabel lbGiftName;
    ShadowLabel lbMoney;

    public TravelGiftPage(MelteNixActivity activity) {
        // With transform off, children draw without the group's own scale or rotation, which is
        // cheaper to render.
        setTransform(false);
        this.activity = activity;
        // Read once here, so the card keeps showing this tier even if the activity later moves on.
        this.gift = activity.currentGift();

        // The shop's gift card layout: gift name, coin icon and a buy button with its price.
        UiHelper.attachPage("ui_pages/main_stage/shop/pageBoxShopGift1-1.json", this, null, true);
        lbGiftName = (ShadowLabel) findActor("lbGiftName");
        btnBuy = (Group) findActor("btnBuy");
        // The price label lives inside the buy button group, so it is searched for there.
        lbMoney = (ShadowLabel) btnBuy.findActor("lbMoney");

        refresh();
    }

    /** Shows the tier's coins and price and wires the buy button to this tier's product. */
    private void refresh() {
        lbGiftName.setText(String.valueOf(gift.coins));
        lbMoney.setText(PaymentManager.getPriceText(gift.sku.sku, gift.sku.price));
        GameUtils.addActorListener(btnBuy, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                PaymentManager.startPurchase(gift.sku.sku, new PaymentManager.PurchaseHandler() {
                    @Override
                    public boolean onResult(BillingData billing) {
                        // Rewards are put and the tier is marked bought by the sale itself.
                        boolean delivered = MelteNixSave.applySelection(activity, gift, billing);
                        // A null onClaim is allowed; the page then only delivers the purchase.
                        if (delivered && onClaim != null) {
                            onClaim.call();
                        }
                        // The delivery outcome goes back to PaymentManager as this handler's
                        // result.
                        return delivered;
                    }
                });
            }
        });
    }
}
