package app.ui.widgets;

import d6.Group;
import app.ui.text.ShadowLabel;
import game.util.GameUtil;

public class HintTextBox extends Group {

	HighlightedLabel tipPanel;
	ShadowLabel textLabel;
	
	public HintTextBox() {}
	
	/**
	 * Must be called before setHint; until then textLabel is null.
	 */
	public void bindLabel(ShadowLabel label) {
		this.textLabel = label;
		
		f2(label.t1(), label.f1());
		label.k1().v2(label, this);
		GameUtil.centerOnBounds(this, label);


	}
	
	
	/** 
	 * Shows the plain text, or the highlighted label when link is set.
	 */
	public void setHint(String string, boolean link) {
		// Plain text drops any highlighted label; a link reuses an existing one and only resyncs
		// it.
		if (!link) {
			if (tipPanel != null) {
				tipPanel.L1();
				tipPanel = null;
			}
			textLabel.J2(string);
			textLabel.j2(true);
		} else {
			if (tipPanel == null) {
				tipPanel = new HighlightedLabel(textLabel);
				tipPanel.syncLabel();
				u2(tipPanel);
				GameUtil.centerOnActor(tipPanel, this);
			} else {
				tipPanel.syncLabel();
			}
			textLabel.j2(false);
		}
	}
}
