/*
 * A group header built from a JSON layout, showing the group name, owned-versus-total card count
 * and the group reward. The constructor finds the named child actors, puts a RewardItemBox where
 * the layout's rewardBox was and hides that placeholder. setData must be called before refresh,
 * because refresh reads the stored group.
 */
package app.card.ui;

import app.card.CardManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.RewardItemBox;
import card.CardGroupConfig;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class CardAreaTitle extends Group 
{
	public CardAreaTitle()
	{
		setTransform(false);
		UiHelper.attachPage("ui_pages/main_stage/card/pageBoxCardAreaTitleBox.json",this,null,true);
		titleBox = (Group)findActor("titleBox");
		boxBg = (ImageActor)titleBox.findActor("boxBg");
		lbAreaName = (ShadowLabel)titleBox.findActor("lbAreaName");
		
		numBox = (Group)titleBox.findActor("numBox");
		numboxBg = (ImageActor)numBox.findActor("numboxBg");
		lbNum = (ShadowLabel)numBox.findActor("lbNum");
		
		rewardBox = (Group)titleBox.findActor("rewardBox");
		rewardPic = (ImageActor)rewardBox.findActor("rewardPic");
		lbCount = (ShadowLabel)rewardBox.findActor("lbCount");
		
		// The reward box takes the placeholder's size and is centered on its bounds, so the layout
		// only fixes where the reward appears.
		contentGroup = new RewardItemBox(rewardBox.getWidth(),rewardBox.getHeight());
		titleBox.addActor(contentGroup);
		rewardBox.setVisible(false);
		
		GameUtil.centerOnBounds(contentGroup, rewardBox);
	}
	public void setData(CardGroupConfig area)	{
		this.data = area;		
		refresh();	
	}
	public void refresh() 
	{
		lbAreaName.setText(data.getName());
		int total = data.getCardCount();
		int has = CardManager.countOwnedCards(data);
		// The label text comes from GameUtils.formatRatio with owned count first, for example (3,
		// 9) when 3 of a 9-card group are owned.
		lbNum.setText(GameUtils.formatRatio(has, total));
		contentGroup.setItem(data.getReward());
	}
	Group titleBox;
		ImageActor boxBg;
		ShadowLabel lbAreaName;
		Group numBox;
			ImageActor numboxBg;
			ShadowLabel lbNum;	
		Group rewardBox;
			ImageActor rewardPic;
			ShadowLabel lbCount;	
	RewardItemBox contentGroup;
	CardGroupConfig data;
}
