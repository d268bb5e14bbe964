/*
 * Menu entry button for the brave challenge: tapping it opens BraveChallengeDialog. A timed action
 * refreshes its label and badge from BraveChallengeManager.
 */
package app.brave;

import actions.TimedAction;
import app.core.LevelManager;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.Dismissible;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.config.MessageStrings;
import game.util.GameUtil;

public class BraveMenuButton extends Group implements Dismissible {
	
	protected Image icon,boxBg,timeBox,dayBg;
	protected ShadowLabel timeLabel;

	public BraveMenuButton() {
		this.setTransform(false);
		UiHelper.attachPage("ui_pages/actives/brave_challenge/page_menubtn_brave.json",this,null,true);
		initViews();
		
        GameUtils.addActorListener(this,new HighlightPressHandler(){

			@Override
			public void onActivate(Actor actor) {
				openBravePage();
			}
		});
        
        // Refresh runs from a 0.5 s TimedAction rather than every frame.
        addAction(new TimedAction(0.5f) {
			@Override
			public void onExpire() {
				refresh(this);
			}
		});

	}

	private void initViews() {
		boxBg = (Image) findActor("boxBg");
		icon = (Image) findActor("icon");
		timeBox = (Image) findActor("timeBox");
		timeLabel = (ShadowLabel) findActor("lbTime");
		
		// Badge image, 40 px high, shown only while hasRewardToClaim is true.
		dayBg = GameUtil.newImage("image/ui/ingame/nei-jineng-shuliangdi.png");
		GameUtil.fitHeight(dayBg, 40);

		addActor(dayBg);
		dayBg.setPosition(getWidth(),getHeight(),18);
	}

	@Override
	public boolean canDismiss() {
		return true;
	}
	
	protected void openBravePage() {
		new BraveChallengeDialog().show();
	}

	protected void refresh(TimedAction action) {
		final BraveTaskData taskData = BraveChallengeManager.getInstance().getCurrentTaskData();

		if(taskData!=null) {
			// Shows the level value minus one against the target, so with target 10 and level
			// value 11 it shows 10 against 10. That is the point where hasRewardToClaim turns
			// true.
			timeLabel.setText(GameUtils.formatRatio(LevelManager.getCurrentLevelValue()-1,taskData.taskValue));
		}else {
			timeLabel.setText(MessageStrings.brave);
		}
		dayBg.setVisible(BraveChallengeManager.getInstance().hasRewardToClaim());

	}
}
