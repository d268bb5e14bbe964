package app.dialogs;

import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui2.BasePage;
import exec.GameUtils;
import game.util.GameUtil;
import g.j_2;
import g.k_2;

public class RestartDialog extends BasePage {
	public RestartDialog() {
		// The back key and outside tap are both disabled, and the quit button is the only control
		// bound here.
		blockBackKey = true;

		dimBackground = false;
		playOpenAnimation = false;
		closeOnOutsideTap = false;

		UiHelper.attachPage("ui_pages/main_stage/setting/pageDialogNeedRestart.json",
				rootGroup, null, false);
		dialogBox = (d6.e_2) rootGroup.H2("dialogBox");
		d6.e_2 btnQuit = (d6.e_2) dialogBox.H2("btnQuit");
		GameUtils.addActorListener(btnQuit, new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 host) {
				// j_2.l is set before k_2.a.e() is called.
				j_2.l = true;
				k_2.a.e();
			}
		});
	}

	@Override
	protected void onLayout() {
		GameUtil.centerOnActor(dialogBox, this);
	}

	d6.e_2 dialogBox;
}
