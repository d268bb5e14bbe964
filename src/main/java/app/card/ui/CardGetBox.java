/*
 * Counts how many reward cards are still to be handed out and shows that count as "x" plus the
 * number. useOne lowers it by one and plays a short squash-and-stretch on the picture.
 */
package app.card.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CardGetBox extends Group {

	int count;
	ImageActor cardPic;
	ShadowLabel lbCount;

	public CardGetBox(int count) {
		super();
		UiHelper.attachPage("ui_pages/main_stage/card/pageBoxItemCardGet.json", this, null, true);
		cardPic = (ImageActor) findActor("cardPic");
		lbCount = (ShadowLabel) findActor("lbCount");
		setCount(count);
	}

	/** Sets the origin to the aligned point (Align bits), so scaling happens around it. */
	public void setAlign(int align) {
		setOrigin(align);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		// The count is not clamped, so calling useOne at zero shows a negative number.
		lbCount.setText("x" + count);
	}

	public void useOne() {
		setCount(count - 1);
		// Clearing first makes quick repeated calls restart the bounce instead of stacking it. The
		// first scaleTo has no duration, so it snaps to 1.1 by 0.8; the picture then eases to 0.9
		// by 1.15 and back to 1 over 0.2 s.
		cardPic.clearActions();
		cardPic.addAction(Actions.sequence(
				Actions.scaleTo(1.1f, 0.8f),
				Actions.scaleTo(0.9f, 1.15f, 0.1f),
				Actions.scaleTo(1, 1, 0.1f)
		));
	}

}
