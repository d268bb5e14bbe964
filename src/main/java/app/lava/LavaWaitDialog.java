/*
 * Shows the wait for players before a lava turn. The avatarBox placeholders are hidden, the
 * player's avatar pops into the last slot, and a timed action fills the other slots with seeded
 * opponents while a counter climbs to 100. Only when the counter reaches 100 can a press on the
 * dialog hide it.
 */
package app.lava;

import lava.LavaActivity;
import com.badlogic.gdx.math.Interpolation;
import app.pelrator.PressHandler;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui.text.ShadowLabel;
import app.ui.widgets.AvatarWidget;
import app.ui2.BaseDialog;

import ui.widget.ImageActor;

import exec.GameUtils;

import game.util.RandomUtil;

import java.util.Random;

public class LavaWaitDialog extends BaseDialog {
	Group centerBox;
	ImageActor rewardPic;
	Group showBox;
	ShadowLabel lbTxtFinding;
	ShadowLabel lbPlayers;
	Group avatarBox;
	ShadowLabel lbTap;
	LavaActivity gameData;

	public LavaWaitDialog(LavaActivity gameData) {
		this.gameData = gameData;
		noAutoHide = true;
	}

	@Override
	protected void buildContent() {
		dialogBox = (Group) findActor("dialogBox");
		centerBox = (Group) dialogBox.findActor("centerBox");
		titleLabel = (ShadowLabel) centerBox.findActor("lbTitle");
		rewardPic = (ImageActor) centerBox.findActor("rewardPic");
		showBox = (Group) centerBox.findActor("showBox");
		lbTxtFinding = (ShadowLabel) showBox.findActor("lbTxtFinding");
		lbPlayers = (ShadowLabel) showBox.findActor("lbPlayers");
		avatarBox = (Group) centerBox.findActor("avatarBox");
		lbTap = (ShadowLabel) dialogBox.findActor("lbTap");
		showBox.setTransform(true);
		// The placeholders stay as invisible position templates, whose size and position
		// onShowFinished copies.
		for (Actor actor : avatarBox.getChildren()) {
			actor.setVisible(false);
		}
		GameUtils.resetPosition(actions, dialogBox);
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/lava/pageDialogLavaQuestWaitPlayers.json";
	}

	@Override
	protected void showAnimated() {
		super.showAnimated();
		// Each child of centerBox pops in 0.3 s after the previous one, the first at 0.3 s.
		float delay = 0.3f;
		for (Actor actor : centerBox.getChildren()) {
			actor.setOrigin(1);
			actor.setVisible(false);
			actor.addAction(Actions.sequence(
					Actions.delay(delay),
					Actions.scaleTo(0, 0),
					Actions.visible(true),
					Actions.scaleTo(1, 1, 0.2f, Interpolation.pow2In)));
			delay += 0.3f;
		}
		lbPlayers.setText("0/100");
	}

	@Override
	protected void onShowFinished() {
		final AvatarWidget avatar = new AvatarWidget();
		avatarBox.getParent().addActor(avatar);
		Actor slot = avatarBox.getChild(avatarBox.getChildren().size - 1);
		avatar.setSize(slot.getWidth(), slot.getHeight());
		avatar.showAnimated();
		avatar.setTransform(true);
		avatar.setOrigin(1);
		avatar.setScale(0);
		// The avatar lives in avatarBox's parent, so the slot position is offset by avatarBox's
		// own position.
		avatar.setPosition(avatarBox.getX() + slot.getX(), avatarBox.getY() + slot.getY());
		avatar.addAction(Actions.delay(0.9f, Actions.scaleTo(1, 1, 0.2f)));
		lbTap.setVisible(false);
		lbPlayers.setText("0/100");
		// fills the remaining slots with seeded opponents until the counter reaches 100
		addAction(Actions.delay(1.2f, new Action() {
			int count = 0;
			Random random = new Random(gameData.getPlayerSeed().value());
			int[] values = new int[avatarBox.getChildren().size - 1];
			int[] flags = new int[values.length];
			float timer;
			int index = 0;

			{
				// The same seed and draw order as LavaQuestDialog.initRound (a value in 1..40,
				// then a flag on a roll of 94 or more) give the same opponents as the first
				// entries of that dialog.
				for (int i = 0; i < values.length; i++) {
					values[i] = random.nextInt(40) + 1;
					flags[i] = random.nextInt(100) >= 94 ? 1 : 0;
				}
			}

			@Override
			public boolean act(float delta) {
				// timer grows by 20 per second, and a tick happens when a random roll is at most
				// timer, so ticks come more often as time passes.
				timer += delta * 20;
				if (RandomUtil.randomIndex(100) <= timer) {
					count += RandomUtil.randomIntInRange(1, 5);
					if (count > 100) {
						count = 100;
					}
					if (index < values.length) {
						boolean corrupted = flags[index] == 1;
						AvatarWidget item = new AvatarWidget();
						item.setTransform(true);
						item.refresh(values[index], 0, corrupted);
						// Slots fill from the second-to-last child backward. Inserting at
						// values.length - 1 leaves every lower index unchanged, so the next lookup
						// still finds an untouched placeholder.
						Actor reference = avatarBox.getChild(values.length - index - 1);
						item.setSize(reference.getWidth(), reference.getHeight());
						item.setPosition(reference.getX(), reference.getY());
						avatarBox.addActorAt(values.length - 1, item);
						item.setOrigin(1);
						item.setScale(0);
						item.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.elasticOut));
						index++;
					}
					lbPlayers.setText(count + "/100");
					// The counter can reach 100 before every slot is filled; returning true then
					// ends the action and leaves the remaining placeholders hidden.
					boolean finished = count >= 100;
					if (finished) {
						lbTap.setVisible(true);
						lbTap.addAction(
								Actions.forever(
										Actions.sequence(
												Actions.alpha(0.5f, 0.5f),
												Actions.fadeIn(0.5f))));
						// noAutoHide is cleared here, and a press anywhere on dialogBox then hides
						// the dialog.
						noAutoHide = false;

						GameUtils.createCollectEffect(lbPlayers);
						GameUtils.addActorListener(dialogBox, new PressHandler() {
							@Override
							public void onActivate(Actor actor) {
								tryHide(true);
							}
						});
					}
					return finished;
				}
				return false;
			}
		}));
	}
}
