/*
 * Press handler that removes the delayed tip layer and gives up the revive when it is pressed.
 */
package app.revive;

import app.pelrator.PressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;

class ReviveDismiss extends PressHandler {

	final ReviveShow show;
	ReviveDismiss(ReviveShow show) {
		this.show = show;
	}

	public void onActivate(Actor src) {
		// 移除 上方提示
		show.box.remove();

		show.owner.skipRevive();
	}
}
