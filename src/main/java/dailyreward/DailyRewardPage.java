/*
 * Runs the daily reward dialog: seven DayBox views for the weekly cycle, a progress bar with
 * BoxDaysRewardPage markers for cumulative rewards, a regular claim button, a rewarded-ad button
 * and a countdown to the next reset. buildContent binds layout nodes and wires the buttons, then
 * builds the cumulative boxes and calls refreshDayBoxes, which derives button visibility and each
 * day box state from DailyRewardData. A claim grants the day reward, saves the next day and starts
 * an airplane effect toward the bar. When the effect arrives, advance raises the cumulative total,
 * animates the bar and shows any cumulative reward on the new total.
 */
package dailyreward;

import com.badlogic.gdx.math.Vector2;

import game.util.GameUtil;

import exec.TimeUtil;

import exec.LabelFactory;

import exec.GameUtils;

import exec.RewardAnimator;

import actions.TimedAction;

import actions.CallAction;

import ui.ProgressBar;

import app.actor.PhysicsGroup;

import actor.BoundBallActor;

import game.manager.ResourceManager;

import app.scene.ScreenManager;

import app.model.UploadTag;

import app.core.AdManager;

import app.debug.DebugConfig;

import app.pelrator.HighlightPressHandler;

import app.ui2.BaseDialog;

import ui.widget.ImageActor;

import app.ui.text.ShadowLabel;

import game.config.MessageStrings;

import callback.Callback;

import callback.ValueCallback;

import item.ItemDatas;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Dialog window for the daily rewards.
 */
public class DailyRewardPage extends BaseDialog {
	Group daysBox;
    ImageActor barPic;
    ShadowLabel lbDays;
    ProgressBar progressBar;
	Group centerBox;

	Group btnClaim;
	Group btnClaimAd;
	ShadowLabel lbNextDay;
	ShadowLabel lbBtnAd;
	/**
	 * Indexed by day minus one; filled in buildContent from the nodes named boxDay1 to boxDay7.
	 */
	DayBox[] dayBoxes;
	BoxDaysRewardPage[] rewardBoxes;
	/**
	 * Required total day count of each cumulative box in table order; these are the breakpoints
	 * for mapping a total to a bar fill.
	 */
	int[] rewardIds;
	private void buildRewardBoxes() {
		int count = DailyRewardData.getClaimedDayIndex();
		ItemDatas[] rewards = DailyRewardData.getWeekRewards();

		// Boxes are spaced evenly, starting one gap in: a 600-wide bar with 3 rewards gives a gap
		// of 200 and centers at x+200, x+400 and x+600, so the last box sits at the bar's right
		// end.
		float gap = progressBar.getWidth() / rewards.length;
		rewardIds = new int[rewards.length];
		rewardBoxes = new BoxDaysRewardPage[rewards.length];
		Group parent = progressBar.getParent();
		float y = progressBar.getY(Align.center);
		float x = progressBar.getX();
		for (int i = 0; i < rewards.length; i++) {
			int dayN = rewards[i].getStage();
			rewardIds[i] = dayN;
			// A box starts claimed when the current total has already reached its day count.
			BoxDaysRewardPage box = new BoxDaysRewardPage(dayN, rewards[i].getQuality(), rewards[i],
					count >= dayN);

			parent.addActor(box);
			box.setPosition(x + gap + i * gap, y, Align.center);
			rewardBoxes[i] = box;
		}
		// The fill comes from where the total falls among the box day counts in rewardIds.
		float percent = GameUtil.interpolateIndex(count, rewardIds);
		progressBar.setProgress(percent, true);
		lbDays.setText(count);
	}

    private void playFlyAnimation() {
        PhysicsGroup flyGroup = ResourceManager.getInstance().get("image/game/balls/feiji/ef/Paoer_airplane");
        // getCurrentDay runs after saveDay has stored the claim time, so it reports the day just
        // claimed and the effect starts from that box.
        Vector2 point = GameUtils.getCenterInStage(dayBoxes[DailyRewardData.getCurrentDay() - 1].page);
        addActor(flyGroup);
        flyGroup.setPosition(point.x, point.y, Align.center);
        // The target is 5 units in from the bar's left edge at half its height, converted to stage
        // coordinates like the start point.
        point.set(5.0f, progressBar.getHeight() / 2.0f);
        GameUtils.localToStageCoordinates(progressBar, point);
        flyGroup.setRemoveWhenDone(false);
        // The effect waits 0.6 s and moves for 0.6 s; the callback then resets its motion, removes
        // it from the screen's effects and calls advance, and the actor itself is removed 1 s
        // later.
        flyGroup.addAction(Actions.sequence(Actions.delay(0.6f), Actions.moveTo(point.x, point.y, 0.6f),
                new CallAction() {
                    @Override
                    public void invoke(){
                        flyGroup.resetBodyMotion(1.0f);
                        ScreenManager.getTopScreen().removeEffect(flyGroup);
                        advance();
                    }
                }, Actions.delay(1.0f), Actions.removeActor()));
        ScreenManager.getTopScreen().addEffect(flyGroup);
    }

    /**
     * Advance rewards
     */
    private void advance() {
        // After a wrap getClaimedDayIndex returns 0, so the new total restarts at 1.
        final int day = DailyRewardData.getClaimedDayIndex() + 1;
        DailyRewardData.saveTotalDays(day);
		ItemDatas reward = DailyRewardData.findWeekReward(day);
		if (reward != null) {
			BoxDaysRewardPage target = null;
			BoxDaysRewardPage[] boxes = rewardBoxes;
			for (int i = 0; i < boxes.length; i++) {
				if (boxes[i].day == day) {
					target = boxes[i];
					break;
				}
			}
			final BoxDaysRewardPage tar = target;
			// The modal stays up during the 0.3 s delay and is hidden just before the reward
			// display starts.
			ensureModalGroup();
			addAction(Actions.delay(0.3f, new CallAction() {
				@Override
				public void invoke(){
					hideModal();
					// When the reward display finishes, the box found for this day, if any, plays
					// its claimed animation.
					RewardAnimator.showBoxRewards(UploadTag.forDailyTotal(day), tar, reward, new Callback() {
						@Override
						public void call() {
							if(tar!=null)
							tar.playClaimAnimation();
						}
					});
				}
			}));

		}
        // The label and the bar update even when no cumulative reward falls on the new total.
        lbDays.setText(day);
        progressBar.animateProgress(GameUtil.interpolateIndex(day, rewardIds));
    }

	private void updateClaimButtons() {
		// Only the regular button shows: center it. Both show: the ad label reads claim x2. Only
		// the ad button shows: plain claim label, centered.
		if (btnClaim.isVisible()) {
			if (!btnClaimAd.isVisible()) {
				btnClaim.setX(dialogBox.getWidth() / 2, Align.center);
			} else {
				lbBtnAd.setText(MessageStrings.claim + "x" + 2);
			}
		} else {
			if (btnClaimAd.isVisible()) {
				lbBtnAd.setText(MessageStrings.claim);
				btnClaimAd.setX(dialogBox.getWidth() / 2, Align.center);
			}
		}
	}

	private void refreshDayBoxes() {
		boolean c1 = DailyRewardData.canClaimToday();
		boolean c2 = DailyRewardData.canClaimAd();
		btnClaim.setVisible(c1);
		// The ad button also needs a loaded rewarded ad.
		btnClaimAd.setVisible(c2&&AdManager.isRewardLoaded());
		lbNextDay.setVisible(!c1);
		updateClaimButtons();
		int day = DailyRewardData.getCurrentDay();
		DayBox db;
		for (int i = 0; i < dayBoxes.length; i++) {
			final int d = i + 1;
			db = dayBoxes[i];
			// Example: current day 3, regular claim done, ad still open: days 1 and 2 get state 1,
			// day 3 is highlighted with state 3, days 4 to 7 get state 0.
			if (d < day) {
				db.setState(1);
			} else if (d == day) {
				db.setHighlight(true);
				if (c1) {
					db.setState(2);
				} else if (c2) {
					db.setState(3);
				} else {
					db.setState(1);
				}
			} else {
				db.setState(0);
			}
			db.showRewards(DailyRewardData.getDayReward(d));
		}
	}
	@Override protected void buildContent() {
		bindNodes();
		this.dayBoxes = new DayBox[7];
        this.daysBox= (Group) this.dialogBox.findActor("daysBox");
        this.barPic= (ImageActor) this.daysBox.findActor("barPic");
        this.lbDays= (ShadowLabel) this.daysBox.findActor("lbDays");
        this.progressBar = GameUtils.createHorizonEffect(barPic);
		this.centerBox = (Group) this.dialogBox.findActor("centerBox");
		for (int i = 0; i < dayBoxes.length; i++) {
			int day = i + 1;
			Group boxPage = (Group) this.centerBox.findActor("boxDay" + day);
			dayBoxes[i] = new DayBox(boxPage, day);
		}
		this.btnClaim = (Group) this.dialogBox.findActor("btnClaim");
		this.btnClaimAd = (Group) this.dialogBox.findActor("btnClaimAd2");
		this.lbBtnAd = (ShadowLabel) this.btnClaimAd.findActor("lbBtn");
		this.lbNextDay = (ShadowLabel) this.dialogBox.findActor("lbNextDay");
		// When this 1-second timed action expires, the label shows the time left until nextTime;
		// once that passes, it takes the next reset time and refreshes so the claims reopen.
		lbNextDay.addAction(new TimedAction(1f) {
			long nextTime = TimeUtil.nextResetTime();
			@Override
			public void onExpire() {
				long curr = TimeUtil.now();
                if (curr < nextTime) {
                    lbNextDay.setText(GameUtils.formatHms(nextTime - curr));
                } else {
                    nextTime = TimeUtil.nextResetTime();
                    refreshDayBoxes();
                }
            }
		});
		GameUtils.addActorListener(btnClaim, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor source) {
				onClaimClicked();
			}
		});
		GameUtils.addActorListener(btnClaimAd, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor source) {
				AdManager.showRewardAd("daily_ad",new ValueCallback<Boolean>() {
					@Override
					public void onResult(Boolean result) {
						// Only a true result from the ad grants the ad claim.
						if(result)onAdClaimClicked();
					}
				});
			}
		});
		buildRewardBoxes();
		refreshDayBoxes();
		// Debug builds get a RESET button that clears both claim times.
		if (DebugConfig.active) {
			BoundBallActor resetBtn = LabelFactory.createButton("RESET");
			addActor(resetBtn);
			resetBtn.setPosition(0, getHeight(), Align.topLeft);
			resetBtn.setListener(new ValueCallback<Actor>() {
				@Override
				public void onResult(Actor result) {
					DailyRewardData.reset();
				}
			});
		}
	}

	@Override public String getLayoutPath() {
		return "ui_pages/main_stage/daily/page_dialog_daily.json";
	}
	protected void onClaimClicked() {
		if (DailyRewardData.canClaimToday()) {
			int day = DailyRewardData.getCurrentDay();
			// A regular claim grants the day reward at scale 1.
			ItemDatas rewards = DailyRewardData.getDayReward(day).scale(1);
			RewardAnimator.showRewards(UploadTag.forDaily(day, false,0),
					dayBoxes[day - 1].getRewardPosition(), rewards);
			// Saved before playFlyAnimation so that getCurrentDay there points at the day just
			// claimed.
			DailyRewardData.saveDay(day + 1);
			playFlyAnimation();
			refreshDayBoxes();
		}
	}
	
	protected void onAdClaimClicked() {
		if (DailyRewardData.canClaimAd()) {
			int day = DailyRewardData.getCurrentDay();
			// While the regular claim is still open, the ad claim takes its place with a doubled
			// reward, saves the day and advances the total through the fly animation; otherwise it
			// grants one more single copy of the day reward without moving the cycle or the total.
			if (DailyRewardData.canClaimToday()) {
				final ItemDatas rewards = DailyRewardData.getDayReward(day).scale(2);
				DailyRewardData.saveDay(day + 1);
				RewardAnimator.showRewards(UploadTag.forDaily(day, true,2),dayBoxes[day - 1].getRewardPosition(), rewards);
				playFlyAnimation();
			} else {
				final ItemDatas rewards = DailyRewardData.getDayReward(day).scale(1);
				RewardAnimator.showRewards(UploadTag.forDaily(day, true,1),dayBoxes[day - 1].getRewardPosition(), rewards);
			}
			// Recorded in both branches, so canClaimAd turns false after either kind of ad claim.
			DailyRewardData.markAdClaimed();
			refreshDayBoxes();
		}

	}

	@Override protected void onContentReady() {
		super.onContentReady();
		// Runs updateClaimButtons again once the base class reports the content ready.
		updateClaimButtons();
	}
}
