/*
 * Lays itself out from a fixed sale-button layout file and opens a new TravelSellDialog for its
 * activity each time onTimeUp fires.
 */
package travelview;

import app.travel.MelteNixActivity;
import jalribex.AbstractActiveBox;

/**
 * Side-bar button of the travel sale; a tap opens the offer of the current tier. It uses the
 * common sale button layout.
 */
public class TravelSellPage extends AbstractActiveBox<MelteNixActivity> {

    public TravelSellPage(MelteNixActivity activity) {
        super(activity);
    }

    /** Sale buttons sit in the right column. */
    @Override
    public boolean canDismiss() {
        return false;
    }

    @Override
    protected String getLayoutName() {
        return "ui_pages/actives/iossell/page_menubtn_sell.json";
    }

    @Override
    public void onTimeUp() {
        // Each call builds a fresh dialog, which disposes itself when hidden.
        new TravelSellDialog(game).showNow();
    }
}
