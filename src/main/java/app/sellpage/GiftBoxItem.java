/*
 * One gift card of the sale page, built from a JSON layout. It shows the gift's name, coins, price
 * and reward items, and its buy button starts a purchase for the gift's SKU. When delivery
 * succeeds, or when the popup reports the gift already bought, the button switches to the
 * purchased text and is disabled.
 */
package app.sellpage;

import app.core.PaymentManager;
import app.dialogs.RewardDialog;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import billing.BillingData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import promotion.SellGiftManager;
import exec.GameUtils;
import game.config.MessageStrings;
import game.util.GameUtil;
import sell.SellGiftConfig;
import sell.SellGiftPopup;
import ui.widget.ImageActor;

public class GiftBoxItem extends Group {
	public final SellGiftPopup popup;
	public final SellGiftConfig config;

	ImageActor boxBg;
	Group coinBox;
	ImageActor coinIcon;
	ShadowLabel coinCountLabel;
	Group contentBox;
	Group itemBoxes;
	Group buyButton;
	ShadowLabel moneyLabel;
	ShadowLabel giftNameLabel;

	public GiftBoxItem(SellGiftPopup popup, SellGiftConfig config) {
		setTransform(false);
		this.popup = popup;
		this.config = config;
		UiHelper.attachPage("ui_pages/actives/iossell/page_box_gift.json", this, null, true);
		boxBg = (ImageActor) findActor("boxBg");
		coinBox = (Group) findActor("coinBox");
		coinIcon = (ImageActor) coinBox.findActor("iconCoin");
		coinCountLabel = (ShadowLabel) coinBox.findActor("lbCoinCount");
		contentBox = (Group) findActor("contentBox");
		itemBoxes = (Group) contentBox.findActor("itemBoxs");
		buyButton = (Group) findActor("btnBuy");
		moneyLabel = (ShadowLabel) buyButton.findActor("lbMoney");
		giftNameLabel = (ShadowLabel) findActor("lbGiftName");
		giftNameLabel.setText(config.name);
		refreshContent();
	}

	private void refreshContent() {
		coinCountLabel.setText(config.coin);
		moneyLabel.setText(PaymentManager.getPriceText(config.tsku, config.cost));
		// The reward group is centered in the item box and scaled around its center: 0.5 for more
		// than three items and 0.7 otherwise.
		Group rewards = RewardDialog.createRewardDialog(config.items);
		itemBoxes.addActor(rewards);
		GameUtil.centerOnActor(rewards, itemBoxes);
		rewards.setTransform(true);
		rewards.setOrigin(1);
		GameUtil.disableActor(itemBoxes);
		if (config.items.size() > 3) {
			rewards.setScale(0.5f);
		} else {
			rewards.setScale(0.7f);
		}
		GameUtils.addActorListener(buyButton, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				PaymentManager.startPurchase(GiftBoxItem.this.config.tsku, new PaymentManager.PurchaseHandler() {
					@Override
					public boolean onResult(BillingData result) {
						// The buy button is disabled only when delivery succeeds; the result is
						// passed back to the payment handler.
						boolean ok = SellGiftManager.deliverGift(result);

						if (ok) {
							disableBuy();
						}
						return ok;
					}
				});
			}
		});
		// A gift that is already bought is disabled as soon as the card is built.
		if (popup.isBought(config.sellId)) {
			disableBuy();
		}
	}

	public void disableBuy() {
		// Disables both the button and its first child.
		moneyLabel.setText(MessageStrings.purchased);
		GameUtil.disableActor(buyButton.getChild(0));
		GameUtil.disableActor(buyButton);
	}
}
