/*
 * Point marker that CaltaRiaPage keeps beside the progress bar at the current level; setPoints
 * writes the level number into its label.
 */
package app.dortavia;

import app.ui.text.ShadowLabel;

import app.ui.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Group;

public class LevelPointBox extends Group {
	ShadowLabel numLabel;

	public LevelPointBox() {
		setTransform(false);
		UiHelper.attachPage("ui_pages/actives/caltaria/page_box_lv_point.json", this, null, true);
		numLabel = (ShadowLabel) findActor("lbNum");
	}

	public void setPoints(int num) {
		numLabel.setText(num);
	}
}
