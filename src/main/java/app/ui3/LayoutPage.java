/*
 * Top bar row of height 66 that holds a coin box and a life box, created up front or by the
 * getters on first use. sizeChanged sets the row's padding from its first child.
 */
package app.ui3;

import app.hud.CoinBox;
import app.hud.LifeBox;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import layout.RowGroup;

public class LayoutPage extends RowGroup {

	public LayoutPage(boolean add) {
		setTransform(false);
		setHeight(66);
		setTouchable(Touchable.childrenOnly);
		if (add) {
			addActor(leftPanel = new CoinBox());
			addActor(rightPanel = new LifeBox());
		}
		// Run explicitly because the sizeChanged call from setHeight came before any children
		// existed.
		this.sizeChanged();
	}

	protected CoinBox leftPanel;
	protected LifeBox rightPanel;

	public CoinBox getLeftPanel() {
		if (leftPanel == null) {
			addActor(leftPanel = new CoinBox());
		}
		return leftPanel;
	}

	public LifeBox getRightPanel() {
		if (rightPanel == null) {
			addActor(rightPanel = new LifeBox());
		}
		return rightPanel;
	}

	/** 首个子元素居中于左半区 */
	public boolean centered;

	/**
	 * Uncentred, padLeft is 30 and space is 60. Centred, the first child sits in the middle of the
	 * left half: a width of 600 and a child width of 100 give padLeft 100 and space 200. Both
	 * modes centre the first child vertically, and with no children nothing changes.
	 */
	@Override
	protected void sizeChanged() {
		if (centered == false) {
			if (getChildren().size > 0) {
				padLeft = 30;
				space = padLeft * 2;
				padBottom = getHeight() / 2 - getChild(0).getHeight() / 2;
			}
		} else {
			float w = getWidth() / 2;
			if (getChildren().size > 0) {
				padLeft = w / 2 - getChild(0).getWidth() / 2;
				space = padLeft * 2;
				padBottom = getHeight() / 2 - getChild(0).getHeight() / 2;
			}
		}
	}

}
