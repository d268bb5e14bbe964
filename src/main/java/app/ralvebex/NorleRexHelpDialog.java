/*
 * Help dialog that reveals the children of dialogBox one after another and closes on a tap
 * anywhere once the tap label has finished appearing. The constructor reads dialogBox, so
 * buildContent must have assigned it first.
 */
package app.ralvebex;

import app.pelrator.PressHandler;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** Help dialog of the rank fly event; a tap closes it once all lines are shown. */
public class NorleRexHelpDialog extends BaseDialog {
	public NorleRexHelpDialog() {
		autoHideEnabled = false;

		ShadowLabel lbTap = (ShadowLabel) dialogBox.findActor("lbTap");

		// Each child starts 0.2 s after the previous one. Labels fade in from transparent, and
		// other actors grow from scale 0. With five children the delays run from 0 to 0.8 s, and
		// the loop ends with a delay of 1.0.
		float delay = 0;
		for (final Actor each : dialogBox.getChildren()) {
			if (each instanceof Label) {
				each.getColor().a = 0;
				each.addAction(Actions.sequence(
						Actions.delay(delay),
						Actions.fadeIn(0.2f)));
			} else {
				each.setScale(0);
				each.addAction(Actions.sequence(
						Actions.delay(delay),
						Actions.scaleTo(
								1, 1, 0.2f
						)));
			}

			delay += 0.2f;
		}

		// The tap label becomes visible after the last child's delay and then fades in over 0.1 s.
		lbTap.setVisible(false);
		lbTap.getColor().a = 0;
		lbTap.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.visible(true),
				Actions.fadeIn(0.1f)));

		// A bare actor the size of this dialog catches taps anywhere. It is added to the container
		// after the layout content.
		final Actor eraserLayer = new Actor();
		eraserLayer.setSize(getWidth(), getHeight());
		container.addActor(eraserLayer);

		eraserLayer.addListener(new PressHandler() {
			@Override
			public void onActivate(Actor host) {
				// Taps are ignored while the tap label still has actions, that is, until its
				// reveal has run.
				if (lbTap.hasActions()) {
					return;
				}

				close(true);
			}
		});
	}

	@Override
	protected void buildContent() {
		dialogBox = (Group) findActor("dialogBox");
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/rank_fly/pageDialogHelp.json";
	}

}
