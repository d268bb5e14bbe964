package app.ui3;

import app.hud.CoinBox;
import app.hud.LifeBox;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import layout.RowGroup;

public class LayoutPage extends RowGroup {

	public LayoutPage(boolean add) {
		R2(false);
		S1(66);
		h2(Touchable.childrenOnly);
		if (add) {
			u2(leftPanel = new CoinBox());
			u2(rightPanel = new LifeBox());
		}
		// Padding is computed once here. Panels added later through the getters do not re-run it.
		this.q2();
	}

	protected CoinBox leftPanel;
	protected LifeBox rightPanel;

	public CoinBox getLeftPanel() {
		// Created on demand, so pages built with add false still get a panel on first request.
		if (leftPanel == null) {
			u2(leftPanel = new CoinBox());
		}
		return leftPanel;
	}

	public LifeBox getRightPanel() {
		if (rightPanel == null) {
			u2(rightPanel = new LifeBox());
		}
		return rightPanel;
	}

	/** 首个子元素居中于左半区 */
	public boolean centered;

	@Override
	protected void q2() {
		if (centered == false) {
			// With no children the previous padding is kept.
			if (J2().b > 0) {
				padLeft = 30;
				space = padLeft * 2;
				padBottom = f1() / 2 - I2(0).f1() / 2;
			}
		} else {
			float w = t1() / 2;
			if (J2().b > 0) {
				// Centers the first child in the left half. Example: width 400 gives w 200, and a
				// child 60 wide gives padLeft 70 and space 140.
				padLeft = w / 2 - I2(0).t1() / 2;
				space = padLeft * 2;
				padBottom = f1() / 2 - I2(0).f1() / 2;
			}
		}
	}

}
