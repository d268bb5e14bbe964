/*
 * Menu button that opens a new DailyRewardPage when pressed and keeps a status label updated. On
 * each 0.5 s timed expiry, it shows a badge and the daily text while a regular claim is open.
 * Otherwise it hides the badge and counts down to nextTime, moving nextTime to the following reset
 * once that time has passed.
 */
package dailyreward;

import game.util.GameUtil;

import exec.TimeUtil;

import exec.GameUtils;

import actions.TimedAction;

import app.pelrator.HighlightPressHandler;

import app.ui.UiHelper;

import app.ui.widgets.Dismissible;

import app.ui.text.ShadowLabel;

import ui.widget.ImageActor;

import game.config.MessageStrings;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

public class MenuBtnDailyPage extends Group implements Dismissible {
	protected ImageActor boxBg;
	protected ImageActor icon;
	protected ImageActor timeBox;
	protected ShadowLabel timeLabel;
	protected ImageActor skillCountBg;
	protected long nextTime;

	public MenuBtnDailyPage() {
		setTransform(false);
		UiHelper.attachPage("ui_pages/main_stage/daily/page_menubtn_daily.json", this, null, true);
		initViews();
		this.nextTime = TimeUtil.nextResetTime();
		GameUtils.addActorListener(this, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor source) {
				openDailyDialog();
			}
		});
		addAction(new TimedAction(0.5f) {
			@Override
			public void onExpire() {
				updateCountdown(this);
			}
		});
	}

	private void initViews() {
		this.boxBg = (ImageActor) findActor("boxBg");
		this.icon = (ImageActor) findActor("icon");
		this.timeBox = (ImageActor) findActor("timeBox");
		this.timeLabel = (ShadowLabel) findActor("lbTime");
		this.skillCountBg = GameUtil.newImage("image/ui/ingame/nei-jineng-shuliangdi.png");
		GameUtil.fitHeight(skillCountBg, 40);
		addActor(skillCountBg);
		// The badge is scaled to height 40 and pinned by its top-right corner to the button's
		// top-right corner.
		skillCountBg.setPosition(getWidth(), getHeight(), Align.top | Align.right);
	}

	@Override public boolean canDismiss() {
		return true;
	}
	protected void openDailyDialog() {
		new DailyRewardPage().showNow();
	}

	/**
	 * Update label to check is available to claim reward.
	 */
	protected void updateCountdown(TimedAction action) {
		if (DailyRewardData.canClaimToday()) {
			skillCountBg.setVisible(true);
			timeLabel.setText(MessageStrings.daily);
		} else {
			this.skillCountBg.setVisible(false);
			long curr = TimeUtil.now();
			// After the reset time passes, only nextTime moves on; the next tick sees the claim
			// open and switches to the daily text.
			if (curr < this.nextTime) {
				timeLabel.setText(GameUtils.formatHms(this.nextTime - curr));
				return;
			} else {
				this.nextTime = TimeUtil.nextResetTime();
			}
		}
	}
}
