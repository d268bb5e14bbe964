/*
 * Delayed action run after the tip animation: it calls owner.i3, then lets a press on the tip
 * layer dismiss it and skip the revive.
 */
package app.revive;

import exec.GameUtils;
import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.Group;

/** 延时后恢复触摸, 点击提示层时放弃复活 */
class ReviveShow extends CallAction {

	final ReviveStagePage owner;
	final Group box;

	ReviveShow(ReviveStagePage owner, Group box) {
		this.owner = owner;
		this.box = box;
	}

	@Override
	public void invoke() {
		owner.i3();

		GameUtils.addActorListener(box, new ReviveDismiss(this));
	}
}
