/*
 * Shows a reward inside a page loaded into a centered child group by making one of three sub-boxes
 * visible: a carousel for several items, a coin count for a single coin, or an icon-and-count box
 * for any other single item. showRewardAt can be called again, because it hides all three boxes
 * and drops the previous carousel before choosing.
 */
package app.ui.widgets;

import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import game.util.GameUtil;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import ui.widget.ImageActor;

/** 联动礼包道具展示 */
public class GarteMexBox extends Group {
	ImageActor lightPic;
	Group garteMexPanel;
	public ItemDatas reward;

	Group propBox;
	Group coinBox;
	Group rewardBox;

	ImageActor itemIcon;
	ShadowLabel lbCount;
	Group unlimitTimeBox;
	ShadowLabel lbUnlimitTime;

	ImageActor coinIcon;
	ShadowLabel lbCoinCount;

	AnimatedIconActor carousel;

	public GarteMexBox(float width, float height, ItemDatas item) {
		setTransform(false);
		setSize(width, height);

		garteMexPanel = new Group();
		UiHelper.attachPage("ui_pages/actives/sell_garteMex2/page_box_linkGiftprops.json",
			garteMexPanel, null, true);
		addActor(garteMexPanel);
		GameUtil.centerOnActor(garteMexPanel, this);

		lightPic = garteMexPanel.findActor("lightPic");
		propBox = garteMexPanel.findActor("propBox");
		coinBox = garteMexPanel.findActor("coinBox");
		rewardBox = garteMexPanel.findActor("rewardBox");

		itemIcon = propBox.findActor("itemIcon");
		lbCount = propBox.findActor("lbCount");
		unlimitTimeBox = propBox.findActor("unlimitTimeBox");
		lbUnlimitTime = unlimitTimeBox.findActor("lbUnlimitTime");

		coinIcon = coinBox.findActor("coinIcon");
		lbCoinCount = coinBox.findActor("lbCoinCount");

		// A null item shows nothing new; the boxes keep whatever visibility the layout file gives
		// them.
		if (item != null) {
			showReward(item);
		}
	}

	public GarteMexBox(float width, float height, ItemData item) {
		this(width, height, ItemDatas.of(item));
	}

	public void showReward(ItemDatas item) {
		showRewardAt(item, 0);
	}

	/**
	 * 显示奖励
	 * @param items
	 * @param startIx 0 uses the number of items
	 */
	public void showRewardAt(ItemDatas items, int startIx) {
		reward = items;

		propBox.setVisible(false);
		coinBox.setVisible(false);
		rewardBox.setVisible(false);
		// Removed so that repeated calls never stack carousels inside rewardBox.
		if (carousel != null) {
			carousel.remove();
			carousel = null;
		}

		if (reward.size() > 1) {
			// multiple items display
			rewardBox.setVisible(true);
			// Zero means no start index was given; with three items it becomes 3 before it reaches
			// the carousel.
			if (startIx == 0) {
				startIx = reward.size();
			}
			carousel = new AnimatedIconActor(rewardBox.getWidth(), rewardBox.getHeight(),
				startIx, reward);
			rewardBox.addActor(carousel);

			GameUtil.centerOnActor(carousel, rewardBox);

		} else {
			ItemData item = reward.get(0);
			// A single coin reward shows only its count, without propBox's icon.
			if (item.getItem() == AdType.Coin) {
				coinBox.setVisible(true);
				lbCoinCount.setText(item.getCount());
			} else {
				propBox.setVisible(true);
				GameUtils.updateRewardState(item, itemIcon, lbCount, unlimitTimeBox, lbUnlimitTime);
			}
		}

	}



}
