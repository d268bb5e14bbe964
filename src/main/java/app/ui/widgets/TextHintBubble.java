package app.ui.widgets;

import app.callbacks.SizeListener;
import app.core.TouchCallbackManager;
import com.badlogic.gdx.math.Vector2;

import app.pelrator.PressHandler;
import app.scene.ScreenManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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

		boxBgImage = findActor("boxBg");
		pointerImage = findActor("pointer");
		lbText = findActor("lbTxt");

		// Paddings are measured against the page layout before f2 below changes this group.
		pointerWidth = pointerImage.getX(1);
		pointerHeight = pointerImage.getTop();

		pointerImage.setOrigin(1);

		textPadX = getHeight() - lbText.getHeight();
		textPadY = getWidth() - lbText.getWidth();

		setSize(x, textPadX + lbText.getHeight() * line);
		boxBgImage.setSize(getWidth(), getHeight());

		lbText.setSize(getWidth() - textPadY, getHeight() - textPadX);
		lbText.autoFit = true;
		lbText.setText(text);

		// Span keeps one pointer width clear at each end, so a 400 wide bubble with a 30 wide
		// pointer gives 340.
		scrollSpan = getWidth() - 2 * pointerWidth;

		GameUtil.disableActor(this);

	}

	public void attachAfterFinish(Actor target) {
		// Placement runs only when the target is activated; until then the bubble is not attached
		// anywhere.
		target.addListener(new PressHandler() {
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
		float stageMidX = GameCache.camera.getWidth() / 2;

		ScreenManager.getTopScreen().addActor(this);

		// Targets past half of camera.V0() get the bubble on the opposite side, so it stays on
		// screen.
		if (targetY > GameCache.camera.getHeight() / 2) {
			target.set(actor.getWidth() / 2, 0);
			GameUtils.localToStageCoordinates(actor, target);
			// place below the actor
			setY(target.y - edgeMargin, 2);

			// pointer at the top, flipped
			pointerImage.setScaleY(-1);
			pointerImage.setY(getHeight() - pointerHeight);
			setOriginY(pointerImage.getTop());

		} else {
			target.set(actor.getWidth() / 2, actor.getHeight());
			GameUtils.localToStageCoordinates(actor, target);
			setY(target.y + edgeMargin);

			// pointer at the bottom
			pointerImage.setScaleY(+1);
			pointerImage.setY(pointerHeight, 2);
			setOriginY(pointerImage.getY());
		}

		// center horizontally on the stage
		setX(stageMidX, 1);
		// Example: stageMidX 360, scrollSpan 300, targetX 600 gives edgeX 240, past 150, so the
		// bubble shifts by 90.
		float edgeX = targetX - stageMidX;
		// shift toward the target when it lies outside the span
		if (edgeX > 0.5f * scrollSpan) {
			// right edge
			moveBy(edgeX - 0.5f * scrollSpan, 0);
		} else if (edgeX < -0.5f * scrollSpan) {
			// left edge
			moveBy(edgeX  + 0.5f * scrollSpan, 0);
		}
		// Use relative offset
		float offsetX = targetX - getX();
		// set arrow pointing at actor's center
		pointerImage.setX(offsetX, 1);
		setOriginX(offsetX);

		// show animation
		setScale(0);
		addAction(Actions.sequence(
			Actions.scaleTo(1.2f, 1.2f, 0.1f),
			Actions.scaleTo(1, 1, 0.05f)
		));
	}

	@Override
	public void onSizeChanged(float w, float h, int sw, int sh) {
		remove();
	}

}
