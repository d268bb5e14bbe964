/*
 * Menu button for the sale popup, with its own layout; it has no timer, cannot be dismissed, and
 * opens a new SellDialog for the popup when onTimeUp() fires.
 */
package app.sellpage;

import jalribex.AbstractActiveBox;
import sell.SellGiftPopup;

public class SellMenuButton extends AbstractActiveBox<SellGiftPopup> {

	public SellMenuButton(SellGiftPopup game) {
		super(game);
	}

	/** Sale buttons sit in the right column. */
	@Override
	public boolean canDismiss() {
		return false;
	}

	@Override
	public boolean hasTimer() {
		return false;
	}

	@Override
	protected String getLayoutName() {
		return "ui_pages/actives/iossell/page_menubtn_sell.json";
	}

	@Override
	public void onTimeUp() {
		new SellDialog(game).show();
	}
}
