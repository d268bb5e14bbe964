/*
 * Help dialog filled from its own layout file: buildContent finds dialogBox and btnClose by name,
 * resets the box position through GameUtils and closes the dialog, passing true, when the close
 * button is activated.
 */
package app.dortavia;

import app.ui2.BaseDialog;

import ui.widget.ImageActor;

import app.pelrator.HighlightPressHandler;

import exec.GameUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Help dialog; CaltaRiaPage builds a new instance on every press of its help button.
 */
public class CaltaRiaHelpPage extends BaseDialog {

	public CaltaRiaHelpPage() {
	}

	Group dialogBox3;
	ImageActor btnClose;

	@Override
	protected void buildContent() {
		noAutoHide = false;

		dialogBox3 = (Group) findActor("dialogBox");
		GameUtils.resetPosition(actions, dialogBox3);
		btnClose = (ImageActor) findActor("btnClose");
		btnClose.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				close(true);
			}
		});
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/caltaria/page_dialog_caltaria_help.json";
	}
}
