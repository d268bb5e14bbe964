/*
 * A menu box on the sell page that cannot be dismissed; when its timer runs out it opens a new
 * ValdeNixDialog for the same page.
 */
package valdenix;

import jalribex.AbstractActiveBox;

import christmas.ChristmasSellPage;

public class ValdeNixButton extends AbstractActiveBox<ChristmasSellPage> {

	public ValdeNixButton(ChristmasSellPage game) {
		super(game);
	}

	@Override
	protected String getLayoutName() {
		return "ui_pages/actives/chrismas_gift/pageBtnMenuBtn.json";
	}

	@Override
	public boolean canDismiss() {
		return false;
	}

	@Override
	public void onTimeUp() {
		new ValdeNixDialog(game).showNow();
	}



}
