/*
 * Non-dismissable menu button for a RenleTixEvent whose layout comes from the given JSON, and
 * which opens a new TelleVoDialog when its time is up.
 */
package app.tellevo;

import app.renletix.RenleTixEvent;
import jalribex.AbstractActiveBox;

public class TelleVoMenuButton extends AbstractActiveBox<RenleTixEvent>{

	public TelleVoMenuButton(RenleTixEvent event) {
		super(event);
	}
	
	@Override
	public boolean canDismiss() {
		return false;
	}
	
	@Override
	public void onTimeUp() {
		new TelleVoDialog(game).showNow();
	}
	
	@Override
	protected String getLayoutName() {
		return "ui_pages/actives/sell_tellevo/page_btn_menubtn_telleVo.json";
	}
}
