/*
 * Ranking dialog for a NorleRexActivity event, showing the rank list, a countdown, the player's
 * rank and reward, and a claim bar. While the event runs only the in-progress image shows. Once
 * the countdown callback or onShow finds the end time passed, the end panel appears, the close
 * button hides and refreshView offers claiming. Claiming animates the reward, then marks it
 * claimed, saves, closes and returns to the main stage screen. refreshView rebuilds the bar, rank
 * display and reward box from the activity on every call, and the rank list also drives it through
 * refresh().
 */
package app.ralvebex;

import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.ui.text.ShadowLabel;
import app.ui.widgets.RewardItemBox;
import app.ui2.BaseDialog;
import callback.Callback;
import exec.GameUtils;
import exec.RewardAnimator;
import exec.TimeUtil;
import game.config.IconPaths;
import game.config.MessageStrings;
import game.util.GameUtil;
import item.ItemDatas;
import norlerex.NorleRexActivity;
import jalribex.TimeBoxPage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Rank dialog of the rank fly event. */
public class NorleRexDialog extends BaseDialog {
	NorleRexActivity rankData;
	NorleRexList rankList;

	Group topBox;
	Image picProcessing;
	Group topBoxEnd;
	Image rankIcon;
	ShadowLabel lbRank;
	Image rewardPic;
	Group timeBox;

	Group titleBox3;
	Image btnHelp;
	Image btnClose;

	Group scrollZone;

	Group bottomBox;
	Group btnClaim;
	ShadowLabel lbBtn;

	RewardItemBox rewardView;
	TimeBoxPage countdown;

	/**
	 * Reads scrollZone and, through setupCountdown, timeBox, so buildContent must already have
	 * assigned them when this body runs. The list is sized to the scroll zone.
	 */
	public NorleRexDialog(NorleRexActivity activeData) {
		this.rankData = activeData;
		rankList = new NorleRexList(this, rankData, actions,
				scrollZone.getWidth(), scrollZone.getHeight());
		scrollZone.addActor(rankList);

		bindListeners();
		setupCountdown();
	}

	/**
	 * Compares the clock with the end time to choose the running or ended layout. The ended layout
	 * also sets noAutoHide and hides the close button, which leaves the claim button as the way
	 * out.
	 */
	private void updateVisibility() {
		if (TimeUtil.now() < rankData.getEndTime()) {
			topBoxEnd.setVisible(false);

			picProcessing.setVisible(true);
		} else {
			topBoxEnd.setVisible(true);

			picProcessing.setVisible(false);
			btnClose.setVisible(false);
			noAutoHide = true;

		}

		refreshView();
	}

	@Override
	protected void buildContent() {
		dialogBox = (Group) findActor("dialogBox");

		topBox = (Group) dialogBox.findActor("topBox");
		picProcessing = (Image) topBox.findActor("picProcessing");

		topBoxEnd = (Group) topBox.findActor("topBoxEnd");
		{
			rankIcon = (Image) topBoxEnd.findActor("rankIcon");
			lbRank = (ShadowLabel) topBoxEnd.findActor("lbRank");

			rewardPic = (Image) topBoxEnd.findActor("rewardPic");
		}

		timeBox = (Group) topBox.findActor("timeBox");

		titleBox3 = (Group) dialogBox.findActor("titleBox");
		btnHelp = (Image) titleBox3.findActor("btnHelp");
		btnClose = (Image) titleBox3.findActor("btnClose");

		scrollZone = (Group) dialogBox.findActor("scrollZone");

		bottomBox = (Group) findActor("bottomBox");
		btnClaim = (Group) bottomBox.findActor("btnClaim");
		lbBtn = (ShadowLabel) btnClaim.findActor("lbBtn");
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/rank_fly/pageDialogRank.json";
	}

	/**
	 * Before the end time, or while the clock is not synced, nothing is claimed and the view is
	 * only refreshed.
	 */
	protected void claimReward() {
		if (rankData == null || !TimeUtil.isSynced()
				|| rankData.getEndTime() > TimeUtil.now()) {
			refreshView();
			return;
		}

		ItemDatas rewards = rankData.getReward();
		// With no reward, or one already claimed, the claim is still marked and saved, and the
		// dialog leaves for the main stage screen without an animation.
		if (rewards == null || rankData.isRewardClaimed()) {
			rankData.markRewardClaimed();
			rankData.save();
			close(true);
			ScreenManager.showScreen(MainStageScreen.class);
			return;
		}

		// Claim state is marked and saved only in the callback, after the animation. rewardView,
		// built by refreshView, is passed as the animation's source box.
		RewardAnimator.play(UploadTag.forActNorleRex(rankData),
				rewardView, rewards, new Callback() {
			@Override
			public void call() {
				rankData.markRewardClaimed();
				rankData.save();

				close(true);
				ScreenManager.showScreen(MainStageScreen.class);
			}
		});
	}

	/** Hides the bottom claim bar. */
	public void hideBottomBox() {
		bottomBox.setVisible(false);
	}

	protected void bindListeners() {
		btnHelp.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor host) {
				new NorleRexHelpDialog().showNow();
			}
		});

		btnClose.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor host) {
				close(true);
			}
		});

		GameUtils.addActorListener(btnClaim, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor host) {
				claimReward();
			}
		});
	}

	/**
	 * The countdown's callback calls updateVisibility, which is how an open dialog switches to its
	 * ended layout.
	 */
	protected void setupCountdown() {
		countdown = new TimeBoxPage(rankData, new Callback() {
			@Override
			public void call() {
				updateVisibility();
			}
		});
		timeBox.addActor(countdown);

		GameUtil.centerOnActor(countdown, timeBox);
	}

	public void refresh() {
		refreshView();
	}

	/**
	 * The bottom bar stays hidden until the clock is synced and the end time has passed.
	 */
	public void refreshView() {
		if (!TimeUtil.isSynced() || rankData.getEndTime() > TimeUtil.now()) {
			bottomBox.setVisible(false);
			return;
		}

		bottomBox.setVisible(true);

		// Once claimed, the button is disabled. Otherwise it stays enabled, and it reads claim
		// only when there is a positive score and a reward.
		if (rankData.isRewardClaimed()) {
			GameUtil.disableActor(btnClaim);
			lbBtn.setText(MessageStrings.claimedLabel);
		} else if (rankData.getScore() <= 0 || rankData.getReward() == null) {
			// 未上榜或没有可领奖励：按钮改为关闭
			GameUtil.enableActor(btnClaim);
			lbBtn.setText(MessageStrings.okLabel);
		} else {
			GameUtil.enableActor(btnClaim);
			lbBtn.setText(MessageStrings.claim);
		}

		// A rank below 1 shows --, ranks 1 to 3 use an icon from IconPaths and higher ranks show
		// the number. For example, rank 2 loads getRankIcon(2) and rank 7 shows 7.
		int rank = rankData.getRank();

		if (rank < 1) {
			lbRank.setVisible(true);
			lbRank.setText("--");
			rankIcon.setVisible(false);
		} else if (rank < 4) {
			rankIcon.setVisible(true);
			rankIcon.setDrawable(
					GameUtil.loadTextureRegion(IconPaths.getRankIcon(rank)));
			lbRank.setVisible(false);
		} else {
			rankIcon.setVisible(false);
			lbRank.setVisible(true);

			lbRank.setNumber(rankData.getRank());
		}

		// The previous reward box is removed first so repeated refreshes do not stack boxes.
		if (rewardView != null) {
			rewardView.remove();
			rewardView = null;
		}

		// rewardPic only supplies size and position: the new box is added to its parent and
		// centered on its bounds.
		rewardPic.setVisible(false);

		ItemDatas rewards = rankData.getReward();
		if (rewards != null) {
			rewardView = new RewardItemBox(rewardPic.getWidth(),
					rewardPic.getHeight());
			rewardView.setItem(rewards, rewards.getCount());
			rewardPic.getParent().addActor(rewardView);

			GameUtil.centerOnBounds(rewardView, rewardPic);
		}
	}

	@Override
	protected void onShow() {
		super.onShow();

		// Runs on every show, so an event that ended while the dialog was closed opens straight
		// into the ended layout.
		updateVisibility();
		rankList.setRewardReady(true);
	}
}
