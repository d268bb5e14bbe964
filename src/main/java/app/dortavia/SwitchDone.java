/*
 * Last step of the level-up animation, reached through DelayedSwitch: it removes the bird from the
 * top screen's top-actor layer, sets each LevelBox locked or unlocked against the reached level
 * with the unlock effect, and refreshes the tree buttons with the pop animation.
 */
package app.dortavia;

import actions.CallAction;

import app.scene.ScreenManager;

class SwitchDone extends CallAction {
	final DelayedSwitch owner;

	SwitchDone(DelayedSwitch owner) {
		this.owner = owner;
	}

	@Override
	public void invoke() {
		ScreenManager.getTopScreen().removeTopActor(owner.page.bird);
		for (int i = 0; i < owner.page.model.getLevels().length; i++) {
			int levelNum = owner.page.model.getLevels()[i].getLevel();
			if (owner.level >= levelNum)
				owner.page.levelBoxes[i].updateState(false, levelNum, true);
			else
				owner.page.levelBoxes[i].updateState(true, levelNum, true);
		}
		owner.page.refreshTrees(owner.level, true);
	}
}
