package app.ui.widgets;

import app.callbacks.SizeListener;
import app.core.TouchCallbackManager;
import app.geometry.Vector2;
import app.pelrator.PressHandler;
import app.scene.ScreenManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import d6.Actor;
import d6.Group;
import e6.Actions;
import exec.GameUtils;
import game.manager.GameCache;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class TextHintBubble extends Group implements SizeListener {

	public float edgeMargin = 40;

	ImageActor boxBgImage;
	ImageActor pointerImage;

	ShadowLabel lbText;

	float pointerWidth, pointerHeight;

	/** Text width and height padding. */
	float textPadX, textPadY;

	/** Horizontal range within which the bubble stays centered on the stage. */
	float scrollSpan;

	/** Construct with text, width and number of text lines. **/
	public TextHintBubble(String text, float x, int line) {
		UiHelper.attachPage("ui_pages/common/pageBoxHintTxt.json",
			this, null, true);

		boxBgImage = H2("boxBg");
		pointerImage = H2("pointer");
		lbText = H2("lbTxt");

		// Paddings are measured against the page layout before f2 below changes this group.
		pointerWidth = pointerImage.F(1);
		pointerHeight = pointerImage.q1();

		pointerImage.V1(1);

		textPadX = f1() - lbText.f1();
		textPadY = t1() - lbText.t1();

		f2(x, textPadX + lbText.f1() * line);
		boxBgImage.f2(t1(), f1());

		lbText.f2(t1() - textPadY, f1() - textPadX);
		lbText.autoFit = true;
		lbText.J2(text);

		// Span keeps one pointer width clear at each end, so a 400 wide bubble with a 30 wide
		// pointer gives 340.
		scrollSpan = t1() - 2 * pointerWidth;

		GameUtil.disableActor(this);

	}

	public void attachAfterFinish(Actor target) {
		// Placement runs only when the target is activated; until then the bubble is not attached
		// anywhere.
		target.Q0(new PressHandler() {
			@Override
			public void onActivate(Actor actor) {
				followTarget(target);
				TouchCallbackManager.addTouchCallback(TextHintBubble.this);
			}
		});
	}

	/**
	 * Show the bubble above or below the actor with the pointer aimed at it.
	 * @param actor Show at side of actor
	 */
	protected void followTarget(Actor actor) {

		// The center is read before target is reused for the edge point below.
		Vector2 target = GameUtils.getCenterInStage(actor);
		float targetX = target.x;
		float targetY = target.y;
		float stageMidX = GameCache.camera.Z0() / 2;

		ScreenManager.getTopScreen().u2(this);

		// Targets past half of camera.V0() get the bubble on the opposite side, so it stays on
		// screen.
		if (targetY > GameCache.camera.V0() / 2) {
			target.set(actor.t1() / 2, 0);
			GameUtils.localToStageCoordinates(actor, target);
			// place below the actor
			o2(target.y - edgeMargin, 2);

			// pointer at the top, flipped
			pointerImage.e2(-1);
			pointerImage.n2(f1() - pointerHeight);
			X1(pointerImage.q1());

		} else {
			target.set(actor.t1() / 2, actor.f1());
			GameUtils.localToStageCoordinates(actor, target);
			n2(target.y + edgeMargin);

			// pointer at the bottom
			pointerImage.e2(+1);
			pointerImage.o2(pointerHeight, 2);
			X1(pointerImage.v1());
		}

		// center horizontally on the stage
		m2(stageMidX, 1);
		// Example: stageMidX 360, scrollSpan 300, targetX 600 gives edgeX 240, past 150, so the
		// bubble shifts by 90.
		float edgeX = targetX - stageMidX;
		// shift toward the target when it lies outside the span
		if (edgeX > 0.5f * scrollSpan) {
			// right edge
			H1(edgeX - 0.5f * scrollSpan, 0);
		} else if (edgeX < -0.5f * scrollSpan) {
			// left edge
			H1(edgeX  + 0.5f * scrollSpan, 0);
		}
		// Use relative offset
		float offsetX = targetX - u1();
		// set arrow pointing at actor's center
		pointerImage.m2(offsetX, 1);
		W1(offsetX);

		// show animation
		c2(0);
		O0(Actions.G(
			Actions.C(1.2f, 1.2f, 0.1f),
			Actions.C(1, 1, 0.05f)
		));
	}

	@Override
	public void onSizeChanged(float w, float h, int sw, int sh) {
		L1();
	}

}
