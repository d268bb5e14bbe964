/*
 * Runs one round of the lava climb: it builds a seeded field of opponents around the player's
 * avatar on the jump slot of the last level shown, then animates the move to the level now passed.
 * refreshStatus and initAvatars set up the board from gameData. onShowFinished then either plays
 * playAvatarSequence or offers tap-to-continue. finishRound saves the shown level and, on a failed
 * level or after level 7, ends the turn and opens the hint or win dialog. Each layout comes from a
 * Random seeded with the player seed, so reopening the dialog rebuilds the same opponents and
 * drop-out counts.
 */
package app.lava;

import actions.CallAction;
import actions.TimeUpdateAction;
import lava.LavaActivity;
import app.actor.PhysicsGroup;
import app.callbacks.CallOnceHideDoneTask;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import app.geometry.Vector2;
import app.pelrator.HighlightPressHandler;
import app.pelrator.PressHandler;
import app.render.TargetedGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.scene3.MainStageScreen;
import app.skeleton.SkeletonActor;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import app.ui.widgets.AvatarWidget;
import app.ui.widgets.OffscreenRenderer;
import app.ui2.BaseDialog;

import callback.ResultHandler;

import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;

import game.config.MessageStrings;
import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.RandomUtil;

import com.badlogic.gdx.graphics.Color;

import java.util.Comparator;
import java.util.Random;
import java.util.concurrent.TimeUnit;


public class LavaQuestDialog extends BaseDialog {
	LavaActivity gameData;
	ShadowLabel lbTxtLevels;
	ShadowLabel lbLevels;
	ShadowLabel lbTxtPlayers;
	ShadowLabel lbPlayers;
	ShadowLabel lbInfo;
	ShadowLabel lbTime;
	Group levelsBox;
	Group playersBox;
	Group timeBox;
	ImageActor btnHelp;
	Group centerBox;
	Group lvBox;
	Group jumpPosBox;
	Group jumpFailedPosBox;
	Group avatarBox;
	/**
	 * maxBound and minBound bound the draw of extraCount; each is 10000 divided by a coin limit.
	 */
	int maxBound;
	int minBound;
	/**
	 * remainingCount is how many of the 100 players are still in after a level; extraCount is how
	 * many remain after all 7 levels.
	 */
	int remainingCount;
	int extraCount;
	boolean needsHelp;
	float slotWidth = 84;
	float slotHeight = 84;
	/**
	 * values and flags hold 30 seeded opponent entries: an avatar value in 1..40, and a flag that
	 * is 1 on a roll of 94 or more out of 100.
	 */
	int[] values;
	int[] flags;
	/**
	 * Entry 0 is the player's slot and the rest are opponents in values order, so the opponents
	 * kept are always the leading ones.
	 */
	Array<AvatarWidget> avatars = new Array<>();

	public LavaQuestDialog(LavaActivity gameData) {
		this.gameData = gameData;
		noAutoHide = true;

		initUi();
		refreshStatus();
	}

	/**
	 * Builds the avatar list for the level last shown and scatters it over that level's jump slot.
	 * The opponent count is the larger of remainingCount/3 and extraCount, capped at 30. With 100
	 * remaining and extraCount 20 that is 33, cut to 30; with 45 remaining it is 20, since 15 is
	 * less than 20.
	 */
	private void initAvatars() {
		int level = gameData.getLastHintLvPass();
		Group slot = AvatarWidget.createAt(slotWidth, slotHeight);
		slot.setTransform(true);
		// initRound has to run before the loop, because it creates values, flags, extraCount and
		// the weights that remainingAfter reads.
		initRound();
		// the player's own slot goes first in the list
		((Array) avatars).add(slot);
		remainingCount = remainingAfter(level);
		for (int index = 0; index < remainingCount / 3 || index < extraCount; index++) {
			if (index >= 30) {
				break;
			}
			boolean premium = flags[index] == 1;
			AvatarWidget avatar = new AvatarWidget();
			avatar.setTransform(true);
			avatar.setSize(slotWidth, slotHeight);
			avatar.refresh(values[index], 0, premium);
			avatars.add(avatar);
		}
		Actor slotActor = jumpSlotAt(level);
		Random random = new Random(gameData.getPlayerSeed().value());
		float radius = slotActor.getWidth() / 2;
		// ry is the slot's height-to-width ratio, which squashes a circle of half the slot width
		// into an ellipse that fits the slot.
		float ry = slotActor.getHeight() / 2 / radius;
		for (int index = 0; index < avatars.size; index++) {
			AvatarWidget avatar = avatars.get(index);
			avatarBox.addActor(avatar);
			if (index == 0) {
				// The player stands centred on the slot, with its bottom 5 px below the slot's
				// bottom edge; in libGDX, align 1 is centre and 4 is bottom.
				avatar.setPosition(slotActor.getX(1), slotActor.getY() - 5, 4);
				continue;
			}
			// Each opponent lands at a random angle and a distance of up to radius from the slot
			// centre, with the vertical part scaled by ry.
			float angle = random.nextFloat() * 360;
			float radiusValue = random.nextFloat() * radius;
			avatar.setPosition(
					slotActor.getX(1) + MathUtils.cos(angle) * radiusValue,
					slotActor.getY(1) + MathUtils.sin(angle) * radiusValue * ry,
					4);
		}
		// Sorting by byPosition makes actors lower on screen draw later, so they overlap the ones
		// behind.
		avatarBox.getChildren().sort(byPosition);
	}

	/**
	 * Counts from the end of jumpFailedPosBox: level 1 gives the last child and level n the n-th
	 * from the end, so level must be between 1 and the child count.
	 */
	private Actor failedSlotAt(int level) {
		return jumpFailedPosBox.getChildren().get(jumpFailedPosBox.getChildren().size - level);
	}

	/**
	 * Level 0 maps to the last child, and each higher level moves one step toward the first;
	 * levels past the top clamp to child 0. With 8 children, level 3 gives index 4 and level 9
	 * gives 0.
	 */
	private Actor jumpSlotAt(int level) {
		int index = jumpPosBox.getChildren().size - 1 - level;
		if (index > jumpPosBox.getChildren().size) {
			return jumpPosBox.getChildren().get(jumpPosBox.getChildren().size - 1);
		}
		if (index < 0) {
			index = 0;
		}
		return jumpPosBox.getChildren().get(index);
	}

	/**
	 * Compiles the lava shader once and caches it in ResourceManager under "LavaShader", so every
	 * burning avatar shares one program.
	 */
	public static ShaderProgram getLavaShader() {
		ShaderProgram shader = (ShaderProgram) ResourceManager.getStrong("LavaShader");
		if (shader == null) {
			shader = new ShaderProgram(ResourceManager.getAsset("shader/baseVertex.vert"),
					ResourceManager.getAsset("shader/lava.frag"));
			ResourceManager.put("LavaShader", shader);
		}
		return shader;
	}

	/**
	 * Subtracts the drop-out weights of the first level levels from 100. When extraCount is at
	 * most 93, initRound makes the 7 weights sum to 100 minus extraCount, so remainingAfter(7)
	 * equals extraCount. Levels above 7 stop at the array end.
	 */
	private int remainingAfter(int level) {
		int result = 100;
		for (int index = 0; index < level; index++) {
			if (index >= weights.length) {
				break;
			}
			result -= weights[index];
		}
		return result;
	}

	/**
	 * Before the turn starts, the labels show zero and no avatars are built. Otherwise the board
	 * is built for the level last shown, which also sets remainingCount for the players label.
	 */
	private void refreshStatus() {
		if (!gameData.getTurnStarted().isStarted()) {
			lbLevels.setText("0/7");
			lbPlayers.setText("0/0");
			return;
		}
		lbLevels.setText(gameData.getLastHintLvPass() + "/7");
		initAvatars();
		lbPlayers.setText(remainingCount + "/100");
	}

	/**
	 * Moves the board from the level last shown to the level now passed. The player hops between
	 * slots if the level was passed; otherwise it jumps to a random spot in the failed slot and
	 * burns. Opponents face the same survival rule as in initAvatars, against the new
	 * remainingCount. Those that fail burn and are removed; once one fails, every later one fails
	 * too, because the index then stops growing.
	 */
	protected void playAvatarSequence() {
		int passed = gameData.getLvPass().value();
		remainingCount = remainingAfter(passed);
		Actor sourceSlot = jumpSlotAt(gameData.getLastHintLvPass());
		Actor targetSlot = jumpSlotAt(passed);
		float radius = targetSlot.getWidth() / 2;
		float ry = targetSlot.getHeight() / 2 / radius;
		Random random = new Random(gameData.getPlayerSeed().value());
		for (int index = 0; index < avatars.size; index++) {
			AvatarWidget avatar = avatars.get(index);
			float angle = random.nextFloat() * 360;
			float radiusValue = random.nextFloat() * radius;
			float targetX = targetSlot.getX(1) + MathUtils.cos(angle) * radiusValue;
			float targetY = targetSlot.getY(1) + MathUtils.sin(angle) * radiusValue * ry;
			float moveX = targetX - avatar.getX(1);
			// moveY is measured from the avatar's bottom edge, while moveX is measured from its
			// centre.
			float moveY = targetY - avatar.getY(4);
			if (index == 0) {
				if (gameData.isLastLvPassed()) {
					addFloatingMotion(avatar, targetSlot.getX(1) - sourceSlot.getX(1),
							targetSlot.getY() - sourceSlot.getY());
				} else {
					Actor failedSlot = failedSlotAt(passed);
					// The landing x keeps the avatar's full width inside the failed slot.
					float startX = RandomUtil.randomFloat(failedSlot.getX(), failedSlot.getRight() - avatar.getWidth());
					float startY = RandomUtil.randomFloat(failedSlot.getY(), failedSlot.getTop());
					addFlameAnimation(avatar, startX - avatar.getX(), startY - avatar.getY());
				}
				continue;
			}
			boolean survived = index < remainingCount / 3 || index < extraCount;
			if (survived) {
				addFloatingMotion(avatar, moveX, moveY);
			} else {
				Actor failedSlot = failedSlotAt(passed);
				float startX = RandomUtil.randomFloat(failedSlot.getX(), failedSlot.getRight() - avatar.getWidth());
				float startY = RandomUtil.randomFloat(failedSlot.getY(), failedSlot.getTop());
				addFlameAnimation(avatar, startX - avatar.getX(), startY - avatar.getY());
			}
			if (!survived) {
				avatars.removeIndex(index);
				// Stepping back keeps the avatar that has shifted into this index from being
				// skipped.
				index--;
			}
		}
		// Draw order is re-sorted 0.3 s into the hops, using byPosition.
		addAction(Actions.delay(0.3f, new CallAction() {
			@Override
			public void invoke() {
				avatarBox.getChildren().sort(byPosition);
			}
		}));
		// The modal group stays up for the 1 s of hops, and only then do hideModal and finishRound
		// run.
		ensureModalGroup();
		addAction(Actions.sequence(Actions.delay(1), new CallAction() {
			@Override
			public void invoke() {
				hideModal();
				finishRound();
			}
		}));
	}

	/**
	 * Hops the avatar by the given offset in a 0.4 s arc. Each half moves by half the offset,
	 * first up by a random 20 to 80 extra and then down by the same amount, so the net move equals
	 * the offset. With offset (100, -40) and height 50, the steps are (50, 30) then (50, -70). The
	 * landing point is recorded before any action runs.
	 */
	private void addFloatingMotion(AvatarWidget avatar, float offsetX, float offsetY) {
		float height = RandomUtil.randomFloat(20, 80);
		float originX = offsetX / 2;
		float originY = offsetY / 2;
		avatar.addAction(
				Actions.sequence(
						Actions.delay(RandomUtil.randomFloat(0, 0.2f)),
						Actions.scaleTo(1, 0.9f, 0.1f),
						Actions.moveBy(originX, originY + height, 0.2f, Interpolation.pow2Out),
						Actions.moveBy(originX, originY - height, 0.2f, Interpolation.pow2In),
						Actions.scaleTo(1, 1, 0.1f)));
		avatar.setPositionVector(new Vector2(offsetX + avatar.getX(), offsetY + avatar.getY()));
	}

	/**
	 * Plays the same hop as addFloatingMotion, then swaps the avatar for a sinking lava effect.
	 */
	private void addFlameAnimation(AvatarWidget avatar, float offsetX, float offsetY) {
		float height = RandomUtil.randomFloat(20, 80);
		float originX = offsetX / 2;
		float originY = offsetY / 2;
		avatar.addAction(
				Actions.sequence(
						Actions.delay(RandomUtil.randomFloat(0, 0.2f)),
						Actions.scaleTo(1, 0.9f, 0.1f),
						Actions.moveBy(originX, originY + height, 0.2f, Interpolation.pow2Out),
						Actions.moveBy(originX, originY - height, 0.2f, Interpolation.pow2In),
						Actions.scaleTo(1, 1, 0.1f),
						new CallAction() {
							@Override
							public void invoke() {
								// The avatar is flipped vertically, taken out of the scene and
								// drawn into an offscreen buffer 40 px larger in each dimension.
								// The effect group takes the avatar's place in draw order and
								// slides down by its own height over 1 s.
								TargetedGroup effectGroup = new TargetedGroup();
								effectGroup.setTarget(getLavaShader());
								avatar.getParent().addActorBefore(avatar, effectGroup);
								effectGroup.setSize(avatar.getWidth(), avatar.getHeight());
								effectGroup.setPosition(avatar.getX(), avatar.getY());
								avatar.setOrigin(1);
								avatar.setScale(1, -1);
								avatar.remove();
								avatar.setPosition(0, 0);
								OffscreenRenderer renderer = new OffscreenRenderer((int) avatar.getWidth() + 40,
										(int) avatar.getHeight() + 40);
								renderer.renderChild(avatar);
								effectGroup.addActor(renderer);
								GameUtil.centerOnActor(renderer, effectGroup);
								effectGroup.addAction(Actions.moveBy(0, -effectGroup.getHeight(), 1));
								// sinks the avatar into the lava, then cleans up once the shader has run out
								effectGroup.setTargetListener(new ResultHandler() {
									int frame;
									int total = 62;
	
									@Override
									public void handle(ShaderProgram shader) {
										// Each time the group hands over the shader, u_h falls by
										// 1/62 from 1, reaching 0 on call 63. On call 82 the group
										// is removed and the buffer disposed.
										float progress = frame / (float) total;
										frame++;
										if (frame >= total + 20) {
											effectGroup.remove();
											renderer.dispose();
										}
										shader.setUniformf("u_h", 1 - progress);
									}
								});
							}
						}));
		avatar.setPositionVector(new Vector2(offsetX + avatar.getX(), offsetY + avatar.getY()));
	}

	/**
	 * Shows a pulsing tap-to-continue prompt 150 px above the bottom, and covers centerBox with a
	 * bare Actor whose press hides the dialog.
	 */
	private void showCompleteButton() {
		Group prompt = GameUtil.newGroup();
		ShadowLabel label = LabelFactory.createLabel(MessageStrings.tapToContinue, 46);
		prompt.addActor(label);
		GameUtil.centerOnActor(label, prompt);
		container.addActor(prompt);
		prompt.setPosition(getWidth() / 2, 150, 4);
		prompt.addAction(Actions.forever(
				Actions.sequence(
						Actions.delay(0.2f),
						Actions.alpha(0, 0.5f),
						Actions.delay(0.2f),
						Actions.alpha(1, 0.5f))));
		Actor hit = new Actor();
		hit.setSize(centerBox.getWidth(), centerBox.getHeight());
		centerBox.addActor(hit);
		hit.addListener(new PressHandler() {
			@Override
			public void onActivate(Actor actor) {
				tryHide(true);
			}
		});
	}

	/**
	 * Settles the round once the hops finish. On a failed level the turn ends with a cooldown, and
	 * a hint dialog is queued if the next turn would start more than 5 minutes before the
	 * deadline. Passing level 7 ends the turn and opens the win dialog; any other pass offers
	 * tap-to-continue. In every case lastHint is saved as the passed level and flushed.
	 */
	private void finishRound() {
		lbPlayers.setText(remainingCount + "/100");
		needsHelp = false;
		if (!gameData.isLastLvPassed()) {
			gameData.getTurnStarted().setStarted(false);
			gameData.getTurnNextTime().set(TimeUtil.now() + gameData.getCooldownMillis());
			lbInfo.setText(MessageStrings.challengeFailed);
			needsHelp = gameData.getTurnNextTime().value() < gameData.getDeadline() - TimeUnit.MINUTES.toMillis(5);
			if (needsHelp) {
				MainStageScreen.getInstance().getSubPage().getRewardPage().refresh();
				final LavaStartHintDialog dialog = new LavaStartHintDialog(gameData);
				// This dialog's pending events move to the hint dialog, and one new event opens
				// that dialog once this one has hidden.
				dialog.getEvents().addAll(getEvents());
				getEvents().clear();
				addEvent(new CallOnceHideDoneTask() {
					@Override
					public void onResult(ui.layer.BaseDialog dialog2) {
						dialog.showNow();
					}
				});
			}
			// The shade fades to 70% black in 0.2 s, holds for 3 s, fades out and removes itself.
			Actor shade = GameUtil.createColorImage(Color.BLACK, getWidth(), getHeight());
			shade.getColor().a = 0;
			addActor(shade);
			shade.addAction(Actions.sequence(
					Actions.alpha(0.7f, 0.2f),
					Actions.delay(3),
					Actions.fadeOut(0.2f),
					Actions.removeActor()));
			Group dialog = GameUtil.newGroup();
			addActor(dialog);
			dialog.setSize(getWidth(), 150);
			UiHelper.attachPage("ui_pages/actives/lava/pageBoxFailedHint.json", dialog, null, false);
			// The failure banner starts 50 px above the top, slides to the vertical centre, holds
			// for 3 s and leaves below the screen. Its last step hides the level and player boxes
			// and moves lbInfo within the title box.
			dialog.setPosition(0, getHeight() + 50);
			dialog.addAction(Actions.sequence(
					Actions.moveTo(0, getHeight() / 2 - dialog.getHeight() / 2, 0.2f),
					Actions.delay(3),
					Actions.moveTo(0, -getHeight() - 50, 0.2f),
					new CallAction() {
						@Override
						public void invoke() {
							levelsBox.setVisible(false);
							playersBox.setVisible(false);
							lbInfo.setYAligned(titleBox.getHeight() / 2, 2);
						}
					},
					Actions.removeActor()));
		} else if (gameData.getLvPass().value() >= 7) {
			gameData.getTurnStarted().setStarted(false);
			gameData.getTurnNextTime().set(TimeUtil.now() + gameData.getCooldownMillis());
			// Splits 10000 over extraCount, so 25 survivors give 400 each. Given initRound's
			// bounds, this lands roughly between the min and max coin.
			int base = Math.round(10000f / extraCount);
			new LavaWinEndDialog(gameData, extraCount, avatars, base).showNow();
			tryHide(true);
		} else {
			showCompleteButton();
		}
		gameData.getLastHint().set(gameData.getLvPass().value()).flush();
		lbLevels.setText(gameData.getLastHintLvPass() + "/7");
	}

	/**
	 * With no started turn, the wait dialog shows first; when it hides, the turn is reset, the
	 * board rebuilt and this method run again. If the passed level differs from the last one
	 * shown, its sequence plays after 0.3 s; otherwise the continue prompt appears after 0.5 s.
	 */
	@Override
	protected void onShowFinished() {
		if (!gameData.getTurnStarted().isStarted()) {
			ui.layer.BaseDialog dialog = new LavaWaitDialog(gameData);
			dialog.showNow();
			dialog.addEvent(new CallOnceHideDoneTask() {
				@Override
				public void onResult(ui.layer.BaseDialog dialog2) {
					gameData.resetTurn();
					refreshStatus();
					onShowFinished();
				}
			});
			return;
		}
		if (gameData.getLastHintLvPass() != gameData.getLvPass().value()) {
			addAction(Actions.delay(0.3f, new CallAction() {
				@Override
				public void invoke() {
					playAvatarSequence();
				}
			}));
		} else {
			addAction(Actions.delay(0.5f, new CallAction() {
				@Override
				public void invoke() {
					showCompleteButton();
				}
			}));
		}
	}

	/**
	 * Looks up each widget by name in the layout from getLayoutPath, so these names must match
	 * that JSON.
	 */
	@Override
	protected void buildContent() {
		dialogBox = (Group) findActor("dialogBox");
		titleBox = (Group) dialogBox.findActor("titleBox");
		titleBg = (ImageActor) titleBox.findActor("titleBoxBg");
		titleLabel = (ShadowLabel) titleBox.findActor("lbTitle");
		closeButton = (ImageActor) titleBox.findActor("btnClose");
		GameUtils.resetPosition(actions, dialogBox);
		levelsBox = (Group) titleBox.findActor("levelsBox");
		lbTxtLevels = (ShadowLabel) levelsBox.findActor("lbTxtLevels");
		lbLevels = (ShadowLabel) levelsBox.findActor("lbLevels");
		playersBox = (Group) titleBox.findActor("PlayersBox");
		lbTxtPlayers = (ShadowLabel) playersBox.findActor("lbTxtPlayers");
		lbPlayers = (ShadowLabel) playersBox.findActor("lbPlayers");
		lbInfo = (ShadowLabel) titleBox.findActor("lbInfo");
		timeBox = (Group) titleBox.findActor("timeBox");
		lbTime = (ShadowLabel) timeBox.findActor("lbTime");
		btnHelp = (ImageActor) titleBox.findActor("btnHelp");
		centerBox = (Group) dialogBox.findActor("centerBox");
		lvBox = (Group) centerBox.findActor("lvBox");
		jumpPosBox = (Group) centerBox.findActor("jumpPosBox");
		jumpFailedPosBox = (Group) centerBox.findActor("jumpFailedPosBox");
		avatarBox = (Group) centerBox.findActor("avatarBox");
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/lava/pageDialogLavaQuest.json";
	}

	/**
	 * Wires the help button and keeps lbTime updated from gameData. It also adds a looping fire
	 * animation and smoke particles to lvBox, and the particles are not removed when they finish.
	 */
	private void initUi() {
		btnHelp.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				new LavaQuestHelpDialog().showNow();
			}
		});
		lbTime.addAction(new TimeUpdateAction(gameData, lbTime, false));
		SkeletonActor fire = ResourceManager.getSoundLoader()
				.find("image/ui/actives/hsry/ef/rongyanchuangguan.json");
		lvBox.addActor(fire);
		fire.setPosition(lvBox.getWidth() / 2, lvBox.getHeight() - 165, 1);
		fire.playAnimation(0, true);
		PhysicsGroup particles = ResourceManager.getParticleLoader()
				.get("image/ui/actives/hsry/ef/particle/rongyanyanwu");
		lvBox.addActor(particles);
		GameUtil.centerOnActor(particles, lvBox);
		particles.setRemoveWhenDone(false);
	}

	/**
	 * Reseeded on each initRound call, so every call redraws the same sequence.
	 */
	Random random;

	// rolls the seeded opponents and how many players drop out on each of the 7 levels
	private void initRound() {
		// extraCount is drawn from minBound to maxBound inclusive, which needs the min coin to be
		// no larger than the max coin for nextInt to get a positive bound.
		random = new Random(gameData.getPlayerSeed().value());
		values = new int[30];
		flags = new int[30];
		for (int index = 0; index < values.length; index++) {
			values[index] = random.nextInt(40) + 1;
			flags[index] = random.nextInt(100) < 94 ? 0 : 1;
		}
		maxBound = Math.round(10000f / gameData.getMinCoin());
		minBound = Math.round(10000f / gameData.getMaxCoin());
		int count = random.nextInt(maxBound - minBound + 1) + minBound;
		// The 7 weights start at 1 and then get 93 minus extraCount random increments, so they sum
		// to 100 minus extraCount. With extraCount 20, that is 73 increments and a sum of 80.
		int target = 93 - count;
		extraCount = count;
		weights = new int[7];
		for (int index = 0; index < weights.length; index++) {
			weights[index] = 1;
		}
		for (int index = 0; index < target; index++) {
			int slot = random.nextInt(weights.length);
			weights[slot]++;
		}
	}

	/**
	 * weights[i] is how many players drop out on level i+1.
	 */
	int[] weights;

	/**
	 * Orders actors from highest to lowest y, using the y of a Vector2 user object when one is
	 * set.
	 */
	Comparator<Actor> byPosition = new Comparator<Actor>() {
		@Override
		public int compare(Actor left, Actor right) {
			float leftValue = left.getY();
			float rightValue = right.getY();
			leftValue = left.getUserObject() instanceof Vector2 && left.getUserObject() != null ? ((Vector2) left.getUserObject()).y
					: leftValue;
			rightValue = right.getUserObject() instanceof Vector2 && right.getUserObject() != null
					? ((Vector2) right.getUserObject()).y
					: rightValue;
			return Float.compare(rightValue, leftValue);
		}
	};
}
