/*
 * Middle step of the level-up animation: when invoked, it queues SwitchDone on the page 0.3
 * seconds later, carrying the page and the reached level.
 */
package app.dortavia;

import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class DelayedSwitch extends CallAction {
	final CaltaRiaPage page;
	final int level;

	DelayedSwitch(CaltaRiaPage page, int level) {
		this.page = page;
		this.level = level;
	}

	@Override
	public void invoke() {
		page.addAction(Actions.delay(.3f, new SwitchDone(this)));
	}
}
