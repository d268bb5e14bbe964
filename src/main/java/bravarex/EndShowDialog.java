package bravarex;

import lorvidor.LorviDor;
import exec.GameUtils;
import pages.BaseDialog;
import app.pelrator.HighlightPressHandler;
import scene.Node;
import scene.NodeGroup;
import app.ui.text.ShadowLabel;

public class EndShowDialog extends BaseDialog {
	public final LorviDor model;
	NodeGroup infoBox;
	ShadowLabel lbTime;
	NodeGroup timeBox;
	NodeGroup btnPlay;

	/**
	 * Shown when the event ends. Any close, including through btnPlay, marks it as shown.
	 */
	public EndShowDialog(LorviDor model) {
		this.model = model;
		bindPlay();
	}

	private void bindPlay() {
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
		return "ui_pages/actives/lorviDor/pageActpassEndShow.json";
	}

	@Override
	protected void onClosed() {
		model.markEndShown();
	}


}
