/*
 * Shows one collectible card as a framed picture with its name, a gold or silver border and back
 * chosen by the card's type, a "new" badge and an optional border glow. buildView loads the card
 * layout into an inner group, binds its named children and hides the backs and badge. centerCard
 * then scales that group to the box's width. setCardData must run before setBackVisible and
 * playBorderGlow can show anything.
 */
package app.card.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import effects.FlowLightsActor;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.card.CardManager;
import card.CardConfig;
import card.CardType;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class CardBox extends Group {
	Group cardView;

	ImageActor cardPic;
	ImageActor nameBoxBg;
	ShadowLabel lbName;
	ImageActor cardBackGold;
	ImageActor cardBackSilver;
	ImageActor boxBorderSilver;
	ImageActor boxBorderGold;
	ImageActor signNew;

	CardConfig cardData;

	FlowLightsActor glowEffect;

	public CardBox() {
		super();
		// The unlock-card image is only measured, never added; it sets the box size that
		// centerCard scales the layout to.
		Actor temp = GameUtil.newImage("image/ui/card/card_area/card-unlockcard2.png");
		setSize(temp.getWidth(), temp.getHeight());
		buildView();
	}

	private void buildView() {
		cardView = new Group();
		UiHelper.attachPage("ui_pages/main_stage/card/pageBoxCard.json", cardView, null, true);
		cardPic = (ImageActor) cardView.findActor("cardPic");
		nameBoxBg = (ImageActor) cardView.findActor("nameBoxBg");
		lbName = (ShadowLabel) cardView.findActor("lbName");
		cardBackGold = (ImageActor) cardView.findActor("cardBackGold");
		cardBackSilver = (ImageActor) cardView.findActor("cardBackSilver");
		boxBorderSilver = (ImageActor) cardView.findActor("boxBorderPicSilver");
		boxBorderGold = (ImageActor) cardView.findActor("boxBorderPicGold");
		signNew = (ImageActor) cardView.findActor("signNew");
		addActor(cardView);
		centerCard();
		signNew.setVisible(false);
		cardBackGold.setVisible(false);
		cardBackSilver.setVisible(false);
	}

	/** Sets the origin to the aligned point (Align bits), so scaling happens around it. */
	public void setAlign(int align) {
		setOrigin(align);
	}

	/** A card not collected yet (no copies owned), or a box without card data. */
	public boolean isLocked() {
		return cardData == null || CardManager.getCardCount(cardData.getCardId()) < 1;
	}

	public CardConfig getCardData() {
		return cardData;
	}

	/**
	 * cardData must be non-null. Exactly one border is shown: gold for Golden cards, silver for
	 * every other type.
	 */
	public void setCardData(CardConfig cardData) {
		this.cardData = cardData;
		cardPic.setDrawable(GameUtil.loadTextureRegion(cardData.getCardPicPath()));
		if (cardData.getCardType() == CardType.Golden) {
			boxBorderGold.setVisible(true);
			boxBorderSilver.setVisible(false);
		} else {
			boxBorderGold.setVisible(false);
			boxBorderSilver.setVisible(true);
		}
		lbName.setText(cardData.getCardName());
	}

	public void centerCard() {
		// Origin 4 is libGDX Align.bottom, so the view scales about its bottom centre; e.g. a
		// 200-wide box and a 400-wide layout give scale 0.5. Call again whenever the box is
		// resized.
		cardView.setOrigin(4);
		cardView.setScale(getWidth() / cardView.getWidth());
		cardView.setPosition(getWidth() / 2, 0, 4);
	}

	public void setBackVisible(boolean b) {
		// Does nothing without card data; only the back matching the type changes, so the other
		// back keeps its state.
		if (cardData != null) {
			if (cardData.getCardType() == CardType.Golden) {
				cardBackGold.setVisible(b);
			} else {
				cardBackSilver.setVisible(b);
			}
		}
	}

	public void setNewVisible(boolean newCard) {
		signNew.setVisible(newCard);
	}

	public void playBorderGlow() {
		// An earlier glow is removed first, so repeated calls leave one glow. The new glow goes
		// just below the "new" badge, so the badge stays on top. cardData must be set.
		if (glowEffect != null) {
			glowEffect.remove();
		}
		if (cardData.getCardType() == CardType.Golden) {
			glowEffect = new FlowLightsActor(boxBorderGold, 280f, 500f, 90f);
			GameUtil.centerOnBounds(glowEffect, boxBorderGold);
		} else {
			glowEffect = new FlowLightsActor(boxBorderSilver, 280f, 500f, 90f);
			GameUtil.centerOnBounds(glowEffect, boxBorderSilver);
		}
		cardView.addActorBefore(signNew, glowEffect);
	}

}
