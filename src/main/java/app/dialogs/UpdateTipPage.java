package app.dialogs;

import app.pelrator.HighlightPressHandler;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import exec.GameUtils;
import game.manager.RegionInfo;

/**
 * Update tip whose rate button opens the platform URL.
 */
public class UpdateTipPage extends BaseDialog {

	ShadowLabel centerTextLabel;

	d6.e_2 rateButton;

	@Override
	protected void buildContent() {
		bindNodes();
		centerTextLabel = (ShadowLabel) ((d6.e_2) dialogBox.H2("ratezhong")).H2("lbCenterTxt");
		rateButton = (d6.e_2) dialogBox.H2("btnrate");
		GameUtils.addActorListener(rateButton, new HighlightPressHandler() {  
			@Override
			public void onActivate(d6.b_2 actor) {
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
	 * The close button shows only while the tip is hidden. The flags are set only on show and are
	 * not reset on hide.
	 */
	public void setTipVisible(boolean visible) {
		closeButton.j2( ! visible );
		if (visible) {
			F = true;
			N = false;
		}
	}

}
