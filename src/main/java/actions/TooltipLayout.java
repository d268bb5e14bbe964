/*
 * Shows a popup of item rewards beside the actor this listener is attached to when that actor is
 * clicked. The popup is built once, in the constructor. Each click adds it to the nearest
 * BaseDialog ancestor, or else to the top screen. It is then placed on the side that faces the
 * container's centre, pulled toward the middle horizontally, and popped in with a short scale
 * animation.
 */
package actions;

import app.core.TouchCallbackManager;
import com.badlogic.gdx.math.Vector2;
import app.scene.ScreenManager;
import app.ui.widgets.RewardContentBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import game.util.GameUtil;

import item.ItemDatas;

import ui.layer.BaseDialog;
import ui.layer.BaseLayer;

/**
 * a listener that builds and places and animates a tooltip
 * when touched
 * 
 *
 */
public class TooltipLayout extends ClickListener {
	/** popup that displays the information */
	RewardContentBox popup;
	/** default layer used for the popup */
	BaseLayer fallbackActor;
	/** layer to add the popup to */
	BaseDialog targetActor;
	
	public TooltipLayout(ItemDatas aItems) {
		super();
		popup = new RewardContentBox(aItems);
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		// Once a dialog ancestor is found it is kept. While none is found, the top screen is
		// fetched again on every click, and if neither exists the click does nothing.
		if (targetActor == null) {
			targetActor = GameUtils.findAncestor(BaseDialog.class, event.getTarget());
			if (targetActor == null) {
				fallbackActor = ScreenManager.getTopScreen();
				if (fallbackActor == null) {
					return;
				}
			}
		}
		Group fallback = targetActor != null ? targetActor : fallbackActor;
		float popupMargin = popup.getArrowInset();
		popup.getEdgeMargin();
		Actor parent = event.getListenerActor();
		float distX = parent.getWidth() / 2f;
		float distY = parent.getHeight() / 2f;
		float popupPosX;
		final float popupPosY;
		int cornerAlign;
		int alignW;
		int alignH;
		float arrowPos = Math.max(distX, popup.getEdgeMargin());
		final Vector2 aux = GameUtil.tempVector;
		aux.set(distX, distY);
		// aux becomes the listener actor's centre in the container's coordinates.
		parent.localToActorCoordinates(fallback, aux);
		// If the centre is in the upper half, the popup's top edge (align 2) goes two arrow insets
		// below the actor. Otherwise its bottom edge (align 4) goes the same distance above it.
		if (aux.y > fallback.getHeight() / 2f) {
			popupPosY = aux.y - distY - popupMargin * 2;
			alignH = 2;
		} else {
			popupPosY = aux.y + distY + popupMargin * 2;
			alignH = 4;
		}
		float arrowInsetX = 0;
		// Example: container width 800, popup width 300, actor centre 450 and actor width 100,
		// with an edge margin of at most 50. The right edge starts at 500, moves to 550, and
		// arrowInsetX becomes 50.
		if (aux.x > fallback.getWidth() / 2f) {
			alignW = 0x10;
			popupPosX = aux.x + distX;
			float limitRight = fallback.getWidth() / 2f + popup.getWidth()/2f;
			if (limitRight > aux.x + arrowPos) {
				float trueRight = fallback.getWidth() / 2f + popup.getWidth()/2f;
				arrowInsetX = trueRight - popupPosX;
				popupPosX = trueRight;
			} else {
				if (popupPosX < aux.x + arrowPos) {
					popupPosX = aux.x + arrowPos;
				}
			}
		} else {
			alignW = 8;
			popupPosX = aux.x - distX;
			float limitLeft = fallback.getWidth() / 2f - popup.getWidth()/2f;
			if (limitLeft < aux.x - arrowPos) {
				float trueLeft = fallback.getWidth() / 2f - popup.getWidth()/2f;
				arrowInsetX = popupPosX - trueLeft;
				popupPosX = trueLeft;
			} else {
				if (popupPosX > aux.x - arrowPos) {
					popupPosX = aux.x - arrowPos;
				}
			}
		}
		
		cornerAlign = alignH | alignW;
		fallback.addActor(popup);
		popup.setPosition(popupPosX, popupPosY, cornerAlign);
		popup.setAlignment(cornerAlign);
		popup.setTouchable(Touchable.enabled);
		popup.setScale(0.8f);
		// The arrow offset adds the clamp shift to half the actor's width, so the arrow keeps
		// pointing at the actor.
		popup.placeArrow(cornerAlign, distX + arrowInsetX);
		popup.pack();
		
		// Grows from 0.8 to 1.1, then settles at 1, then turns off transformed drawing if the
		// popup is a Group.
		popup.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.05f), Actions.scaleTo(1f, 1f, 0.05f), new SetTouchableAction(false)));
		TouchCallbackManager.addTouchCallback(popup);
	}

}
