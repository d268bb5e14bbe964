/*
 * Draws a ball face through a ShaderBallRender, copying the ball's roll progress and offset each
 * frame into the render's scroll and rotation before drawing.
 */
package ball;

import app.ball2.BallResConfig;
import com.badlogic.gdx.math.MathUtils;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ShaderBallActor extends Actor {
	public float offset;
	public float angle;
	public RalsaTix ball;
	public final ShaderBallRender render;
	public final BallResConfig frame;

	public ShaderBallActor(BallResConfig frame, ShaderBallRender render) {
		super();
		this.render = render;
		this.frame = frame;
		render.sinRot = 0;
		render.cosRot = 1;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		// With no ball, the public offset and angle fields are drawn as set.
		if (ball != null) {
			offset = ball.getRollProgress();
			angle = ball.getOffset();
		}

		// the face texture scrolls once per 60 units of roll
		render.offsetX = (offset / 60f) % 1f;
		// Rotates only when the frame is not enabled. For example, angle 90 gives sin 1 and cos 0;
		// otherwise the rotation is identity.
		if (!frame.isEnabled()) {
			float a = angle * MathUtils.degreesToRadians;
			render.sinRot = MathUtils.sin(a);
			render.cosRot = MathUtils.cos(a);
		} else {
			render.sinRot = 0;
			render.cosRot = 1;
		}

		render.draw(this, batch, parentAlpha);
	}

}
