/*
 * Overlays a label with either its own plain text or a HighlightedLabel built from it, switching
 * by the link flag; bindLabel must run before setHint.
 */
package app.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.text.ShadowLabel;
import game.util.GameUtil;

public class HintTextBox extends Group {

	HighlightedLabel tipPanel;
	ShadowLabel textLabel;
	
	public HintTextBox() {}
	
	public void bindLabel(ShadowLabel label) {
		this.textLabel = label;
		
		setSize(label.getWidth(), label.getHeight());
		// Placed right after the label in the same parent, so it draws on top at the label's size
		// and position.
		label.getParent().addActorAfter(label, this);
		GameUtil.centerOnBounds(this, label);


	}
	
	
	/** 
	 * Shows the plain text, or the highlighted label when link is set.
	 */
	public void setHint(String string, boolean link) {
		if (!link) {
			if (tipPanel != null) {
				tipPanel.remove();
				tipPanel = null;
			}
			textLabel.setText(string);
			textLabel.setVisible(true);
		} else {
			textLabel.setText(string);
			if (tipPanel == null) {
				tipPanel = new HighlightedLabel(textLabel);
				tipPanel.syncLabel();
				addActor(tipPanel);
				GameUtil.centerOnActor(tipPanel, this);
			} else {
				tipPanel.syncLabel();
			}
			textLabel.setVisible(false);
		}
	}
}
