/*
 * Shows the end-of-event notice for a LorviDor model. The play button only closes the dialog, and
 * closing records through markEndShown that the notice has been seen.
 */
package bravarex;

import lorvidor.LorviDor;
import exec.GameUtils;
import app.ui2.BaseDialog;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.text.ShadowLabel;

public class EndShowDialog extends BaseDialog {
	public final LorviDor model;
	Group infoBox;
	ShadowLabel lbTime;
	Group timeBox;
	Group btnPlay;

	public EndShowDialog(LorviDor model) {
		this.model = model;
		bindPlay();
	}

	private void bindPlay() {
		GameUtils.addActorListener(btnPlay, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				close(true);
			}
		});
	}

	@Override
	protected void buildContent() {
		bindNodes();
		// The time label sits two groups deep, under the info box and then its time box, so the
		// lookups follow that nesting.
		infoBox = (Group) dialogBox.findActor("kaishitu_box");
		timeBox = (Group) infoBox.findActor("timeBox");
		lbTime = (ShadowLabel) timeBox.findActor("lbTime");
		btnPlay = (Group) dialogBox.findActor("btnPlay");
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
