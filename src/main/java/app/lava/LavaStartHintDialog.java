/*
 * Offers another attempt after a failed lava level. It shows a volcano animation and, depending on
 * isWaitingForTurn, either a countdown to the next turn or a continue button that opens a fresh
 * LavaQuestDialog. showAnimated and the end of the countdown both call updateButtons, so the view
 * follows gameData.
 */
package app.lava;

import actions.TimedAction;
import lava.LavaActivity;
import app.actor.PhysicsGroup;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.skeleton.SkeletonActor;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;

import exec.GameUtils;
import exec.TimeUtil;

import game.manager.ResourceManager;
import game.util.GameUtil;

import jalribex.ContinueBoxBase;

import ui.layer.BaseDialog;

public class LavaStartHintDialog extends ContinueBoxBase {
	LavaActivity gameData;
	ShadowLabel lbHelp;
	ShadowLabel lbHelpFailed;
	ShadowLabel lbTime;
	Group nextTimeBox;

	public LavaStartHintDialog(LavaActivity gameData) {
		super(gameData);
		this.gameData = gameData;
		lbHelp = (ShadowLabel) dialogBox.findActor("lbHelp");
		lbHelpFailed = (ShadowLabel) dialogBox.findActor("lbHelpFailed");
		nextTimeBox = (Group) dialogBox.findActor("nextTimeBox");
		lbTime = (ShadowLabel) nextTimeBox.findActor("lbTime");
		// The static hint picture is hidden, and the volcano skeleton is inserted just before it
		// in its parent, centred on it and shifted 188 px down; the particles go 100 px up.
		ImageActor picture = (ImageActor) centerBox.findActor("hintPic");
		picture.setVisible(false);
		SkeletonActor effect = ResourceManager.getSoundLoader()
				.find("image/ui/actives/hsry/sef/Huoshan_huodong.json");
		picture.getParentGroup().addActorBefore(picture, effect);
		GameUtil.centerOnActor(effect, picture);
		effect.moveBy(0, -188);
		effect.playAnimation(0, true);
		PhysicsGroup particles = ResourceManager.getParticleLoader()
				.get("image/ui/actives/hsry/sef/particle/huoshan_particle");
		picture.getParentGroup().addActor(particles);
		GameUtil.centerOnActor(particles, picture);
		particles.moveBy(0, 100);
		particles.setRemoveWhenDone(false);
		startCountdown();
	}

	/**
	 * Runs only when isWaitingForTurn holds. It ticks once a second toward the next turn time read
	 * when the action is created, then refreshes the buttons and stops.
	 */
	private void startCountdown() {
		if (!gameData.isWaitingForTurn()) {
			return;
		}
		lbTime.addAction(new TimedAction(1) {
			long endTime = gameData.getTurnNextTime().value();

			@Override
			public void onExpire() {
				long now = TimeUtil.now();
				if (endTime > now) {
					lbTime.setText(GameUtils.formatDuration(endTime - now));
				} else {
					updateButtons();
					setDone(true);
				}
			}
		});
	}

	/**
	 * When isWaitingForTurn holds, the countdown box shows and continue is hidden; otherwise the
	 * reverse.
	 */
	private void updateButtons() {
		if (gameData.isWaitingForTurn()) {
			lbHelpFailed.setVisible(true);
			lbHelp.setVisible(false);
			timeBox.setVisible(false);
			nextTimeBox.setVisible(true);
			continueButton.setVisible(false);
		} else {
			lbHelpFailed.setVisible(false);
			lbHelp.setVisible(true);
			timeBox.setVisible(true);
			nextTimeBox.setVisible(false);
			continueButton.setVisible(true);
		}
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/lava/pageDialogStartHint.json";
	}

	@Override
	protected void onContinueClicked() {
		// Pending events are carried over to the new quest dialog and cleared here before this
		// dialog hides.
		BaseDialog dialog = new LavaQuestDialog(gameData);
		dialog.getEvents().addAll(getEvents());
		getEvents().clear();
		tryHide(true);
		dialog.showNow();
	}

	@Override
	protected void showAnimated() {
		super.showAnimated();
		// Visibility is set after the base show runs, so each opening reflects the current turn
		// state rather than the layout defaults.
		updateButtons();
	}
}
