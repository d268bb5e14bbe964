/*
 * Tip dialog that shows a centred text label. Its rate button opens the platform URL.
 * setTipVisible(true) hides the close button and turns off auto-hide; false shows the button again
 * but leaves those flags set.
 */
package app.dialogs;

import app.pelrator.HighlightPressHandler;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import exec.GameUtils;
import game.manager.RegionInfo;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class UpdateTipPage extends BaseDialog {

	ShadowLabel centerTextLabel;

	Group rateButton;

	@Override
	protected void buildContent() {
		bindNodes();
		// The label sits inside the ratezhong group, so it is looked up through that group.
		centerTextLabel = (ShadowLabel) ((Group) dialogBox.findActor("ratezhong")).findActor("lbCenterTxt");
		rateButton = (Group) dialogBox.findActor("btnrate");
		GameUtils.addActorListener(rateButton, new HighlightPressHandler() {  
			@Override
			public void onActivate(Actor actor) {
				RegionInfo.getPlatform().openURl(); 
			} 
		});
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/setting/pageUpdatetishi.json";
	}

	public ShadowLabel getCenterTextLabel() {
		return centerTextLabel;
	}

	/**
	 * Passing true hides the close button and stops auto-hiding.
	 */
	public void setTipVisible(boolean visible) {
		closeButton.setVisible( ! visible );
		if (visible) {
			noAutoHide = true;
			autoHideEnabled = false;
		}
	}

}
