/*
 * Main-menu button group, hidden when created. It loads its layout page, and each press opens a
 * new MoreGameDialog.
 */
package app.moregame;

import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.widgets.Dismissible;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;

public class MoreGameMenu extends Group implements Dismissible {

	public MoreGameMenu() {
		setVisible(false);
		
		UiHelper.attachPage("ui_pages/main_stage/moregame/pageMainMenuBtnMoreGame.json", this, null, true);
		
		GameUtils.addActorListener(this, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				openDialog();
			}
		});
	}
	
	@Override
	public boolean canDismiss() {
		// Always allows dismissal.
		return true;
	}
	
	/**
	 * Each press builds a fresh dialog, which creates new LinkButtons and textures while the link
	 * list itself stays cached.
	 */
	protected void openDialog() {
		MoreGameDialog dialog = new MoreGameDialog();
		dialog.show();
	}
}
