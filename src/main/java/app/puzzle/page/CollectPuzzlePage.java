/*
 * Shows a puzzle activity's picture pieces and animates newly earned ones into place. buildContent
 * binds the layout nodes, and onShow calls refreshPieces, which reveals pieces already done, sets
 * the progress bar and the reward display, and then starts one of two chains. In the first, the
 * whole picture copy fades away and checkNextPart runs. In the second, pieces fly in one at a
 * time, and each updateProgress starts the next flight until the owner's puzzle count is reached.
 * Touch is locked while a chain runs and unlocked at its end, and reaching all pieces with an
 * unclaimed reward flies the reward and claims it.
 */
package app.puzzle.page;

import actions.CallAction;
import actions.TimeUpdateAction;

import app.actor.PhysicsGroup;
import app.debug.Log;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.puzzle.PuzzleActivity;
import app.scene3.MainStageScreen;
import app.ui2.BaseDialog;
import app.ui.text.ShadowLabel;

import callback.Callback;

import exec.ActionFactory;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import exec.RewardAnimator;

import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.RandomUtil;

import item.ItemDatas;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ui.ProgressBar;
import ui.widget.ImageActor;
import ui.widget.PieceImage;
import app.ui.widgets.AnimatedIconActor;

public class CollectPuzzlePage extends BaseDialog {
	public final PuzzleActivity owner;
	/**
	 * Indexed like partPicBox's children; piece number n is pieces[n-1], matching the owner's
	 * 1-based puzzle ids.
	 */
	ImageActor[] pieces;
	ShadowLabel timeLabel;
	Group picsBox;
	Group partPicBox;
	Group timeBox;
	Group centerBox;
	Group barBox;
	Group rewardBox;
	ImageActor barPic;
	ImageActor propIcon;
	ImageActor rewardIcon;
	ShadowLabel rewardCountLabel;
	Group unlimitTimeBox;
	ShadowLabel unlimitTimeLabel;
	ShadowLabel barLabel;
	ShadowLabel helpLabel;
	Group continueButton;
	ProgressBar progressBar;
	AnimatedIconActor rewardBoard;
	/**
	 * Count of revealed pieces as of the last refreshPieces; the fly animations do not update it
	 * but carry their own progress value.
	 */
	int collectedCount = 0;


	public CollectPuzzlePage(PuzzleActivity owner) {
		this.owner = owner;
	}

	private void onPuzzleComplete() {
		// Claiming, reporting and refreshing the board happen only after the reward-fly animation
		// finishes.
		RewardAnimator.flyReward(UploadTag.forPuzzle(this.owner), this.rewardBox, this.owner.getConfig(), new Callback() {
			@Override
			public void call() {
				CollectPuzzlePage.this.owner.claimReward();
				UploadTag.reportPuzzleClaim(CollectPuzzlePage.this.owner.getId());
				if (CollectPuzzlePage.this.rewardBoard != null) {
					CollectPuzzlePage.this.rewardBoard.refreshIcon();
				}

			}
		});
	}

	private void checkNextPart() {
		// Example: with 9 pieces, 4 collected and a puzzle count of 6, a piece flies; with all 9
		// collected and the reward unclaimed, the reward is handed out instead.
		if (this.owner.getPuzzleCount() > this.collectedCount && this.collectedCount < this.pieces.length) {
			this.playPieceFly();
		} else if (this.collectedCount >= this.pieces.length && !this.owner.isRewardClaimed()) {
			this.onPuzzleComplete();
		}

	}

	/**
	 * Builds a copy of the finished picture by cloning every piece into a group at the piece's
	 * bounds. It centers the copy over partPicBox in dialog coordinates and starts playDisappear
	 * after 0.5 seconds; the touch lock set here is released when that disappearance ends.
	 */
	private void playCompleteEffect() {
		this.lockTouch();
		Group effectGroup = GameUtil.newGroup();
		effectGroup.setSize(this.partPicBox.getWidth(), this.partPicBox.getHeight());
		final PieceImage piece = new PieceImage(effectGroup);
		piece.setSize(effectGroup.getWidth(), effectGroup.getHeight());
		piece.init();
		GameUtil.disableActor(piece);

		for(int i = 0; i < this.pieces.length; ++i) {
			ImageActor copy = new ImageActor(this.pieces[i].getDrawable());
			effectGroup.addActor(copy);
			GameUtil.centerOnBounds(copy, this.pieces[i]);
		}

		piece.setTransform(true);
		piece.setOrigin(1);
		this.dialogBox.addActor(piece);
		// GameUtil.tempVector is a shared scratch vector, so it is read right away, before
		// anything else can reuse it.
		Vector2 center = GameUtil.tempVector;
		center.set(this.partPicBox.getWidth() / 2.0F, this.partPicBox.getHeight() / 2.0F);
		this.partPicBox.localToActorCoordinates(this.dialogBox, center);
		piece.setPosition(center.x, center.y, 1);
		piece.setVisible(true);
		piece.addAction(Actions.sequence(Actions.delay(0.5F), new CallAction() {
			@Override
			public void invoke() {
				CollectPuzzlePage.this.playDisappear(piece);
			}
		}));
	}

	private void playPieceFly() {
		final Array pieceIds = RandomUtil.obtainClearedIntList();

		for(int index = 0; index < this.pieces.length; ++index) {
			if (!this.pieces[index].isVisible()) {
				// Candidates are the still-hidden pieces, stored as 1-based puzzle ids.
				pieceIds.add(index + 1);
			}
		}

		if (pieceIds.size < 1) {
			Log.debug(":AMPuzzle", "已收集所有拼图..");
		} else {
			this.lockTouch();
			// Picks uniformly among the hidden pieces and records it on the owner before the
			// animation starts.
			int pieceId = (Integer)pieceIds.get(RandomUtil.randomIndex(pieceIds.size));
			this.owner.markPuzzleDone(pieceId);
			// Example: 9 pieces with 5 hidden gives progress 9 - 5 + 1 = 5, the four shown plus
			// this one.
			int progress = this.pieces.length - pieceIds.size + 1;
			final ImageActor target = this.pieces[pieceId - 1];
			final ImageActor flying = new ImageActor(target.getDrawable());
			this.dialogBox.addActor(flying);
			flying.setOrigin(1);
			Vector2 initial = GameUtil.tempVector;
			initial.set(target.getWidth() / 2.0F, target.getHeight() / 2.0F);
			target.localToActorCoordinates(this.dialogBox, initial);
			GameUtil.centerOnBounds(flying, this.dialogBox);
			// Align value 2 is top in libGDX, so the copy's top edge sits 20 units below picsBox's
			// y.
			flying.setY(this.picsBox.getY() - 20.0F, 2);
			flying.setScale(0.0F);
			// The copy pops to 1.4x, waits, then moves to the target's center held in initial
			// while scaling back to 1. It then adds the pickup effect above itself and reveals the
			// real piece, updates progress 0.2 seconds later, and removes itself after 2 more
			// seconds.
			flying.addAction(Actions.sequence(Actions.scaleTo(1.4F, 1.4F, 0.2F), Actions.delay(0.2F), Actions.parallel(ActionFactory.moveFromOffset(0.0F, -150.0F, initial.x, initial.y, 0.4F, 1, Interpolation.pow2Out), Actions.scaleTo(1.0F, 1.0F, 0.4F)), new CallAction() {
				@Override
				public void invoke() {
					PhysicsGroup pShui = ResourceManager.getInstance().createEffect("image/ui/actives/cbt/puzzle-suikuai-shouji");
					CollectPuzzlePage.this.dialogBox.addActorAfter(flying, pShui);
					// Here actor is the action's own actor, the flying copy.
					GameUtil.centerOnBounds(pShui, actor);
					pShui.play(true);
					CollectPuzzlePage.this.pieces[pieceId - 1].setVisible(true);
				}
			}, Actions.delay(0.2F), new CallAction() {
				@Override
				public void invoke() {
					CollectPuzzlePage.this.updateProgress(progress);
				}
			}, Actions.delay(2.0F), Actions.removeActor()));
		}
	}

	private void refreshPieces() {

		// The label's time display is driven by an action bound to the owner.
		timeLabel.addAction(new TimeUpdateAction(owner,timeLabel,true));
		int collectedCount = 0;

		for (int i = 0; i < this.pieces.length; ++i) {
			int pieceNo = i + 1;


			boolean done = this.owner.isPuzzleDone(pieceNo);
			this.pieces[i].setVisible(done);
			if (done) {
				++collectedCount;
			}
		}

		this.collectedCount = collectedCount;
		this.barLabel.setText(GameUtils.formatRatio(collectedCount, this.pieces.length));
		this.progressBar.setTarget((float)collectedCount / this.pieces.length, true);
		ItemDatas rewardList = this.owner.getConfig();
		// More than one reward swaps the single icon, count and unlimited-time views for an
		// animated board; otherwise the first entry fills those views.
		if (rewardList.size() > 1) {
			this.rewardCountLabel.setVisible(false);
			this.rewardIcon.setVisible(false);
			this.unlimitTimeBox.setVisible(false);
			this.rewardBoard = new AnimatedIconActor(this.rewardBox.getWidth(), this.rewardBox.getHeight(), rewardList.size(), rewardList);
			this.rewardBox.addActor(this.rewardBoard);
			GameUtil.centerOnActor(this.rewardBoard, this.rewardBox);
		} else {
			GameUtils.updateRewardState(rewardList.get(0), this.rewardIcon, this.rewardCountLabel, this.unlimitTimeBox, this.unlimitTimeLabel);
		}

		// When the owner reports isFirstShow false, it is marked shown and the picture-disappear
		// chain runs; that chain ends in checkNextPart, as the other branch does at once.
		if (!this.owner.isFirstShow()) {
			this.owner.markFirstShown();

			this.playCompleteEffect();
		} else {
			this.checkNextPart();
		}

	}

	@Override
	protected void buildContent() {
		this.bindNodes();
		// picsBox is looked up in the dialog and partPicG inside it; each assignment feeds the
		// next lookup.
		this.partPicBox = (Group)(this.picsBox = (Group)this.dialogBox.findActor("picsBox")).findActor("partPicG");
		this.timeBox =  (Group)picsBox.findActor("timeBox");
		this.rewardBox = (Group)(this.barBox = (Group)(this.centerBox = (Group)this.dialogBox.findActor("centerBox")).findActor("barBox")).findActor("rewardBox");
		this.continueButton = (Group)this.dialogBox.findActor("btnContinue");
		// Every child of partPicG is cast to ImageActor, so any other child type throws
		// ClassCastException.
		this.pieces = new ImageActor[this.partPicBox.getChildren().size];

		for(int i = 0; i < this.pieces.length; ++i) {
			this.pieces[i] = (ImageActor)this.partPicBox.getChild(i);
		}

		this.timeLabel =  (ShadowLabel)timeBox.findActor("lbTime");
		this.barPic = (ImageActor)this.barBox.findActor("barPic");
		this.propIcon = (ImageActor)this.barBox.findActor("iconProp");
		this.rewardIcon = (ImageActor)this.rewardBox.findActor("iconReward");
		this.rewardCountLabel = (ShadowLabel)this.rewardBox.findActor("lbRewardCount");
		this.unlimitTimeBox = (Group)this.rewardBox.findActor("unlimitTimeBox");
		this.unlimitTimeLabel = (ShadowLabel)this.unlimitTimeBox.findActor("lbUnlimitTime");
		this.barLabel = (ShadowLabel)this.barBox.findActor("lbBar");
		this.helpLabel = (ShadowLabel)this.centerBox.findActor("lbHelp");
		this.progressBar = GameUtils.createHorizonEffect(this.barPic);

		// The dialog closes in every branch; only when the activity is not expired and a main
		// stage exists is its sub page also refreshed.
		GameUtils.addActorListener(this.continueButton, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				if (owner.isExpired()) {
					CollectPuzzlePage.this.close(true);

				} else {
					MainStageScreen stage = MainStageScreen.getInstance();
					if (stage != null) {
						CollectPuzzlePage.this.close(true);
						stage.getSubPage().refresh();
					} else {
						CollectPuzzlePage.this.close(true);
					}

				}
			}
		});
	}



	@Override
	public String getLayoutPath() {

		return "ui_pages/actives/collect_puzzle/page_dialog_cpuzzle.json";
	}

	@Override
	protected void onShow() {
		super.onShow();
		this.refreshPieces();
	}

	// Shrinks the finished picture from the bottom up while the effect follows its lower edge.
	protected void playDisappear(final PieceImage piece) {
		piece.addAction(Actions.sequence(new Action() {
			PhysicsGroup effect;
			float elapsed = 0.0F;
			float duration = 1.0F;
			float startX;
			float startY;

			{
				// Despite the names, startX keeps the top edge and startY the full height, so the
				// top stays pinned while the height shrinks.
				this.startX = piece.getTop();
				this.startY = piece.getHeight();
			}

			@Override
			public boolean act(float delta) {
				// The effect is created on the first frame and added to the piece's parent, not to
				// the piece, so it survives the piece's removal.
				if (this.effect == null) {
					this.effect = ResourceManager.getInstance().createEffect("image/ui/actives/cbt/puzzle-disapper");
					piece.getParent().addActor(this.effect);
					this.effect.play(false);
				}

				this.elapsed += delta;
				float progress = this.elapsed / this.duration;
				if (progress > 1.0F) {
					progress = 1.0F;
				}

				// Height falls linearly over one second; example: 200 high at 0.25 seconds becomes
				// 150.
				piece.setHeight((int)(this.startY * (1.0F - progress)));
				piece.setY(this.startX, 2);
				this.effect.setPosition(piece.getX(), piece.getY(), 1);
				// At completion the effect stops emitting and removes itself 2 seconds later;
				// returning true lets the sequence unlock touch, check for the next piece and
				// remove the picture copy.
				if (progress >= 1.0F) {
					this.effect.stopEmitting(0.0F);
					this.effect.addAction(Actions.delay(2.0F, Actions.removeActor()));
					return true;
				} else {
					return false;
				}
			}
		}, new CallAction() {
			@Override
			public void invoke() {
				CollectPuzzlePage.this.unlockTouch();
				CollectPuzzlePage.this.checkNextPart();
			}
		}, Actions.removeActor()));
	}

	/**
	 * Updates the label and bar to the given count, then either flies the next piece or ends the
	 * chain. Example: 9 pieces, progress 5 and a puzzle count of 7 flies again; progress 7 unlocks
	 * touch.
	 */
	protected void updateProgress(int progress) {
		this.barLabel.setText(GameUtils.formatRatio(progress, this.pieces.length));
		this.progressBar.setTarget((float)progress / this.pieces.length, false);
		if (this.owner.getPuzzleCount() > progress && progress < this.pieces.length) {
			this.playPieceFly();
		} else {
			this.unlockTouch();
			if (progress >= this.pieces.length && !this.owner.isRewardClaimed()) {
				this.onPuzzleComplete();
			}

		}
	}
}
