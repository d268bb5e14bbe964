package app.dialogs;

import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui2.BasePage;
import game.util.GameUtil;

public class LoginDialog extends BasePage {
	public LoginDialog() {
		// Back key, outside tap, dimming and the open animation are all off. The page is kept on
		// top.
		blockBackKey = true;

		dimBackground = false;
		playOpenAnimation = false;
		closeOnOutsideTap = false;
		keepOnTop = true;

		UiHelper.attachPage("ui_pages/main_stage/setting/pageDialogLogin.json",
				rootGroup, null, false);
		dialogBox = (d6.e_2) rootGroup.H2("dialogBox");
		picCircle = (f6.d_2) dialogBox.H2("picCircle");
		lbTxt = (ShadowLabel) dialogBox.H2("lbTxt");

		picCircle.V1(1);
		picCircle.O0(e6.a_2.k(
				e6.a_2.w(-60, 0.25f)));

		// open() comes last, after the page and its nodes are bound and the circle action is
		// added.
		open();
	}

	@Override
	protected void onLayout() {
		GameUtil.centerOnActor(dialogBox, this);
	}

	d6.e_2 dialogBox;
	f6.d_2 picCircle;
	ShadowLabel lbTxt;
}
