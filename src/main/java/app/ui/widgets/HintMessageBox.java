package app.ui.widgets;

import actions.SetTouchableAction;
import app.callbacks.SizeListener;
import app.core.TouchCallbackManager;
import app.geometry.Vector2;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import d6.Actor;
import d6.Group;
import d6.InputEvent;
import e6.Actions;
import exec.AnchorHelper;
import exec.GameUtils;
import g6.ClickListener;
import game.util.GameUtil;
import ui.layer.BaseDialog;
import ui.layer.BaseLayer;
import ui.widget.ImageActor;

public class HintMessageBox extends Group implements SizeListener {

	ImageActor arrow;
	ShadowLabel lbMsg;
	Group target;

	
	public HintMessageBox(float width, float height, String msg) {
		R2(false);
		f2(width, height);
		
		UiHelper.attachPage("ui_pages/common/hint_reward_content_box/pageHintBoxMsg.json",
			this, null, false);
		
		arrow = H2("arrow");
		arrow.V1(1);
		
		lbMsg = H2("lbTxt");
		lbMsg.J2(msg);
	}

	/**
	 * One box is built per handler and reused for every click.
	 */
	public static ClickListener createTouchHandler(float width, float height, String msg) {
		HintMessageBox box = new HintMessageBox(width, height, msg);
		return new ClickListener() {
			@Override
			public void clicked(InputEvent evt, float x, float y) {
				box.pointAt(evt.d());
			}
		};
	}

	float edgeMargin = 66;
	float arrowInset = 12;

	public void placeArrow(int anchor, float offset) {

		if (AnchorHelper.isBottom(anchor)) {
			arrow.e2(1);
			arrow.o2(arrowInset, 2);
		} else {
			arrow.e2(-1);
			arrow.n2(f1() - arrowInset);
		}

		if (AnchorHelper.isLeft(anchor)) {
			arrow.m2(Math.max(edgeMargin, offset), 1);
		} else {
			arrow.m2(Math.min(t1() - edgeMargin, t1() - offset), 1);
		}
	}


	/** Show a message pointing at a target actor.
	 * 
	 * @param actor
	 */
	public void pointAt(Actor actor) {
		float halfWidth = actor.t1() / 2;
		float halfHeight = actor.f1() / 2;
		
		// The parent is resolved only on the first call; later calls reuse it even for another
		// actor.
		if (target == null) {
			target = GameUtils.findAncestor(BaseDialog.class, actor);
			if (target == null) {
				target = GameUtils.findAncestor(BaseLayer.class, actor);
				if (target == null) {
					target = actor.p1().X0();
				}
			}
		}
		
		// coordinate relative to target
		Vector2 localPoint = GameUtil.tempVector;
		localPoint.set(halfWidth, halfHeight);
		actor.D1(target, localPoint);

		float spacing = 24;
		float localY;
		int anchor;
		// The anchor bits set here are read back by placeArrow through AnchorHelper.
		if (localPoint.y > target.f1() / 2) {
			// actor in upper half: show below it
			localY = localPoint.y - halfHeight - spacing;
			anchor = 2;
		} else {
			localY = localPoint.y + halfHeight + spacing;
			anchor = 4;
		}

		float localX;
		float edgePush = 0;
		// Example: parent 720 wide, box 400, point x 500, halfWidth 40 gives localX 540; 340 is
		// under 360, so edgePush is 20 and localX 560.
		if (localPoint.x > target.t1()/ 2) {
			// right half
			localX = localPoint.x + halfWidth;
			// adjust
			float leftEdge = localX - t1() / 2;
			if (leftEdge < target.t1() / 2) {
				edgePush = target.t1() / 2 + t1() / 2 - localX;
				localX = target.t1() / 2 + t1() / 2;
			}
			anchor |= 16;
		} else {
			// left half
			localX = localPoint.x - halfWidth;
			float rightEage = localX + t1() / 2;
			if (rightEage > target.t1() / 2) {
				edgePush = localX;
				localX = target.t1() / 2 - t1() / 2;
				edgePush -= localX;
			}
			anchor |= 8;
		}

		
		
		// attach to dialog
		target.u2(this);
		a2(localX, localY, anchor);

		V1(anchor);

		R2(true);
		c2(0.8f);

		// set arrow offset 
		placeArrow(anchor, halfWidth + edgePush);

		T0();
		O0(Actions.H(
			Actions.C(1.1f, 1.1f, 0.05f),
			Actions.C(1f, 1f, 0.05f),
			new SetTouchableAction(false)
		));	

		TouchCallbackManager.addTouchCallback(this);
	};
	
	
	@Override
	public void onSizeChanged(float w, float h, int sw, int sh) {
		L1();
	}
}
