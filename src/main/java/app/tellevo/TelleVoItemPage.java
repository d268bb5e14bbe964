/*
 * Displays one gift offer card for a RenleTixEvent and handles its purchase. The constructor loads
 * the layout, halloween variant for super-type events, and finds child actors by name. refreshView
 * then fills them from the GiftConfig. Type 1 gets the first background and the special name; any
 * other type gets the second and the advanced name. A collected gift disables the buy button,
 * while an uncollected one starts a purchase whose result comes from TelleVo2Manager.restore for
 * this page. showSoldOut puts the card in the same disabled state later, and the anchor methods
 * give stage points for coin effects.
 */
package app.tellevo;

import app.core.PaymentManager;
import com.badlogic.gdx.math.Vector2;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.renletix.RenleTixEvent;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import billing.BillingData;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import game.config.MessageStrings;
import game.util.GameUtil;
import item.GiftConfig;
import item.ItemData;
import item2.AdType;
import java.util.Iterator;
import tellevo.TelleVo2Manager;
import ui.widget.ImageActor;

public class TelleVoItemPage extends Group {

	public final GiftConfig item;
	public final RenleTixEvent owner;
	
	ImageActor bgBox1, bgBox2;
	
	Group coinBox;
	ImageActor coinIcon;
	ShadowLabel coinCountLabel;
	Array<ShadowLabel> propLabels = new Array<ShadowLabel>(4);
	
	Group unlimitBox;
	Group propsBox;
	Group lifeBox;
	ShadowLabel timeLabel;
	ShadowLabel lifeTimeLabel;
	Group buyButton;
	ShadowLabel priceLabel;
	Group offBox;
	ShadowLabel offNumLabel;
	ShadowLabel giftNameLabel;

	public TelleVoItemPage(RenleTixEvent event, GiftConfig item) {
		// Without transform, the group draws its children without applying its own scale or
		// rotation.
		setTransform(false);
		
		this.owner=event;
		this.item=item;
		if(owner.isSuperType()) {
			UiHelper.attachPage("ui_pages/actives/sell_quasavik/pageBoxTelleVo_halloween.json", this, null, true);
		}else {
			UiHelper.attachPage("ui_pages/actives/sell_quasavik/pageBoxTelleVo.json", this, null, true);
		}
		
		bgBox1 = (ImageActor)findActor("boxBg1");
		bgBox2 = (ImageActor)findActor("boxBg2");
		
		coinBox = (Group)findActor("coinBox");
		coinIcon = (ImageActor)coinBox.findActor("iconCoin");
		coinCountLabel = (ShadowLabel)coinBox.findActor("lbCoinCount");
		
		unlimitBox = (Group)findActor("propUnlimtBox");
		propsBox = (Group)findActor("propsBox");
		lifeBox = (Group)findActor("lifeBox");
		
		Group timeBox = (Group)unlimitBox.findActor("timeBox");
		timeLabel = (ShadowLabel)timeBox.findActor("lbTime");
		
		// Collects every ShadowLabel that is a direct child of propsBox; all of them later get the
		// same prop count text.
		for(Iterator<Actor> itr=propsBox.getChildren().iterator();itr.hasNext();){
			Actor actor = itr.next();
			if(actor instanceof ShadowLabel){
				propLabels.add((ShadowLabel)actor);
			}
		}
		
		// findActor returns null when no such child exists, which is why refreshPropCounts checks
		// this label.
		lifeTimeLabel = (ShadowLabel)lifeBox.findActor("lbTime");
		buyButton = (Group)findActor("btnBuy");
		priceLabel = (ShadowLabel)buyButton.findActor("lbPrice");
		offBox = (Group)findActor("offBox");
		offNumLabel = (ShadowLabel)offBox.findActor("lbOffNum");
		giftNameLabel = (ShadowLabel)findActor("lbGiftName");
		
		refreshView();
	}

	private void refreshView() {
		if(item.type == 1){
			bgBox1.setVisible(true);
			bgBox2.setVisible(false);
			giftNameLabel.setText(MessageStrings.specialGiftLabel);
		}else{
			bgBox1.setVisible(false);
			bgBox2.setVisible(true);
			giftNameLabel.setText(MessageStrings.advancedGiftLabel);
		}
		
		coinCountLabel.setNumber(item.coinCount);
		
		priceLabel.setText(PaymentManager.getPriceText(item.productId, item.priceTier));
		
		// A discount of 0 or less hides the discount box; otherwise the label shows "x" joined
		// with offNum.
		if(item.offNum > 0){
			offNumLabel.setText(GameUtil.concatStrings("x", item.offNum));
		}else{
			offBox.setVisible(false);
		}
		
		refreshPropCounts();
		
		if(owner.isCollected(item.type)){
			priceLabel.setText(MessageStrings.purchased);
			// Hides the button's first child and disables the button, the same steps showSoldOut
			// repeats.
			buyButton.getChild(0).setVisible(false);
			GameUtil.disableActor(buyButton);
		}else{
			GameUtils.addActorListener(buyButton, new HighlightPressHandler() {
				@Override
				public void onActivate(Actor actor) {
					PaymentManager.startPurchase(item.productId, new PaymentManager.PurchaseHandler() {
						@Override
						public boolean onPurchase(BillingData data) {
							// The purchase outcome is whatever TelleVo2Manager.restore returns
							// for this page.
							return TelleVo2Manager.restore(TelleVoItemPage.this, data);
						}
					});
				}
			});
		}
	}

	private void refreshPropCounts() {
		
		for(Iterator<ShadowLabel> itr=propLabels.iterator();itr.hasNext();){
			ShadowLabel label = itr.next();
			label.setText(ItemData.format(AdType.IGProp1,item.propCount));
		}
		
		timeLabel.setText(ItemData.format(AdType.UnlimitGSP1, item.unlimitedCount));
		
		// The lifetime text is set only when the label exists and the gift grants a positive
		// unlimited lifetime.
		if(lifeTimeLabel != null && item.unlimitedLifeTime > 0 )
		{
			lifeTimeLabel.setText(ItemData.format(AdType.UnlimitTimeLife,item.unlimitedLifeTime));
		}
	}

	public void showSoldOut() {
		priceLabel.setText(MessageStrings.purchased);
		buyButton.getChild(0).setVisible(false);
		GameUtil.disableActor(buyButton);
	}
	
	public Vector2 getCoinAnchor(){
		return GameUtils.getCenterInStage(coinIcon);
	}
	
	public Vector2 getCoinTipAnchor(){
		// Stage point 20 px above the top centre of the card.
		return GameUtils.localToStage(this, getWidth()/2, getHeight()+20);
	}
}
