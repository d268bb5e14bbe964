/*
 * A selectable card tile for WildCardUsePage, drawn as a CardBox with a check icon and a tinted
 * overlay on top. Selection state is the check icon's visibility. A tap selects only while the
 * page reports wild cards left, and each select or deselect tells the page to add or remove one.
 * setCard must run before the first tap or setSelected call, since both touch the overlay it
 * creates.
 */
package app.card.ui;

import app.pelrator.PressHandler;
import card.CardConfig;
import card.CardType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import game.config.MessageStrings;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class CardItem extends Group
{
	public final WildCardUsePage context;
	public CardItem(WildCardUsePage context)
	{
		this.context = context;
		cardView = new CardBox();
		addActor(cardView);
		setSize(cardView.getWidth(), cardView.getHeight());
		// 选中效果
		checkIcon = GameUtil.newImage("image/ui/icons/ty-duigou.png");
		GameUtil.fitHeight(checkIcon, 80);
		addActor(checkIcon);
		GameUtil.centerOnActor(checkIcon,this);
		// Origin 1 is the center alignment in libGDX, so the pop-in scale below grows from the
		// icon's middle.
		checkIcon.setOrigin(1);
		bindListeners();
	}
	CardBox cardView;
	public CardBox getCardView() {
		return cardView;
	}
	public boolean isChecked()
	{
		return checkIcon.isVisible();
	}
	 /**
	  * 绑定卡牌点击触发动画的逻辑
	  */
	private void bindListeners() {
		GameUtils.addActorListener(this, new PressHandler() 		{
			@Override
			public void onActivate(Actor target) 		{
				if(!isChecked())
				{
					// Selecting spends a wild card, so it is refused when none remain; deselecting
					// always succeeds and returns one.
					if(context.hasWildCards())
					{
						setSelected(true);
						context.addWildCard();
					}
					else
					{
						GameUtils.showMessage(MessageStrings.noWildCardRemain);
					}
				}
				else
				{
					setSelected(false);
					context.removeWildCard();
			}}});}

	ImageActor checkIcon;
	ImageActor cardPic;
	/**
	 * Calling this again removes the previous overlay so they do not pile up. Golden cards get one
	 * overlay picture and every other type the other. The overlay is tinted black and later faded
	 * to half alpha, which darkens the card, and the check icon is moved to the front to stay
	 * above it. Each new card starts unselected.
	 */
	public void setCard(CardConfig config) 	{
		cardView.setCardData(config);
		if(cardPic!=null)
		{
			cardPic.remove();
		}
		if(config.getCardType()==CardType.Golden)
		{
			cardPic = GameUtil.newImage("image/ui/card/card_area/card-unlockcard1.png");
		}
		else
		{
			cardPic = GameUtil.newImage("image/ui/card/card_area/card-unlockcard2.png");
		}
		addActor(cardPic);
		cardPic.setColor(Color.BLACK);
		checkIcon.toFront();
		setSelected(false);
	}
	public void setSelected(boolean checked) {
		checkIcon.setVisible(checked);
		cardPic.setVisible(checked);
		if(checked)
		{
			checkIcon.clearActions();
			cardPic.clearActions();
			cardPic.getColor().a = 0;
			cardPic.addAction(Actions.alpha(0.5f, 0.1f));
			checkIcon.setScale(0);
			checkIcon.addAction(Actions.scaleTo(1, 1, .1f));
	}}}
