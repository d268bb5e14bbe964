/*
 * Menu page for the lava activity, built from a fixed layout file and always dismissible; when its
 * timer ends it opens the next dialog.
 */
package app.lava;

import actions.TimedAction;
import jalribex.AbstractActiveBox;
import lava.LavaActivity;

public class LavaMenuPage extends AbstractActiveBox<LavaActivity> {
	
	public LavaMenuPage(LavaActivity flow) {
		super(flow);
	}
	
	@Override
	public boolean canDismiss() {
		return true;
	}
	
	@Override
	protected void updateTime(TimedAction action) {
		super.updateTime(action);
	}
	
	@Override
	protected String getLayoutName() {
		return "ui_pages/actives/lava/pageMenuBtn.json";
	}

	@Override
	public void onTimeUp() {
		// Whether the game is waiting for a turn picks the dialog: the start hint if so, the quest
		// dialog otherwise.
		if(game.isWaitingForTurn())
			new LavaStartHintDialog(game).showNow();
		else new LavaQuestDialog(game).showNow();
	}
}
