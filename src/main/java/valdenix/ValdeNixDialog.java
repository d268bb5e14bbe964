/*
 * Shows the purchase dialog for the page's gift offer. The constructor reads the widgets that
 * buildContent looks up from the layout, fills in the prices and replaces the bundle hint picture
 * with an animated copy. It wires purchase listeners only for gifts the page has no stock of. Each
 * purchase goes to ChristmasSellTask.grantReward with this dialog and gift number 1, 2, or 99 for
 * the bundle, while refreshButtons disables whatever is already owned.
 */
package valdenix;

import christmas.ChristmasSellPage;
import app.christmas.ChristmasSellTask;
import app.core.PaymentManager;
import com.badlogic.gdx.math.Vector2;
import app.pelrator.HighlightPressHandler;
import app.purchase.PurchaseResultHandler;
import app.render.RenderTargetGroup;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import billing.BillingData;
import actions.TimeUpdateAction;
import effects.FlowLightsGroup;
import exec.GameUtils;
import exec.LabelFactory;
import game.util.GameUtil;
import item2.ShopProduct;
import ui.widget.ImageActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ValdeNixDialog extends BaseDialog {

	ChristmasSellPage owner;

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/chrismas_gift/pageDialogChrismasGift.json";
	}
	
	/**
	 * These fields have no initializers, because a Java field initializer runs after the
	 * superclass constructor and would overwrite anything buildContent assigned during it.
	 */
	ImageActor closeButton6;
	Group dialogBox6;
	RenderTargetGroup buyOneButton;
	RenderTargetGroup buyTwoButton;
	RenderTargetGroup buyAllButton;
	ShadowLabel buyOneMoneyLabel;
	ShadowLabel buyTwoMoneyLabel;
	ShadowLabel buyAllMoneyLabel;
	ShadowLabel timeLabel;

	ImageActor ballHintPic;
	FlowLightsGroup ballEffect;
	
	public ValdeNixDialog(ChristmasSellPage task) {
		this.owner=task;
		buyOneMoneyLabel.setText(PaymentManager.getPriceText(ShopProduct.ValdeNix1.sku,ShopProduct.ValdeNix1.price));
		buyTwoMoneyLabel.setText(PaymentManager.getPriceText(ShopProduct.ValdeNix2.sku,ShopProduct.ValdeNix2.price));
		buyAllMoneyLabel.setText(PaymentManager.getPriceText(ShopProduct.ValdeNixAll.sku,ShopProduct.ValdeNixAll.price));
		
		// The hint picture is hidden, and a FlowLightsGroup built from its drawable is inserted
		// right after it in the same parent and centred on it, so the effect takes the picture's
		// place.
		ballEffect=new FlowLightsGroup(ballHintPic.getDrawable());
		ballHintPic.setVisible(false);
		ballHintPic.getParent().addActorAfter(ballHintPic, ballEffect);
		GameUtil.centerOnBounds(ballEffect, ballHintPic);

		// Moves the effect 10 units down and back up, half a second per cycle, until clearActions
		// removes the action.
		ballEffect.addAction(Actions.forever(Actions.sequence(
				Actions.moveBy(0, -10,0.25f),
				Actions.moveBy(0, 10,0.25f)
				)));
		
		closeButton6.addListener(new HighlightPressHandler() {

			@Override
			public void onActivate(Actor actor) {
				tryHide(true);		
			}
			
		});
		
		timeLabel.addAction(new TimeUpdateAction(task,timeLabel,true));
		
		refreshButtons();
		// A gift counts as buyable only while the page reports no stock for it. Listeners are
		// attached once, here, so a gift stocked later is only disabled through refreshButtons.
		boolean canBuyOne=!task.hasStock(1);
		boolean canBuyTwo=!task.hasStock(2);
		
		if (canBuyOne) {
			buyOneButton.useTarget=false;
			GameUtils.addActorListener(buyOneButton, new HighlightPressHandler() {
				@Override
				public void onActivate(Actor actor) {							
					PaymentManager.startPurchase(ShopProduct.ValdeNix1.sku, new PurchaseResultHandler() {		
						@Override
						public boolean verify(BillingData purchaseData) {
							return ChristmasSellTask.grantReward(ValdeNixDialog.this, 1, purchaseData);
						}
					});
				}
			});
		}
		
		if (canBuyTwo) {		
			buyTwoButton.useTarget=false;
			GameUtils.addActorListener(buyTwoButton, new HighlightPressHandler() {
	
				@Override
				public void onActivate(Actor actor) {
					PaymentManager.startPurchase(ShopProduct.ValdeNix2.sku, new PurchaseResultHandler() {		
						@Override
						public boolean verify(BillingData purchaseData) {
							return ChristmasSellTask.grantReward(ValdeNixDialog.this, 2, purchaseData);
						}
					});
				}			
			});
		}
		
		// the bundle can only be bought while neither single gift is owned
		if (canBuyOne && canBuyTwo) {
			buyAllButton.useTarget=false;
			GameUtils.addActorListener(buyAllButton, new HighlightPressHandler() {
				@Override
				public void onActivate(Actor actor) {							
					PaymentManager.startPurchase(ShopProduct.ValdeNixAll.sku, new PurchaseResultHandler() {	
						@Override
						public boolean verify(BillingData purchaseData) {
							// 99 is the gift number passed for the bundle purchase.
							return ChristmasSellTask.grantReward(ValdeNixDialog.this, 99,purchaseData);
						}
					});
				}
			});
		} else {
			ballEffect.clearActions();
		}
		LabelFactory.apply(container, 0);		
	}
	
	/**
	 * Owning gift 1 or gift 2 disables that gift's button and also the bundle button, and stops
	 * the hint animation.
	 */
	private void refreshButtons() {
		if (owner.hasStock(1)) {
			buyOneButton.useTarget=true;
			GameUtil.disableActor(buyOneButton);
			buyAllButton.useTarget=true;
			GameUtil.disableActor(buyAllButton);
			ballEffect.clearActions();
		} 
		if (owner.hasStock(2)) {
			buyTwoButton.useTarget=true;
			GameUtil.disableActor(buyTwoButton);
			buyAllButton.useTarget=true;
			GameUtil.disableActor(buyAllButton);
			ballEffect.clearActions();
		}
	}

	@Override
	protected void buildContent() {
		dialogBox6 = (Group) findActor("dialogBox");
		buyOneButton = dialogBox6.findActor("btnBuy1");
		buyOneMoneyLabel = (ShadowLabel) buyOneButton.findActor("lbMoney1");
		buyTwoButton = dialogBox6.findActor("btnBuy2");
		buyTwoMoneyLabel = (ShadowLabel) buyTwoButton.findActor("lbMoney2");
		ballHintPic = dialogBox6.findActor("picBallAllHint");
		buyAllButton = dialogBox6.findActor("btnBuyAll");
		buyAllMoneyLabel = (ShadowLabel) buyAllButton.findActor("lbMoneyAll");
		closeButton6 = (ImageActor) dialogBox6.findActor("btnClose");
		timeLabel=dialogBox6.findActor("lbTime");
	}

	/**
	 * Re-checks both gifts, whatever the argument is.
	 */
	public void onRefresh(int gift) {
		refreshButtons();
	}

	public ChristmasSellPage getOwner() {
		return owner;
	}

	/**
	 * Gift 1 or 2 yields the centre of that buy button in stage coordinates; any other value
	 * yields the dialog's own half width and height, not converted. The result is the shared
	 * GameUtil.tempVector, so any later use of that vector overwrites it.
	 */
	public Vector2 getBallCenter(int gift) {
		final Vector2 v = GameUtil.tempVector;
		v.set(getWidth()/2, getHeight()/2);
		if (gift==1) {			
			v.set(buyOneButton.getWidth()/2, buyOneButton.getHeight()/2);
			buyOneButton.localToStageCoordinates(v);
		} else if (gift==2) {
			v.set(buyTwoButton.getWidth()/2, buyTwoButton.getHeight()/2);
			buyTwoButton.localToStageCoordinates(v);
		}
		return v;
		 
	}

}
