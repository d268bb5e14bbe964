/*
 * Base HUD counter box. The constructor first calls the overridable loadLayout to attach a layout
 * page to this group. It then looks up the actors named icon, lbCount and addBtnPic, so any layout
 * a subclass loads must contain all three. Because loadLayout runs inside this constructor, a
 * subclass override runs before that subclass's own field initializers.
 */
package app.hud;

import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.util.GameUtil;
import ui.widget.ImageActor;

/**
 * A HUD counter box, not transformed. Its children are disabled so touches land on the box
 * itself.
 */
public class BoxBase extends Group {

	protected ImageActor icon;
	protected ShadowLabel countLabel;
	protected ImageActor addButtonPic;
	
	public BoxBase() {
		setTransform(false);
		loadLayout();
		icon = (ImageActor) findActor("icon");
		countLabel = (ShadowLabel) findActor("lbCount");
		addButtonPic = (ImageActor) findActor("addBtnPic");
		
		GameUtil.disableChildren(this);
	}
	
	protected void loadLayout() {
		UiHelper.attachPage("ui_pages/main_stage/base/page_box_coinBox.json", this, null, true);
	}
	
	/**
	 * Shows or hides the plus picture. In step, it passes the whole box to GameUtil.disableActor
	 * when the value is false and to enableActor when it is true.
	 */
	public void setAddButtonActive(boolean value) {
		addButtonPic.setActive(value);
		
		if (value == false) {
			GameUtil.disableActor(this);
		} else {
			GameUtil.enableActor(this);
		}
	}
}
