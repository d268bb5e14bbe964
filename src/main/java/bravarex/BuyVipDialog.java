/*
 * Offers the VIP pass for purchase. A half-second timed action on the time label shows the time
 * left; once the end time passes, it shows the finished text and moves the disabled buy button
 * into a render-target group. A press on the buy button checks again that the event is active,
 * then starts a purchase. On success, openPurchase hands over to a PassVipEffect tied to the
 * parent page, and setUnlocked later closes the dialog.
 */
package bravarex;

import actions.TimedAction;
import lorvidor.LorviDor;
import billing.BillingData;
import game.config.MessageStrings;
import app.core.PaymentManager;
import exec.GameUtils;
import exec.TimeUtil;
import app.ui2.BaseDialog;
import app.lorvidor.LorviDorManager;
import app.pelrator.HighlightPressHandler;
import app.render.RenderTargetGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.text.ShadowLabel;
import game.util.GameUtil;

public class BuyVipDialog extends BaseDialog {
	ShadowLabel lbTime;
	Group timeBox;
	public final LorviDor model;
	Group btnBuy;
	ShadowLabel lbBtn;
	LorviDorPage parentPage;
	public BuyVipDialog(LorviDor model,LorviDorPage page) {
		this.model = model;
		this.parentPage=page;
		// The time label, buy button and price label must already be bound by buildContent when
		// this runs, since startCountdown uses them without lookups of its own.
		startCountdown();
	}

	private void startCountdown() {
		//time box

        lbTime.addAction(new TimedAction(0.5f) {
			@Override
			public void onExpire() {
				long endTime = model.getEndTime();
				long current = TimeUtil.now();
				// With endTime equal to current the finished branch already runs; only a strictly
				// later end time keeps the countdown going.
				if (endTime <= current) {
					// event over: move the disabled buy button into a render-target group
					lbTime.setText(MessageStrings.finished);
					GameUtil.disableActor(btnBuy);
					// The group takes the button's size and old position, and the button is reset
					// to 0,0 inside it, so it stays in the same place on screen.
					RenderTargetGroup group = new RenderTargetGroup();
					group.useTarget = true;
					group.setSize(btnBuy.getWidth(), btnBuy.getHeight());
					dialogBox.addActor(group);
					group.setPosition(btnBuy.getX(),btnBuy.getY());
					group.addActor(btnBuy);
					btnBuy.setPosition(0,0);
					// Marks the timed action done once the finished state is in place.
					setDone(true);
				} else {
					lbTime.setText(GameUtils.formatDuration(endTime - current));
				}
			}
		});
		lbBtn.setText(PaymentManager.getPriceText(model.getProductId(), model.getDefaultPrice()));
		GameUtils.addActorListener(btnBuy, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				onBuyClicked();
			}
		});

	}

	@Override
	protected void buildContent() {
		bindNodes();
		Group centerBox = (Group) dialogBox.findActor("centerBox");
		timeBox = (Group) centerBox.findActor("timeBox");
		lbTime = (ShadowLabel) timeBox.findActor("lbTime");
		btnBuy = (Group) dialogBox.findActor("btnBuy");
		lbBtn = (ShadowLabel) btnBuy.findActor("lbBtn");
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/lorviDor/pageActpassBuyVipDialog.json";
	}

	protected void onBuyClicked() {
		if (!model.isActive()) {
			GameUtils.showMessage(MessageStrings.activityOver);
			return;
		}
		PaymentManager.startPurchase(model.getProductId(), new PaymentManager.PurchaseHandler() {
            @Override
			public boolean onPurchased(BillingData data) {
				// The effect starts before the billing data is applied; the boolean from applyData
				// is what the handler reports back.
				openPurchase();
				return LorviDorManager.applyData(model, data);
			}
		});
	}


    public void openPurchase() {
		GameUtil.disableActor(btnBuy);
		if(parentPage==null){
			// With no page to return to, one is built from the model's current level and exp so
			// the effect has a page to work on.
			parentPage = new LorviDorPage(model,model.getLevel(),model.getExp());
		}
		// Makes the page's onContentReady return early instead of detaching bound children and
		// laying out the list again.
		parentPage.closing=true;
		PassVipEffect effect=new PassVipEffect(this,parentPage);
		getParent().addActor(effect);
    }

	/**
	 * Called by the purchase effect once the VIP card is unlocked: the dialog has done its job and
	 * closes at once under the effect, giving the page below back.
	 */
	public void setUnlocked(boolean unlocked) {
		if (unlocked) {
			close(true);
		}
	}
}
