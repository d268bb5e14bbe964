/*
 * A blocking wait dialog for purchases. It shows a spinning indicator page and a please-wait
 * label, catches taps with a full-size empty click target, and offers a close button that hides
 * it. Everything is built in the constructor, and onContentReady centres the contents and sizes
 * the touch target once the dialog size is known.
 */
package app.ui2;

import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import game.config.MessageStrings;
import game.util.GameUtil;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class PurchaseWaitingDialog extends ui.layer.BaseDialog {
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
		Actor process=this.waitingBox.findActor("barPic");
		process.setOrigin(1);
		// Turns -60 degrees every 0.2 s around its centre, which is 300 degrees a second,
		// repeating forever.
		process.addAction(Actions.forever(Actions.rotateBy(-60f,0.2f)));
		container.addActor(waitingBox);
		GameUtil.centerOnActor(waitingBox,container);
		label=LabelFactory.createLabel(MessageStrings.pleaseWait);
		label.setRelativeSize(36f);
		container.addActor(label);
		// Added before closeButton, so the close button lies above it and still gets taps. Its
		// size is only set in onContentReady.
		touchArea=new Actor();
		container.addActor(touchArea);
		touchArea.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event,float x,float y) {

			}
		});
		closeButton= GameUtil.newImage("image/ui/icons/ty-close.png");
		container.addActor(closeButton);
		closeButton.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor node) {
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

	@Override
	protected void onContentReady() {
		GameUtil.centerOnActor(this.label, this);
		GameUtil.centerOnActor(waitingBox, this);
		touchArea.setSize(getWidth(),getHeight());
		// 18: top | right alignment
		closeButton.setPosition(getWidth()-30,getHeight()-30,18);
	}
}
