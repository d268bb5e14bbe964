/*
 * Builds a shader-rendered ball child sized to this actor when the layer supplies a render.
 * Otherwise it logs an error and adds nothing. Per-frame update does nothing.
 */
package app.actor2;

import app.ball2.BallResConfig;
import app.debug.Log;
import ball.BallLayer;
import ball.BallLayerActor;
import ball.ShaderBallRender;

public class ShaderBallActor extends BallLayerActor {
	ball.ShaderBallActor shaderBall;
	public ShaderBallActor(BallLayer ls, float x, float y) {
		super(ls, x, y);
	}

	@Override
	protected void onInit() {
		final BallResConfig cfg = layer.shaderFrame;
		final ShaderBallRender render = layer.getRender();
		// With no render the shaderBall field stays null, so getShaderBall returns null for that
		// layer.
		if (render != null){
			shaderBall = new ball.ShaderBallActor(cfg, render);
			shaderBall.setSize(getWidth(), getHeight());
			shaderBall.setOrigin(1);
			addToLayer(shaderBall);
		} else Log.error(":GameData", "drawShaderBall faild! no render of:", layer);
	}

	@Override
	public void update(float dt) {

	}

	public ball.ShaderBallActor getShaderBall() {
		return shaderBall;
	}
}
