/*
 * Wraps one layout group of the seven-day grid and uses its first three children as the background
 * picture, the label and a content node. It adds a reward container and a looping effect.
 * DailyRewardPage calls setHighlight, setState and showRewards on every refresh. The day-7 box
 * keeps its background, plays a different effect animation and lists its items in a column.
 */
package dailyreward;

import com.badlogic.gdx.math.Vector2;

import game.util.GameUtil;

import exec.GameUtils;

import app.skeleton.SkeletonActor;

import app.ui.text.ShadowLabel;

import app.ui.widgets.AnimatedIconActor;

import app.dialogs.RewardDialog;

import ui.widget.ImageActor;

import game.manager.ResourceManager;

import game.util.ActorLayout;

import item.ItemDatas;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Day box in week rewards 
 */
public class DayBox {
	Group page;
	/**
	 * Holds the highlight flag last applied by setHighlight, not the claim status.
	 */
	boolean claimed;
	ImageActor boxPic;
	ShadowLabel countLabel;
	Group contentNode;
	Group rewardContainer;
	SkeletonActor effect;
	int index;

	public DayBox(Group page, int n) {
		this.page = page;
		this.index = n;
		// Children are taken by position, so the layout must put the picture, label and content
		// node first.
		boxPic = (ImageActor) page.getChild(0);
		countLabel = (ShadowLabel) page.getChild(1);
		contentNode = (Group) page.getChild(2);
		rewardContainer = GameUtil.newGroup();
		rewardContainer.setSize(page.getWidth() - 40, 120);
		page.addActor(rewardContainer);
		// The container is centered horizontally and sits the label's height below the page's
		// vertical center.
		rewardContainer.setPosition(page.getWidth() / 2, page.getHeight() / 2 - countLabel.getHeight(), Align.center);
		// Inserting the effect at child index 1 draws it above the picture but below the label;
		// contentNode.toFront then keeps the content above the reward container and effect.
		page.addActorAt(1, effect = ResourceManager.getSoundLoader().find("image/effect/module/daily/Day_1.json"));
		GameUtil.centerOnActor(effect, page);
		effect.setVisible(false);
		contentNode.toFront();
	}

	/**
	 * Center of the reward container in stage coordinates.
	 */
	public Vector2 getRewardPosition() {
		return GameUtils.getCenterInStage(rewardContainer);
	}
	/**
	 * Day 7 never swaps its picture; other boxes swap only when the flag changes, so repeated
	 * calls with the same value load nothing.
	 */
	public void setHighlight(boolean hightlight) {
		if(index==7) return;
		if(this.claimed!=hightlight) {
			this.claimed=hightlight;
			if(hightlight) {
				boxPic.setDrawable(GameUtil.loadTextureRegion("image/ui/actives/mrqd/qd-dangqiankuang.png"));
			}else {
				boxPic.setDrawable(GameUtil.loadTextureRegion("image/ui/actives/mrqd/qd-jianglidi1.png"));
			}
		}
	}

	/**
	 * Sets the display state: 0 hides the content and the effect, 1 shows the content,
	 * 2 plays the effect, 3 shows the content without its second child.
	 * 
	 * @param stateN
	 *            State number
	 */
	public void setState(int stateN) {
		contentNode.setVisible(false);
		effect.setVisible(false);
		// Each call first hides the content and effect, clears the effect's tracks and re-shows
		// every content child, so nothing carries over: state 3 followed by state 1 shows child 1
		// again.
		effect.getState().clearTracks();
		for (Actor child : contentNode.getChildren()) {
			child.setVisible(true);
		}
		switch (stateN) {
		case 3:
			contentNode.setVisible(true);
			contentNode.getChild(1).setVisible(false);
			break;
		case 2:
			effect.setVisible(true);
			// Day 7 plays animation 1 and the other days play 0, both looping.
			effect.playAnimation(index==7?1:0, true);
			break;
		case 1:
			contentNode.setVisible(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the items in a week box.
	 */
	public void showRewards(ItemDatas rewards) {
		rewardContainer.clearChildren();
		if (rewards == null) {
			return;
		}
		// Day 7 builds an item box for every reward and stacks them with arrangeChildrenColumn.
		if (index == 7) {
			Group[] boxes = new Group[rewards.size()];
			for (int i = 0; i < boxes.length; i++) {
				boxes[i] = RewardDialog.createItemBox(rewards.get(i), 2);
				this.rewardContainer.addActor(boxes[i]);
			}
			ActorLayout.arrangeChildrenColumn(rewardContainer);
		} else {
			if (rewards.size() > 1) { // 显示AnimatiedActor
				AnimatedIconActor icon = new AnimatedIconActor(110, 110, 1, rewards);
				rewardContainer.addActor(icon);
				GameUtil.centerOnActor(icon, rewardContainer);
			} else {
				Group rewardBox = RewardDialog.createItemBox(rewards.get(0), 2);
				rewardContainer.addActor(rewardBox);
				GameUtil.centerOnActor(rewardBox, rewardContainer);
			}
		}
	}
}
