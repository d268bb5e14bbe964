/*
 * Shows the shop entry for buying the VIP tier of a LorviDor pass, built from a prebuilt layout.
 * It fills in the price and shows either the buy button and price or an activated label. A press
 * opens BuyVipDialog, and once that dialog has hidden with the pass now VIP, onClaim runs so the
 * owner can rebuild.
 */
package ui.shop;

import app.core.PaymentManager;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import lorvidor.LorviDor;
import bravarex.BuyVipDialog;
import callback.Callback;
import exec.GameUtils;
import game.config.MessageStrings;
import fenvatix.ShowHideCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.layer.BaseDialog;

public class LorviDorGiftPage extends Group {

    /**
     * Set by the owning list; it is called only after a purchase leaves the pass VIP.
     */
    public Callback onClaim;
    public final LorviDor lorviDor;
    Group btnBuy;
    Group priceBox;
    ShadowLabel lbPrice;
    ShadowLabel lbActivated;

    public LorviDorGiftPage(LorviDor lorviDor) {
        setTransform(false);
        this.lorviDor = lorviDor;

        String layoutPath = "ui_pages/actives/lorviDor/pageActpassboxShopGift.json";
        UiHelper.attachPage(layoutPath, this, null, true);

        // The casts assume these node names exist in the layout with these types.
        btnBuy = ((Group) findActor("btnBuy"));
        priceBox = ((Group) findActor("jine_box"));
        lbPrice = ((ShadowLabel) priceBox.findActor("lbMoney"));
        lbActivated = ((ShadowLabel) findActor("lbActivated"));

        refresh();
    }

    private void refresh() {
        lbPrice.setText(PaymentManager.getPriceText(lorviDor.getSku(), lorviDor.getTier()));
        if (lorviDor.isVip()) {
            btnBuy.setVisible(false);
            priceBox.setVisible(false);
            lbActivated.setVisible(true);
        } else {
            btnBuy.setVisible(true);
            priceBox.setVisible(true);
            lbActivated.setVisible(false);
        }
        GameUtils.addActorListener(btnBuy, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                // A pass that is no longer unlocked shows the activity-over message and opens no
                // dialog.
                if(!lorviDor.isUnlocked()){

                    GameUtils.showMessage(MessageStrings.activityOver);
                    return;
                }
                BaseDialog dialog = new BuyVipDialog(lorviDor, null);
                dialog.show();
                // Checked once, when the dialog has finished hiding, so closing it without buying
                // leaves the page unchanged.
                dialog.addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.CallOnce_HideDone) {
                    @Override
                    public void onResult(BaseDialog page) {
                        if (lorviDor.isVip()) {
                            if (onClaim != null) {
                                onClaim.call();
                            }
                        }
                    }
                });
            }
        });
    }
}
