/*
 * HUD coin counter that watches the coin count of its AdType and animates the label toward each
 * new value. A TimedAction set to 0.1 s compares the live count with the counter's end value. On a
 * change, it restarts an integer interpolation from the number the label currently shows and
 * replays a short scale pulse. Pressing the box opens the shop.
 */
package app.hud;

import actions.IntInterpolateAction;
import actions.SetTouchableAction;
import actions.TimedAction;
import com.badlogic.gdx.math.Vector2;

import app.pelrator.HighlightPressHandler;
import app.scene.SceneLayers;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import game.util.GameUtil;
import game.util.ParseUtil;
import item2.AdType;
import ui.layer.BaseLayer;
import ui.shop.ShopMainPage;

public class CoinBox extends BoxBase {

	/**
	 * Shared static result of checkOnScreen. It keeps its previous value when the box is not fully
	 * on screen.
	 */
	public static final Vector2 tempPosition = new Vector2();
	
	public final AdType resourceType = AdType.Coin;
	
	/**
	 * Initialised after BoxBase's constructor has found countLabel, so the action is bound to the
	 * real label. Its start and end values are filled in below.
	 */
	IntInterpolateAction counter = new IntInterpolateAction(countLabel, 0, 0, 0);
	Action pulseAction;
	
	public CoinBox() {
		this.setZIndex(1);
		setName("COINBOX_NAME");

		icon.setDrawable(GameUtil.loadTextureRegion(resourceType.iconPath));
		
		// Start and end both take the current count, so the label shows it at once with no
		// animation.
		counter.endValue = resourceType.getCount();
		int deflt = counter.endValue;
		counter.startValue = deflt;
		countLabel.setText(deflt);
		
		this.addAction(new TimedAction(0.1f) {
			@Override
			public void onExpire() {
				// update count
				int currentCount = resourceType.getCount();
				if (counter.endValue != currentCount) {
					CoinBox.this.setVisible(true);
					// The counter is added once; while it runs, the new end value below is enough.
					if (!getActions().contains(counter, true)) {
						addAction(counter);
					}
					counter.endValue = currentCount;
					// Restarts from the number on screen, not from the old end value, so a change
					// that arrives mid-animation continues from where the label is; unparsable
					// text falls back to 0. Example: the label shows 130 during a 100→200 run and
					// the count becomes 250, so the new run is 130→250 over 0.2 s.
					counter.startValue = ParseUtil.parseIntOr(countLabel.getText().toString(), 0);
					counter.elapsed = 0;
					counter.duration = 0.2f;
					// Removing the previous pulse first keeps two scale sequences from acting on
					// the box at once.
					if (pulseAction != null) {
						removeAction(pulseAction);
					}
					pulseAction = createPulseAction();
					
					addAction(pulseAction);
				}
			}
		});
		
		GameUtils.addActorListener(this, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {

				openShop();
			}
		});
	}

	/**
	 * Converts the box's local position to stage coordinates through the shared
	 * GameUtil.tempVector. The icon's stage centre is stored only when x is strictly between 0 and
	 * the main layer width minus the box width, and y likewise against the height.
	 */
	public void checkOnScreen() {
		Vector2 vec = GameUtil.tempVector;
		vec.set(this.getX(), this.getY());
		GameUtils.localToStageCoordinates(this.getParent(), vec);
		
		if (vec.x > 0 && vec.x < (SceneLayers.getLayerMainGroup().getWidth() - this.getWidth())) {
			if (vec.y > 0 && vec.y < (SceneLayers.getLayerMainGroup().getHeight() - this.getHeight())) {
				// on screen
				
				tempPosition.set(GameUtils.getCenterInStage(icon));
			}
		}
	}
	
	/**
	 * Scales to 1.1 and then to 0.9, taking 0.02 s each, then returns to 1 in 0.01 s, so 0.05 s in
	 * all. It ends with SetTouchableAction(false).
	 */
	protected Action createPulseAction() {
		Action pulseUp = Actions.scaleTo(1.1f, 1.1f, 0.02f);
		Action pulseDown = Actions.scaleTo(0.9f, 0.9f, 0.02f);
		Action pulseNormal = Actions.scaleTo(1.00f, 1.00f, 0.01f);
		
		return Actions.sequence(pulseUp, pulseDown, pulseNormal, new SetTouchableAction(false));
	}
	
	/**
	 * Selects tab 0 of the main stage screen when that screen is on top with no dialogs. In every
	 * other case it creates the shop page.
	 */
	protected void openShop() {
		BaseLayer topScreen = ScreenManager.getTopScreen();
		if (topScreen instanceof MainStageScreen
				&& topScreen.hasDialogs() == false) {
			((MainStageScreen) topScreen).selectTab0();
		} else {
			ShopMainPage.create();
		}
	}
}
