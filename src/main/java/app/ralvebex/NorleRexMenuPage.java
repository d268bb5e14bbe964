/*
 * Event menu button. onTimeUp opens the join page if the activity has not been joined and the rank
 * dialog otherwise, and canDismiss always returns true.
 */
package app.ralvebex;

import app.norlerex.NorleRexModule;
import norlerex.NorleRexActivity;
import jalribex.AbstractActiveBox;

/** Menu button for the rank fly event. */
public class NorleRexMenuPage extends AbstractActiveBox<NorleRexActivity> {
	public NorleRexMenuPage(NorleRexActivity activeData) {
		super(activeData);
	}

	@Override
	public boolean canDismiss() {
		return true;
	}

	@Override
	public void onTimeUp() {
		if (!game.isJoined()) {
			NorleRexModule.getInstance().getJoinPage().showNow();
			return;
		}

		new NorleRexDialog(game).showNow();
	}

	@Override
	protected String getLayoutName() {
		return "ui_pages/actives/rank_fly/pageBtnMenu.json";
	}
}
