/*
 * Builds a message bubble with an arrow and pops it up next to a clicked actor. pointAt attaches
 * the box to the nearest dialog, layer or stage root. It places the box below an actor in the
 * upper half or above one in the lower half, and keeps it on the actor's side of the container's
 * middle. It then aims the arrow at the actor's center. The box removes itself when the screen
 * size changes.
 */
package app.ui.widgets;

import actions.SetTouchableAction;
import app.callbacks.SizeListener;
import app.core.TouchCallbackManager;
import com.badlogic.gdx.math.Vector2;

import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import exec.GameUtils;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.util.GameUtil;
import ui.layer.BaseDialog;
import ui.layer.BaseLayer;
import ui.widget.ImageActor;

public class HintMessageBox extends Group implements SizeListener {

	ImageActor arrow;
	ShadowLabel lbMsg;
	Group target;

	
	public HintMessageBox(float width, float height, String msg) {
		setTransform(false);
		setSize(width, height);
		
		UiHelper.attachPage("ui_pages/common/hint_reward_content_box/pageHintBoxMsg.json",
			this, null, false);
		
		arrow = findActor("arrow");
		arrow.setOrigin(1);
		
		lbMsg = findActor("lbTxt");
		lbMsg.setText(msg);
	}

	public static ClickListener createTouchHandler(float width, float height, String msg) {
		// One box serves every click on the returned listener, so it moves to each new target.
		HintMessageBox box = new HintMessageBox(width, height, msg);
		return new ClickListener() {
			@Override
			public void clicked(InputEvent evt, float x, float y) {
				box.pointAt(evt.getTarget());
			}
		};
	}

	float edgeMargin = 66;
	float arrowInset = 12;

	public void placeArrow(int anchor, float offset) {

		if (Align.isBottom(anchor)) {
			arrow.setScaleY(1);
			// Align 2 is top: with the box above the actor, the arrow sits near the bottom edge
			// pointing down; otherwise it is flipped and placed arrowInset below the top.
			arrow.setY(arrowInset, 2);
		} else {
			arrow.setScaleY(-1);
			arrow.setY(getHeight() - arrowInset);
		}

		if (Align.isLeft(anchor)) {
			arrow.setX(Math.max(edgeMargin, offset), 1);
		} else {
			arrow.setX(Math.min(getWidth() - edgeMargin, getWidth() - offset), 1);
		}
	}


	/** Show a message pointing at a target actor.
	 * 
	 * @param actor
	 */
	public void pointAt(Actor actor) {
		float halfWidth = actor.getWidth() / 2;
		float halfHeight = actor.getHeight() / 2;
		
		// Found only on the first call; later calls keep that container even if the new actor
		// lives elsewhere.
		if (target == null) {
			target = GameUtils.findAncestor(BaseDialog.class, actor);
			if (target == null) {
				target = GameUtils.findAncestor(BaseLayer.class, actor);
				if (target == null) {
					target = actor.getStage().getRoot();
				}
			}
		}
		
		// coordinate relative to target
		Vector2 localPoint = GameUtil.tempVector;
		localPoint.set(halfWidth, halfHeight);
		// Center of the actor in the container's coordinates; GameUtil.tempVector is a shared
		// static vector, read here before anything else reuses it.
		actor.localToActorCoordinates(target, localPoint);

		float spacing = 24;
		float localY;
		int anchor;
		if (localPoint.y > target.getHeight() / 2) {
			// actor in upper half: show below it
			localY = localPoint.y - halfHeight - spacing;
			anchor = 2;
		} else {
			localY = localPoint.y + halfHeight + spacing;
			anchor = 4;
		}

		float localX;
		float edgePush = 0;
		if (localPoint.x > target.getWidth()/ 2) {
			// right half
			localX = localPoint.x + halfWidth;
			// adjust
			float leftEdge = localX - getWidth() / 2;
			// Example: target 720 wide, box 400, actor center 500 and width 100 give localX 550
			// and a box midpoint of 350 < 360, so the box shifts right by 10 to localX 560 and the
			// arrow offset becomes 60.
			if (leftEdge < target.getWidth() / 2) {
				edgePush = target.getWidth() / 2 + getWidth() / 2 - localX;
				localX = target.getWidth() / 2 + getWidth() / 2;
			}
			anchor |= 16;
		} else {
			// left half
			localX = localPoint.x - halfWidth;
			float rightEage = localX + getWidth() / 2;
			if (rightEage > target.getWidth() / 2) {
				// edgePush becomes how far the box moved left, so the arrow offset from the left
				// edge still lands on the actor's center.
				edgePush = localX;
				localX = target.getWidth() / 2 - getWidth() / 2;
				edgePush -= localX;
			}
			anchor |= 8;
		}

		
		
		// attach to dialog
		target.addActor(this);
		setPosition(localX, localY, anchor);

		setOrigin(anchor);

		setTransform(true);
		setScale(0.8f);

		// set arrow offset 
		placeArrow(anchor, halfWidth + edgePush);

		clearActions();
		addAction(Actions.sequence(
			Actions.scaleTo(1.1f, 1.1f, 0.05f),
			Actions.scaleTo(1f, 1f, 0.05f),
			new SetTouchableAction(false)
		));	

		TouchCallbackManager.addTouchCallback(this);
	};
	
	
	@Override
	public void onSizeChanged(float w, float h, int sw, int sh) {
		remove();
	}
}
