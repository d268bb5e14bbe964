/*
 * Page saying a restart is needed, with only a quit button: tapping it sets j_2.l and then exits
 * the application through Gdx.app.exit(). Unlike LoginDialog, the constructor builds the layout
 * but does not call show().
 */
package app.dialogs;

import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui2.BasePage;
import exec.GameUtils;
import game.util.GameUtil;
import g.j_2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class RestartDialog extends BasePage {
	public RestartDialog() {
		noAutoHide = true;

		background.setVisible(false);
		instantHide = true;
		autoHideEnabled = false;

		UiHelper.attachPage("ui_pages/main_stage/setting/pageDialogNeedRestart.json",
				container, null, false);
		dialogBox = (Group) container.findActor("dialogBox");
		Group btnQuit = (Group) dialogBox.findActor("btnQuit");
		GameUtils.addActorListener(btnQuit, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor host) {
				j_2.l = true;
				Gdx.app.exit();
			}
		});
	}

	@Override
	protected void onContentReady() {
		GameUtil.centerOnActor(dialogBox, this);
	}

	Group dialogBox;
}
