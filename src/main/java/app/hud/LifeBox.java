/*
 * HUD life counter that every 0.5 s refreshes AdType state and redraws itself in one of two modes.
 * In unlimited mode it shows a special icon, hides the count and counts down to the unlimited end
 * time. In normal mode it shows the life count and either the max label or the time until the next
 * life. Pressing the box opens the buy-life page.
 */
package app.hud;

import actions.TimedAction;
import com.badlogic.gdx.math.Vector2;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.dialog.BuyLifePage;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import exec.GameUtils;
import exec.TimeUtil;
import game.config.MessageStrings;
import game.util.GameUtil;
import item2.AdType;

public class LifeBox extends BoxBase {

	public static final Vector2 tempPosition = new Vector2();
	
	public final AdType resourceType = AdType.Life;
	
	/**
	 * Records which mode is drawn, so the icon and count label change only when the mode switches,
	 * not on every tick.
	 */
	boolean unlimitedShown;
	/**
	 * When true, normal-mode ticks leave the add button's state untouched.
	 */
	boolean addButtonLocked;
	
	// remaining time until the next life
	ShadowLabel timeLabel;
	
	public LifeBox() {
		super();
		// Looked up after super() has loaded the life-box layout, which must contain an actor
		// named lbLifeTime.
		timeLabel = (ShadowLabel) findActor("lbLifeTime");
		GameUtil.disableActor(timeLabel);
		
		GameUtils.addActorListener(this, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {

				refreshLife();
			}
		});
		
		this.addAction(new TimedAction(0.5f) {
			@Override
			public void onExpire() {
				updateLifeDisplay();
			}
		});
	}
	
	/**
	 * 生命图标
	 */
	@Override
	protected void loadLayout() {
		UiHelper.attachPage("ui_pages/main_stage/base/page_box_lifeBox.json", this, null, true);
	}
	
	protected void refreshLife() {
		BuyLifePage.showBuyLife();
	}
	
	protected void updateLifeDisplay() {
		// Called before any of the checks below read AdType state.
		AdType.refresh();
		
		if (AdType.UnlimitTimeLife.isActive()) {
			if (!unlimitedShown) {
				unlimitedShown = true;
				icon.setDrawable(GameUtil.loadTextureRegion("image/ui/icons/ty-life-wuxian.png"));
				countLabel.setActive(false);
				// add button
				setAddButtonActive(false);
			}
			
			// 无限生命时间
			long millis = AdType.UnlimitTimeLife.getEndTime() - TimeUtil.now();
			timeLabel.setText(GameUtils.formatDuration(millis));
		} else {
			// Leaving unlimited mode restores the normal icon and count label. The add button is
			// set again just below on each tick unless addButtonLocked is true.
			if (unlimitedShown) {
				// turning from unlimited to normal
				unlimitedShown = false;
				icon.setDrawable(GameUtil.loadTextureRegion("image/ui/icons/ty-life.png"));
				countLabel.setActive(true);
			}
			
			int currentLife = AdType.Life.getCount();
			countLabel.setText(currentLife);
			
			if (currentLife >= AdType.getMaxLife()) {
				timeLabel.setText(MessageStrings.maxLabel);
				if (!addButtonLocked) {
					setAddButtonActive(false);
				}
			} else {
				// The next life is due 30 minutes (1,800,000 ms) after the recovery time. For
				// example, recovery at t with the clock at t + 10 min leaves 20 minutes to show.
				long restoreTs = AdType.getRecovery().getTime() + 60 * 30 * 1000;
				long currentTime = TimeUtil.now();
				
				timeLabel.setText(GameUtils.formatMs(restoreTs - currentTime));
				if (!addButtonLocked) {
					setAddButtonActive(true);
				}
			}
		}
	}
}
