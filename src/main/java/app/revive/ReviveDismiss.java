package app.revive;

import app.pelrator.PressHandler;

class ReviveDismiss extends PressHandler {

	final ReviveShow show;
	ReviveDismiss(ReviveShow show) {
		this.show = show;
	}

	public void onActivate(d6.b_2 src) {
		// 移除 上方提示
		show.box.L1();

		// A tap on the overlay gives up the revive, the same as the skip button.
		show.owner.skipRevive();
	}
}
