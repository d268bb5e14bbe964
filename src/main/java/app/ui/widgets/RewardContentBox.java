/*
 * Builds a reward popup from one of ten layout pages chosen by item count, replacing each "propN"
 * placeholder with a RewardItemBox. The arrow is aimed the same way as in HintMessageBox, pack
 * sizes the box to its children, and the box removes itself when the screen size changes.
 */
package app.ui.widgets;

import app.callbacks.SizeListener;
import app.ui.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import game.util.GameUtil;
import item.ItemData;
import item.ItemDatas;
import ui.widget.ImageActor;

public class RewardContentBox extends Group implements SizeListener {

	/** 道具盒子布局 1-10个 */
	static final String[] contentJsons = {
		"ui_pages/common/hint_reward_content_box/pageHintBoxC1.json",
		"ui_pages/common/hint_reward_content_box/pageHintBoxC2.json",
		"ui_pages/common/hint_reward_content_box/pageHintBoxC3.json",
		"ui_pages/common/hint_reward_content_box/pageHintBoxC4.json",
		"ui_pages/common/hint_reward_content_box/pageHintBoxC5.json",
		"ui_pages/common/hint_reward_content_box/pageHintBoxC6.json",
		"ui_pages/common/hint_reward_content_box/pageHintBoxC7.json",
		"ui_pages/common/hint_reward_content_box/pageHintBoxC8.json",
		"ui_pages/common/hint_reward_content_box/pageHintBoxC9.json",
		"ui_pages/common/hint_reward_content_box/pageHintBoxC10.json",
	};

	ImageActor arrow;

	public RewardContentBox(ItemDatas items) {
		setTransform(false);

		// load item box background
		int count = items.size();
		// An empty list loads no page, so arrow stays null and the box is empty. More than ten
		// items are cut to ten: 13 items use pageHintBoxC10 and show only the first ten.
		if (count < 1) {
			return;
		} else if (count > contentJsons.length) {
			count = contentJsons.length;
		}

		UiHelper.attachPage(contentJsons[count - 1],
			this, null, true);

		arrow = findActor("arrow");
		arrow.setOrigin(1);

		for (int i = 0; i < count; i++) {
			addProp(i + 1, items.get(i));
		}
	}
	
	private void addProp(int index, ItemData item) {
		// Placeholder names start at prop1, matching the index passed as i + 1.
		ImageActor prop = findActor("prop" + index);
		RewardItemBox box = new RewardItemBox(prop.getWidth(), prop.getHeight(),
			ItemDatas.of(item));
		addActor(box);
		
		// Moves the box from this group into the placeholder's parent right after it, so it takes
		// the placeholder's draw order before the placeholder is removed.
		prop.getParent().addActorAfter(prop, box);
		GameUtil.centerOnBounds(box, prop);
		
		prop.remove();
	}

	float edgeMargin = 66;
	float arrowInset = 12;

	public void placeArrow(int anchor, float offset) {

		if (Align.isBottom(anchor)) {
			arrow.setScaleY(1);
			arrow.setY(arrowInset, 2);
		} else {
			arrow.setScaleY(-1);
			arrow.setY(getHeight() - arrowInset);
		}

		if (Align.isLeft(anchor)) {
			arrow.setX(Math.max(edgeMargin, offset), 1);
		} else {
			// For right anchors, offset counts from the right edge; either way the arrow stays at
			// least edgeMargin (66) from the side.
			arrow.setX(Math.min(getWidth() - edgeMargin, getWidth() - offset), 1);
		}
	}

	/** Scales and rotates about the given corner or edge (an Align value). */
	public void setAlignment(int align) {
		setOrigin(align);
	}

	/** Sizes the box to reach its farthest child, the arrow included. */
	public void pack() {
		// Starting at 0 means children at negative positions never shrink the size; a child at x
		// 10 that is 100 wide gives a width of 110.
		float w = 0, h = 0;
		for (Actor child : getChildren()) {
			w = Math.max(w, child.getX() + child.getWidth());
			h = Math.max(h, child.getY() + child.getHeight());
		}
		setSize(w, h);
	}

	public float getEdgeMargin() {
		return edgeMargin;
	}

	public float getArrowInset() {
		return arrowInset;
	}

	@Override
	public void onSizeChanged(float w, float h, int sw, int sh) {
		remove();
	}

}
