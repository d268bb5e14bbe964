package app.dortavia;

import app.ui2.BaseDialog;

import ui.widget.ImageActor;

import app.pelrator.HighlightPressHandler;

import exec.GameUtils;

/**
 * Help dialog; CaltaRiaPage builds a new instance on every press of its help button.
 */
public class CaltaRiaHelpPage extends BaseDialog {

	public CaltaRiaHelpPage() {
	}

	d6.e_2 dialogBox3;
	ImageActor btnClose;

	@Override
	protected void buildContent() {
		keepOpen = false;
		dialogBox3 = (d6.e_2) H2("dialogBox");
		GameUtils.resetPosition(actions, dialogBox3);
		btnClose = (ImageActor) H2("btnClose");
		btnClose.Q0(new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 actor) {
				// The close button closes with true.
				close(true);
			}
		});
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/caltaria/page_dialog_caltaria_help.json";
	}
}
