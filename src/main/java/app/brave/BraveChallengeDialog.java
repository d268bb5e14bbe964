/*
 * Builds both views once in buildContent, then switches between them in refresh, which reads every
 * state from BraveChallengeManager and LevelManager rather than keeping its own. While fewer than
 * five logins are recorded, only the day row shows; after that, only the task box. onClaimClicked
 * hides the button at once, lets the day cell or the manager record the claim, and calls refresh
 * when the reward animation ends.
 */
package app.brave;

import app.core.LevelManager;
import app.input.ClickHandler;
import app.model.UploadTag;
import app.ui.text.ShadowLabel;
import app.ui.widgets.RewardItemBox;
import app.ui2.BaseDialog;
import callback.Callback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import exec.ClickUtils;
import exec.GameUtils;
import exec.LabelFactory;
import exec.RewardAnimator;
import game.config.MessageStrings;
import game.util.GameUtil;

/**
 * Brave challenge dialog, opened from the side bar's BraveMenuButton. The first five claims are
 * login days: one BraveChallengePage cell per day, and today's cell can be claimed once a day.
 * After them the dialog shows the current level task, claimable once the current level value is
 * past the task's value; claiming it moves on to the next task.
 *
 * The layout holds the panel, its title and close button, and the claim button; the days and the
 * task are built in code.
 */
public class BraveChallengeDialog extends BaseDialog {
	static final int LOGIN_DAYS = 5;
	static final float GAP = 16f;
	static final float REWARD_SIZE = 120f;

	// No field initializers: buildContent runs from the superclass constructor, before they would.
	BraveChallengeManager manager;
	BraveChallengePage[] dayPages;
	Group daysBox;
	Group taskBox;
	ShadowLabel lbTask;
	ShadowLabel lbProgress;
	RewardItemBox taskReward;
	Group btnClaim;
	/** The task shown in the task box; null when every task is done. */
	BraveTaskData shownTask;

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/brave_challenge/pageDialogBrave.json";
	}

	@Override
	protected void buildContent() {
		manager = BraveChallengeManager.getInstance();
		bindNodes();
		buildDays();
		buildTask();

		btnClaim = (Group) dialogBox.findActor("btnClaim");
		ClickUtils.bindOnClick(btnClaim, new ClickHandler() {
			@Override
			public void onClick(Actor actor) {
				onClaimClicked();
			}
		});
		// Runs last because it sets the claim button's visibility, so the button must already be
		// bound.
		refresh();
	}

	/** One day cell per login reward in a row across the box, scaled down when too wide. */
	private void buildDays() {
		daysBox = GameUtil.newGroup();
		dayPages = new BraveChallengePage[LOGIN_DAYS];
		float x = 0;
		float height = 0;
		for (int i = 0; i < LOGIN_DAYS; i++) {
			BraveChallengePage page = new BraveChallengePage(i + 1, manager.dayRewards[i]);
			daysBox.addActor(page);
			page.setPosition(x, 0);
			// Cells are laid left to right with a 16 pixel gap, and x ends one gap past the last
			// cell, hence x - GAP below; five 100-wide cells give x = 580 and a row width of 564.
			x += page.getWidth() + GAP;
			height = Math.max(height, page.getHeight());
			dayPages[i] = page;
		}
		daysBox.setSize(x - GAP, height);
		float maxWidth = dialogBox.getWidth() - GAP * 2;
		if (daysBox.getWidth() > maxWidth) {
			daysBox.setTransform(true);
			daysBox.setOrigin(Align.center);
			// The row is scaled around its centre; a 564-wide row in a box that allows 500 is
			// scaled by about 0.89.
			daysBox.setScale(maxWidth / daysBox.getWidth());
		}
		dialogBox.addActor(daysBox);
		daysBox.setPosition(dialogBox.getWidth() / 2, dialogBox.getHeight() / 2, Align.center);
	}

	/** The task text, the level progress and the task's rewards, one under the other. */
	private void buildTask() {
		taskBox = GameUtil.newGroup();
		taskBox.setSize(dialogBox.getWidth() - GAP * 2, dialogBox.getHeight() / 2);
		lbTask = LabelFactory.createLabel(MessageStrings.brave);
		taskBox.addActor(lbTask);
		lbProgress = LabelFactory.createLabel(MessageStrings.brave);
		taskBox.addActor(lbProgress);
		taskReward = new RewardItemBox(REWARD_SIZE, REWARD_SIZE);
		taskBox.addActor(taskReward);
		taskReward.setPosition(taskBox.getWidth() / 2, 0, Align.bottom);
		dialogBox.addActor(taskBox);
		taskBox.setPosition(dialogBox.getWidth() / 2, dialogBox.getHeight() / 2, Align.center);
	}

	/** Shows the login days or the current task, and the claim button while there is a claim. */
	protected void refresh() {
		int loginDays = manager.getLoginDays();
		// 0 to 4 recorded logins means the login phase, and 5 or more means the task phase.
		boolean loginPhase = loginDays < LOGIN_DAYS;
		daysBox.setVisible(loginPhase);
		taskBox.setVisible(!loginPhase);
		if (loginPhase) {
			int current = manager.getRewardDayIndex();
			for (int i = 0; i < dayPages.length; i++) {
				// The first flag is true for days already recorded, and the second only for the
				// manager's current reward day.
				dayPages[i].setVisibleState(i < loginDays, i == current);
			}
			btnClaim.setVisible(manager.canClaimLoginReward());
			return;
		}
		shownTask = manager.getCurrentTaskData();
		if (shownTask == null) {
			// Past the last configured task.
			setLabel(lbTask, MessageStrings.finished, taskBox.getHeight() / 2);
			lbProgress.setVisible(false);
			taskReward.setVisible(false);
			btnClaim.setVisible(false);
			return;
		}
		int levelValue = LevelManager.getCurrentLevelValue();
		setLabel(lbTask, shownTask.taskText, taskBox.getHeight());
		// The same count as the menu button: done once it shows taskValue of taskValue.
		lbProgress.setVisible(true);
		// Shows levelValue - 1 against taskValue; at level value 21 with taskValue 20 it reads 20
		// of 20, and the button shows because 21 > 20.
		setLabel(lbProgress, GameUtils.formatRatio(levelValue - 1, shownTask.taskValue),
				taskBox.getHeight() - lbTask.getHeight() - GAP);
		taskReward.setVisible(true);
		taskReward.setItem(shownTask.taskRewards);
		btnClaim.setVisible(levelValue > shownTask.taskValue);
	}

	/** Sets a task label's text and places it centred with its top at y. */
	private void setLabel(ShadowLabel label, CharSequence text, float top) {
		label.setVisible(true);
		label.setText(text);
		GameUtil.resizeToScreen(label);
		label.setPosition(taskBox.getWidth() / 2, top, Align.top);
	}

	protected void onClaimClicked() {
		// Uses the same phase test as refresh, so a click acts on the view the dialog shows.
		if (manager.getLoginDays() < LOGIN_DAYS) {
			if (!manager.canClaimLoginReward()) {
				return;
			}
			// Hidden before the animation starts, so a second tap cannot start another claim.
			btnClaim.setVisible(false);
			// The cell records the login when its reward animation ends; the dialog is redrawn
			// once the reward dialog has hidden.
			dayPages[manager.getLoginDays()].claimReward(new Callback() {
				@Override
				public void call() {
					refresh();
				}
			});
			return;
		}
		final BraveTaskData task = manager.getCurrentTaskData();
		// Checks again the condition that showed the button, so a click never claims a missing or
		// unfinished task.
		if (task == null || LevelManager.getCurrentLevelValue() <= task.taskValue) {
			return;
		}
		btnClaim.setVisible(false);
		// Moved on before the rewards fly, so the task cannot be claimed twice.
		manager.markTaskStarted();
		// The task captured before markTaskStarted supplies the upload tag and the rewards,
		// because the manager now reports the next task.
		RewardAnimator.play(UploadTag.forBraveTask(task), taskReward, task.taskRewards, new Callback() {
			@Override
			public void call() {
				refresh();
			}
		});
	}
}
