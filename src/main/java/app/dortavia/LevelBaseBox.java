package app.dortavia;

import app.ui.UiHelper;

/**
 * Base under the first level box, placed at the bar's start by CaltaRiaPage.
 */
public class LevelBaseBox extends d6.e_2 {
	public LevelBaseBox() {
		R2(false);
		UiHelper.attachPage("ui_pages/actives/caltaria/page_box_lv_base.json", this, null, true);
	}
}
