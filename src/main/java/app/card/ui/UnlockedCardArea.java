/*
 * An unlocked group tile loaded from a JSON layout, showing the group picture and name, a progress
 * bar with label, the group reward and a new-card badge. bind stores the group and draws
 * everything, and must come before refreshProgress or refreshNewSign, which both read the stored
 * group. Progress has two states: a claimed group shows a full bar with the completed text and has
 * its reward box taken off; otherwise the bar and label show owned cards out of the group's total.
 */
package app.card.ui;

import app.card.CardManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.RewardItemBox;
import card.CardConfig;
import card.CardGroupConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import game.config.MessageStrings;
import game.util.GameUtil;
import ui.ProgressBar;
import ui.widget.ImageActor;

public class UnlockedCardArea extends Group
{
	public UnlockedCardArea()
	{
		setTransform(false);
		UiHelper.attachPage("ui_pages/main_stage/card/pageBoxCardArea.json",this,null,true);
		
		bgBox = (ImageActor)findActor("boxBg");
		nameLabel = (ShadowLabel)findActor("lbAreaName");
		barBox = (Group)findActor("barBox");
		barPic = (ImageActor)barBox.findActor("barPic");
		barLabel = (ShadowLabel)barBox.findActor("lbBar");
		
		rewardBox = (Group)findActor("rewardBox");
		rewardIcon = (ImageActor)rewardBox.findActor("rewardIcon");
		countLabel = (ShadowLabel)rewardBox.findActor("lbCount");
		newSign = (ImageActor)findActor("signNew");
		
		// The progress bar is made from the layout's bar picture; setTarget on it drives the fill.
		progressBar = GameUtils.createHorizonEffect(barPic);
		
		// The reward box replaces the rewardBox placeholder, centered on its bounds and parented
		// to barBox.
		contentGroup = new RewardItemBox(rewardBox.getWidth(),rewardBox.getHeight());
		barBox.addActor(contentGroup);
		rewardBox.setVisible(false);
		
		GameUtil.centerOnBounds(contentGroup, rewardBox);
	}
	public Actor getContent()
	{
		return contentGroup;
	}
	public void bind(CardGroupConfig area)
	{
		this.area = area;
		bgBox.setDrawable(GameUtil.loadTextureRegion(area.getPicPath()));
		nameLabel.setText(area.getName());
		contentGroup.setItem(area.getReward());
		refreshProgress(false);
	}
	CardGroupConfig area;
	ImageActor bgBox;
	ShadowLabel nameLabel;
	Group barBox;
		ImageActor barPic;
		ProgressBar progressBar;	
		ShadowLabel barLabel;
	Group rewardBox;
		ImageActor rewardIcon;
		ShadowLabel countLabel;
	ImageActor newSign;
	RewardItemBox contentGroup;
	
	public void refreshProgress(boolean tween)
	{
		refreshNewSign();
		if(CardManager.isGroupClaimed(area.getId()))
		{
			// 已经领取了卡片组
			contentGroup.remove();
			// Once claimed, the reward box is detached and bind does not add it back.
			progressBar.setTarget(1,true);
			barLabel.setText(MessageStrings.completed);
		}
		else
		{
			// 拥有卡片的进度
			int count = area.getCardCount();
			int has = CardManager.countOwnedCards(area);
			// The float cast avoids integer division: 4 of 10 owned gives a target of 0.4, not 0.
			// The second argument is the inverse of tween, matching the true passed in the claimed
			// branch.
			progressBar.setTarget(has/(float)count,!tween);
			barLabel.setText(GameUtils.formatRatio(has, count));
		}
	}
	public void refreshNewSign()
	{
		// The badge is hidden first and shown at the first new card, after which the loop stops; a
		// group with no new cards, or no cards, leaves it hidden.
		newSign.setVisible(false);
		for(CardConfig card:area.cards)
		{
			if(CardManager.isNewCard(card.getCardId()))
			{
				newSign.setVisible(true);
				break;
			}
		}
	}
}
