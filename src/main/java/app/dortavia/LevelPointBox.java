package app.dortavia;

import app.ui.text.ShadowLabel;

import app.ui.UiHelper;

/**
 * Marker that follows the current level on the bar, showing the level number in lbNum.
 */
public class LevelPointBox extends d6.e_2 {
	ShadowLabel numLabel;

	public LevelPointBox() {
		R2(false);
		UiHelper.attachPage("ui_pages/actives/caltaria/page_box_lv_point.json", this, null, true);
		numLabel = (ShadowLabel) H2("lbNum");
	}

	public void setPoints(int num) {
		numLabel.setNumber(num);
	}
}
