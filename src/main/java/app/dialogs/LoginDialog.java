/*
 * Page with a spinning circle and a text label, built from the login layout. The constructor loads
 * the layout into the container, starts the spinner and calls show() itself, so creating an
 * instance displays it.
 */
package app.dialogs;

import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui2.BasePage;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LoginDialog extends BasePage {
	public LoginDialog() {
		noAutoHide = true;

		background.setVisible(false);
		instantHide = true;
		autoHideEnabled = false;
		useShowAnimation = true;

		UiHelper.attachPage("ui_pages/main_stage/setting/pageDialogLogin.json",
				container, null, false);
		dialogBox = (Group) container.findActor("dialogBox");
		picCircle = (Image) dialogBox.findActor("picCircle");
		lbTxt = (ShadowLabel) dialogBox.findActor("lbTxt");

		// Origin 1 is Align.center in libGDX, so the circle spins in place: -60 degrees every 0.25
		// s, one full turn every 1.5 s, repeated forever.
		picCircle.setOrigin(1);
		picCircle.addAction(Actions.forever(
				Actions.rotateBy(-60, 0.25f)));

		show();
	}

	@Override
	protected void onContentReady() {
		GameUtil.centerOnActor(dialogBox, this);
	}

	Group dialogBox;
	Image picCircle;
	ShadowLabel lbTxt;
}
