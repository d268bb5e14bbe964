package app.brave;

import actions.TimedAction;
import app.core.LevelManager;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.Dismissible;
import d6.b_2;
import d6.e_2;
import exec.GameUtils;
import ui.widget.d_2;
import game.config.MessageStrings;
import game.util.GameUtil;

public class BraveMenuButton extends e_2 implements Dismissible {
	
	protected d_2 icon,boxBg,timeBox,dayBg;
	protected ShadowLabel timeLabel;

	public BraveMenuButton() {
		this.R2(false);
		UiHelper.attachPage("ui_pages/actives/brave_challenge/page_menubtn_brave.json",this,null,true);
		initViews();
		
        GameUtils.addActorListener(this,new HighlightPressHandler(){

			@Override
			public void onActivate(b_2 actor) {
				openBravePage();
			}
		});
        
        // refresh runs when this 0.5-second timed action expires, and receives the action itself.
        O0(new TimedAction(0.5f) {
			@Override
			public void onExpire() {
				refresh(this);
			}
		});

	}

	private void initViews() {
		boxBg = (d_2) H2("boxBg");
		icon = (d_2) H2("icon");
		timeBox = (d_2) H2("timeBox");
		timeLabel = (ShadowLabel) H2("lbTime");
		
		// The badge is shown only while hasRewardToClaim is true.
		dayBg = GameUtil.newImage("image/ui/ingame/nei-jineng-shuliangdi.png");
		GameUtil.fitHeight(dayBg, 40);

		u2(dayBg);
		dayBg.a2(t1(),f1(),18);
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
			// Shows the level value minus one against taskValue. With taskValue 10, level value 11
			// shows 10 of 10, the same point where hasRewardToClaim's ">" turns true.
			timeLabel.J2(GameUtils.formatRatio(LevelManager.getCurrentLevelValue()-1,taskData.taskValue));
		}else {
			// When no task is configured for the current id, the generic label is shown.
			timeLabel.J2(MessageStrings.brave);
		}
		dayBg.j2(BraveChallengeManager.getInstance().hasRewardToClaim());

	}
}
