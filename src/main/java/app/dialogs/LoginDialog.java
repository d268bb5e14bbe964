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
		// Back key, outside tap, dimming and the open animation are all off. The page is kept on
		// top.
		blockBackKey = true;

		dimBackground = false;
		playOpenAnimation = false;
		closeOnOutsideTap = false;
		keepOnTop = true;

		UiHelper.attachPage("ui_pages/main_stage/setting/pageDialogLogin.json",
				rootGroup, null, false);
		dialogBox = (Group) rootGroup.H2("dialogBox");
		picCircle = (Image) dialogBox.findActor("picCircle");
		lbTxt = (ShadowLabel) dialogBox.findActor("lbTxt");

		picCircle.setOrigin(1);
		picCircle.addAction(Actions.forever(
				Actions.rotateBy(-60, 0.25f)));

		// open() comes last, after the page and its nodes are bound and the circle action is
		// added.
		open();
	}

	@Override
	protected void onLayout() {
		GameUtil.centerOnActor(dialogBox, this);
	}

	Group dialogBox;
	Image picCircle;
	ShadowLabel lbTxt;
}
