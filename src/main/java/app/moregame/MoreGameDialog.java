/*
 * Dialog that lists other games in a two-column scrolling grid. buildContent binds the layout and
 * puts a PagedBoardHost into the centerBox node sized to fill it. populateLinks then adds one
 * LinkButton per MoreGameLinks entry, sizes the page to fit the rows and places the buttons.
 * dispose frees each button's texture.
 */
package app.moregame;

import app.board.PagedBoardHost;
import app.ui2.BaseDialog;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class MoreGameDialog extends BaseDialog {

	Group centerBox;
	PagedBoardHost scrollPanel;
	Array<LinkButton> linkButtons;
	/** Set once buildContent has run (no initializer: buildContent runs from the super constructor). */
	boolean built;
	

	private void populateLinks() {
		Group viewport = scrollPanel.getCurrentPageActor();
		for (String[] strings : MoreGameLinks.getInstance().getLinks()) {
			LinkButton link = new LinkButton(strings[0], strings[1], strings[2]);
			viewport.addActor(link);
			
			linkButtons.add(link);
		}
		
		// The height is 300 per full row, plus one more row when the count is odd, and never less
		// than the panel height. For example, 5 buttons give 2 full rows = 600, plus 300 = 900.
		int numRow = viewport.getChildren().size / 2;
		float viewHeight = numRow * 300;
		if (viewport.getChildren().size % 2 == 1) {
			// odd number of buttons
			viewHeight += 300;
		}
		if (viewHeight < scrollPanel.getHeight()) {
			viewHeight = scrollPanel.getHeight();
		}
		scrollPanel.reset(false, false);
		viewport.setSize(scrollPanel.getWidth(), viewHeight);
		
		// Button centres start 150 below the top, with columns 135 either side of the middle, 270
		// apart. y drops 300 only after an odd index, so buttons 0 and 1 share a row, then 2 and
		// 3, and so on.
		float y = viewHeight - 150;
		float leftColumn = viewport.getWidth() / 2 - 135;
		float rightColumn = viewport.getWidth() / 2 + 135;
		for (int i = 0; i < viewport.getChildren().size; i++) {
			Actor child = viewport.getChild(i);
			
			if (i % 2 == 1) {
				// right
				child.setPosition(rightColumn, y, Align.center);
				y -= 300;
			} else { 
				child.setPosition(leftColumn, y, Align.center);
			}
		}
		
		scrollPanel.layout();
	}
	
	@Override
	protected void buildContent() {
		built = true;
		
		bindNodes();
		
		// The layout must contain a Group named centerBox.
		centerBox = (Group) dialogBox.findActor("centerBox");

		scrollPanel = new PagedBoardHost();
		linkButtons = new Array<>();
		
		centerBox.addActor(scrollPanel);
		scrollPanel.setSize(centerBox.getWidth(), centerBox.getHeight());
		
		populateLinks();
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/moregame/pageDialogMoreGame.json";
	}
	
	@Override
	public void dispose() {
		// linkButtons is created only in buildContent, so dispose depends on buildContent having
		// run.
		for (LinkButton linkButton : linkButtons) {
			linkButton.dispose();
		}
		linkButtons.clear();
	}
}
