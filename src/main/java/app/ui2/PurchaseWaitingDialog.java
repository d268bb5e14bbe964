package app.ui2;

import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.layer.BaseLayer;
import app.ui.text.ShadowLabel;

import d6.Actor;
import d6.Group;
import d6.InputEvent;

import e6.Actions;

import exec.LabelFactory;

import ui.widget.Image;

import game.config.MessageStrings;
import game.util.GameUtil;

import g6.ClickListener;

public class PurchaseWaitingDialog extends BaseLayer {
	Group waitingBox;
	ShadowLabel label;
	Actor touchArea;
	Image closeButton;

	public PurchaseWaitingDialog() {
		noAutoHide=true;
		hidePrevious=false;
		autoHideEnabled=false;
		disposeOnHide=true;
		instantHide=true;
		useShowAnimation=true;
		this.waitingBox=UiHelper.buildPage("ui_pages/main_stage/pay/page_box_waiting_purchase.json", null, null, false);
		Actor process=this.waitingBox.H2("barPic");
		process.V1(1);
		process.O0(Actions.k(Actions.w(-60f,0.2f)));
		container.u2(waitingBox);
		GameUtil.centerOnActor(waitingBox,container);
		label=LabelFactory.createLabel(MessageStrings.pleaseWait);
		label.setRelativeSize(36f);
		container.u2(label);
		touchArea=new Actor();
		container.u2(touchArea);
		// This actor is sized to the whole layer in onContentReady. Its click handler does
		// nothing, so tapping the backdrop does not dismiss the dialog.
		touchArea.Q0(new ClickListener(){
			@Override
			public void l(InputEvent event,float x,float y) {

			}
		});
		closeButton= GameUtil.newImage("image/ui/icons/ty-close.png");
		container.u2(closeButton);
		closeButton.Q0(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor node) {
				// Auto hide is off, so this button is how the user leaves the waiting dialog.
				PurchaseWaitingDialog.this.tryHide(true);
			}
		});
	}

	public Image getCloseButton() {
		return closeButton;
	}

	public ShadowLabel getLabel() {
		return label;
	}

	public Group getWaitingBox() {
		return waitingBox;
	}

	/**
	 * The layer's own size is used here, so centering and the touch area are set again now. The
	 * close button sits 30 units in from the top-right corner.
	 */
	@Override
	protected void onContentReady() {
		GameUtil.centerOnActor(this.label, this);
		GameUtil.centerOnActor(waitingBox, this);
		touchArea.f2(t1(),f1());
		// 18: top | right alignment
		closeButton.a2(t1()-30,f1()-30,18);
	}
}
