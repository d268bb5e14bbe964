package app.dortavia;

import app.ui.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Base under the first level box, placed at the bar's start by CaltaRiaPage.
 */
public class LevelBaseBox extends Group {
	public LevelBaseBox() {
		setTransform(false);
		UiHelper.attachPage("ui_pages/actives/caltaria/page_box_lv_base.json", this, null, true);
	}
}
