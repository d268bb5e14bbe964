/*
 * Builds a small in-game panel whose page supplies a hidden template icon and count label, which
 * serve only as size, style and position references. playCollect adds fly items for the given
 * activity icons; each item draws its icon and an outlined "x<count>" label. Each item re-reads
 * its count from the level session every frame. Because the inner item class reads the outer
 * template actors, it can only be built after the constructor has looked them up.
 */
package game.guide;

import app.core.LevelProgress;
import app.ui.UiHelper;
import app.ui.text.OutlineLabel;
import app.ui.text.ShadowLabel;
import game.util.GameUtil;
import item2.ActivityIcon;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.ImageActor;

public class CollectBox extends Group {
	ShadowLabel countLabel;
	ImageActor collectIcon;

	public CollectBox() {
		setTransform(false);
		UiHelper.attachPage("ui_pages/game_stage/ingame/pageBoxInGameCollect.json", this, null, true);
		collectIcon = (ImageActor) findActor("iconCollect");
		countLabel = (ShadowLabel) findActor("lbCount");
		// The templates stay hidden for good. Only their geometry and colours are copied into each
		// CollectFlyItem.
		collectIcon.setVisible(false);
		countLabel.setVisible(false);
		// Touch is disabled on the whole panel, so neither the panel nor its fly items take input.
		GameUtil.disableActor(this);
	}

	class CollectFlyItem extends Group {
		ShadowLabel countLabel;
		ActivityIcon item;
		ImageActor icon;

		public CollectFlyItem(ActivityIcon item) {
			this.item = item;

			icon = GameUtil.newImage(item.iconPath);
			// Every item takes the template icon's size, so one or two items match the page
			// layout.
			icon.setSize(collectIcon.getWidth(), collectIcon.getHeight());
			setSize(icon.getWidth(), icon.getHeight());
			addActor(icon);
			// Align value 1 is centre, so the 0.8 scale applied to ActRedBall shrinks the icon
			// around its middle instead of toward a corner.
			icon.setOrigin(1);
			if (item == ActivityIcon.ActRedBall) icon.setScale(0.8f);

			// the count label copies the look of the page's template label
			OutlineLabel label = new OutlineLabel("x0", CollectBox.this.countLabel.getFont(), CollectBox.this.countLabel.baseSize);
			countLabel = label;
			label.autoFit = true;
			label.innerColor = CollectBox.this.countLabel.innerColor;
			label.shadowColor = CollectBox.this.countLabel.shadowColor;
			label.setAlignment(1, 1);
			countLabel.setSize(CollectBox.this.countLabel.getWidth(), CollectBox.this.countLabel.getHeight());
			addActor(countLabel);
			// Alignment 4 anchors the label by its bottom centre. That point sits on the icon's
			// horizontal middle, at the same vertical offset from the icon that the template label
			// has from the template icon.
			countLabel.setPosition(icon.getWidth() / 2f, CollectBox.this.countLabel.getY() - collectIcon.getY(), 4);
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// No event updates the count. The label is rebuilt from the session each frame, so it
			// always shows the live number.
			String cs = "x" + LevelProgress.getLevelSession().getCount(item);
			countLabel.setText(cs);
		}
	}

	public void playCollect(ActivityIcon... collectItems) {
		// With no items the whole box is hidden and nothing is added.
		if (collectItems.length < 1) {
			this.setVisible(false);
		} else if (collectItems.length == 1) {
			// A single item narrows the box by 50. The item is anchored bottom-left (alignment 12)
			// at x = -5 and the template icon's y.
			this.setWidth(getWidth() - 50);
			CollectFlyItem item1 = new CollectFlyItem(collectItems[0]);
			addActor(item1);
			item1.setPosition(-5, collectIcon.getY(), 12);
		} else {
			// Only the first two items are used. The second starts 10 units before the first one's
			// right edge, so the pair overlaps slightly.
			float x = -10;
			CollectFlyItem item1 = new CollectFlyItem(collectItems[0]);
			addActor(item1);
			item1.setPosition(x, collectIcon.getY(), 12);

			CollectFlyItem item2 = new CollectFlyItem(collectItems[1]);
			addActor(item2);
			item2.setPosition(item1.getRight() - 10, collectIcon.getY(), 12);

		}
	}
}
