package bravarex;

import actions.TimeUpdateAction;
import lorvidor.LorviDor;
import exec.GameUtils;
import pages.BaseDialog;
import app.pelrator.HighlightPressHandler;
import scene.Node;
import scene.NodeGroup;
import app.ui.text.ShadowLabel;

public class StartShowDialog extends BaseDialog {
	public final LorviDor model;
	NodeGroup infoBox;
	ShadowLabel lbTime;
	NodeGroup timeBox;
	NodeGroup btnPlay;

	/**
	 * Shown when the event starts. The countdown label updates itself through TimeUpdateAction.
	 * Any close, including through btnPlay, marks it as shown.
	 */
	public StartShowDialog(LorviDor model) {
		this.model = model;
		bindPlay();
	}

	private void bindPlay() {
		lbTime.addAction(new TimeUpdateAction(model,lbTime, true));
		GameUtils.addActorListener(btnPlay, new HighlightPressHandler() {
			@Override
			public void onActivate(Node actor) {
				close(true);
			}
		});
	}

	@Override
	protected void buildContent() {
		bindNodes();
		infoBox = (NodeGroup) dialogBox.findChild("kaishitu_box");
		timeBox = (NodeGroup) infoBox.findChild("timeBox");
		lbTime = (ShadowLabel) timeBox.findChild("lbTime");
		btnPlay = (NodeGroup) dialogBox.findChild("btnPlay");
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/lorviDor/pageActpassStartShow.json";
	}

	/**
	 * The start is marked as shown however the dialog is closed.
	 */
	@Override
	protected void onClosed() {
		model.markStartShown();
	}


}
