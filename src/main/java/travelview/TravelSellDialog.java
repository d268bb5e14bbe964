/*
 * Builds the travel sale dialog's content once, when it is first ready, and closes the dialog
 * after a claim; the dialog disposes itself when hidden.
 */
package travelview;

import app.debug.Log;
import app.travel.MelteNixActivity;
import callback.Callback;
import e1.TravelGiftPage;
import game.util.GameUtil;
import ui.layer.BaseDialog;

/**
 * The travel sale's offer: the gift card of the current tier, centred on a dimmed screen. A
 * delivered purchase closes it; a tap outside the card closes it too.
 */
public class TravelSellDialog extends BaseDialog {
    final MelteNixActivity activity;
    TravelGiftPage giftPage;

    public TravelSellDialog(MelteNixActivity activity) {
        this.activity = activity;
        this.disposeOnHide = true;
    }

    public MelteNixActivity getActivity() {
        return activity;
    }

    @Override
    protected void onContentReady() {
        // If the content becomes ready again, the existing page is kept instead of a second one
        // being added.
        if (giftPage != null) {
            return;
        }
        // The container spans the stage, so centring places the card in the middle of the screen.
        container.setSize(getStageWidth(), getStageHeight());
        giftPage = new TravelGiftPage(activity);
        container.addActor(giftPage);
        GameUtil.centerOnActor(giftPage, container);
        giftPage.onClaim = new Callback() {
            @Override
            public void call() {
                Log.debug(":AMMelteNix", "旅行礼包购买完成");
                hide();
            }
        };
    }
}
