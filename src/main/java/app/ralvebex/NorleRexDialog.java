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

/** Rank dialog of the rank fly event. */
public class NorleRexDialog extends BaseDialog {
	NorleRexActivity rankData;
	NorleRexList rankList;

	d6.e_2 topBox;
	f6.d_2 picProcessing;
	d6.e_2 topBoxEnd;
	f6.d_2 rankIcon;
	ShadowLabel lbRank;
	f6.d_2 rewardPic;
	d6.e_2 timeBox;

	d6.e_2 titleBox3;
	f6.d_2 btnHelp;
	f6.d_2 btnClose;

	d6.e_2 scrollZone;

	d6.e_2 bottomBox;
	d6.e_2 btnClaim;
	ShadowLabel lbBtn;

	RewardItemBox rewardView;
	TimeBoxPage countdown;

	public NorleRexDialog(NorleRexActivity activeData) {
		this.rankData = activeData;
		// scrollZone is read here but only set in buildContent, so buildContent must have run
		// before this body. The list takes scrollZone's size.
		rankList = new NorleRexList(this, rankData, actions,
				scrollZone.t1(), scrollZone.f1());
		scrollZone.u2(rankList);

		bindListeners();
		setupCountdown();
	}

	private void updateVisibility() {
		// Before the end time the event is still running. From the end time on, blockBackKey is
		// set and the ended state is used. refreshView then decides the claim bar.
		if (TimeUtil.now() < rankData.getEndTime()) {
			topBoxEnd.j2(false);

			picProcessing.j2(true);
		} else {
			topBoxEnd.j2(true);

			picProcessing.j2(false);
			btnClose.j2(false);
			blockBackKey = true;
		}

		refreshView();
	}

	@Override
	protected void buildContent() {
		dialogBox = (d6.e_2) H2("dialogBox");

		topBox = (d6.e_2) dialogBox.H2("topBox");
		picProcessing = (f6.d_2) topBox.H2("picProcessing");

		topBoxEnd = (d6.e_2) topBox.H2("topBoxEnd");
		{
			rankIcon = (f6.d_2) topBoxEnd.H2("rankIcon");
			lbRank = (ShadowLabel) topBoxEnd.H2("lbRank");

			rewardPic = (f6.d_2) topBoxEnd.H2("rewardPic");
		}

		timeBox = (d6.e_2) topBox.H2("timeBox");

		titleBox3 = (d6.e_2) dialogBox.H2("titleBox");
		btnHelp = (f6.d_2) titleBox3.H2("btnHelp");
		btnClose = (f6.d_2) titleBox3.H2("btnClose");

		scrollZone = (d6.e_2) dialogBox.H2("scrollZone");

		bottomBox = (d6.e_2) H2("bottomBox");
		btnClaim = (d6.e_2) bottomBox.H2("btnClaim");
		lbBtn = (ShadowLabel) btnClaim.H2("lbBtn");
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/rank_fly/pageDialogRank.json";
	}

	/**
	 * Only refreshes while time is unsynced or the end time lies ahead, so nothing is claimed
	 * before a synced end.
	 */
	protected void claimReward() {
		if (rankData == null || !TimeUtil.isSynced()
				|| rankData.getEndTime() > TimeUtil.now()) {
			refreshView();
			return;
		}

		ItemDatas rewards = rankData.getReward();
		// With no reward or one already claimed, the claim is still marked and saved. The dialog
		// then goes to the main stage without any reward animation.
		if (rewards == null || rankData.isRewardClaimed()) {
			rankData.markRewardClaimed();
			rankData.save();
			close(true);
			ScreenManager.showScreen(MainStageScreen.class);
			return;
		}

		// The claim is marked and saved only inside the animation callback; if that callback never
		// runs, the reward stays unclaimed.
		RewardAnimator.showRewards(UploadTag.forActNorleRex(rankData),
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
		bottomBox.j2(false);
	}

	protected void bindListeners() {
		btnHelp.Q0(new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 host) {
				new NorleRexHelpDialog().showNow();
			}
		});

		btnClose.Q0(new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 host) {
				close(true);
			}
		});

		GameUtils.addActorListener(btnClaim, new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 host) {
				claimReward();
			}
		});
	}

	/**
	 * Every countdown callback re-runs updateVisibility, and through it refreshView.
	 */
	protected void setupCountdown() {
		countdown = new TimeBoxPage(rankData, new Callback() {
			@Override
			public void call() {
				updateVisibility();
			}
		});
		timeBox.u2(countdown);

		GameUtil.centerOnActor(countdown, timeBox);
	}

	public void refresh() {
		refreshView();
	}

	public void refreshView() {
		// The claim bar is only used once time is synced and the end time has passed.
		if (!TimeUtil.isSynced() || rankData.getEndTime() > TimeUtil.now()) {
			bottomBox.j2(false);
			return;
		}

		bottomBox.j2(true);

		// A claimed reward disables the button. Otherwise the button stays enabled and only its
		// label changes.
		if (rankData.isRewardClaimed()) {
			GameUtil.disableActor(btnClaim);
			lbBtn.J2(MessageStrings.claimedLabel);
		} else if (rankData.getScore() <= 0 || rankData.getReward() == null) {
			// 未上榜或没有可领奖励：按钮改为关闭
			GameUtil.enableActor(btnClaim);
			lbBtn.J2(MessageStrings.okLabel);
		} else {
			GameUtil.enableActor(btnClaim);
			lbBtn.J2(MessageStrings.claim);
		}

		// Below 1 is unranked and shows "--". Ranks 1 to 3 use an icon from IconPaths. Rank 4 and
		// up shows the number.
		int rank = rankData.getRank();

		if (rank < 1) {
			lbRank.j2(true);
			lbRank.J2("--");
			rankIcon.j2(false);
		} else if (rank < 4) {
			rankIcon.j2(true);
			rankIcon.w2(
					GameUtil.loadTextureRegion(IconPaths.getRankIcon(rank)));
			lbRank.j2(false);
		} else {
			rankIcon.j2(false);
			lbRank.j2(true);

			lbRank.setNumber(rankData.getRank());
		}

		// The old reward box is released and cleared before a new one is built, so each refresh
		// keeps at most one.
		if (rewardView != null) {
			rewardView.L1();
			rewardView = null;
		}

		rewardPic.j2(false);

		ItemDatas rewards = rankData.getReward();
		if (rewards != null) {
			// The new box takes rewardPic's size and is centred on rewardPic's bounds.
			rewardView = new RewardItemBox(rewardPic.t1(),
					rewardPic.f1());
			rewardView.setItem(rewards, rewards.getCount());
			rewardPic.k1().u2(rewardView);

			GameUtil.centerOnBounds(rewardView, rewardPic);
		}
	}

	@Override
	protected void onShow() {
		super.onShow();

		updateVisibility();
		// updateVisibility runs on each show, so the dialog matches the current time whenever it
		// opens.
		rankList.setRewardReady(true);
	}
}
