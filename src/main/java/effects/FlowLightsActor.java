/*
 * Draws a wrapped actor through a flowing-light shader program that is built once and shared. The
 * constructor installs that program and registers uniformSetter as the shader listener, and act
 * advances time by delta scaled by flowSpeed. Whenever the listener is invoked, it pushes time,
 * box length, line width, y scale, RGB colour and the coordinate mapping to the shader. The offset
 * uniform is this actor's local origin in screen space, with y flipped against the window height.
 */
package effects;

import app.actor.ShaderActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import callback.ResultHandler;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.Gdx;

import game.manager.ResourceManager;

public class FlowLightsActor extends ShaderActor {
	/** 流光速度 */
	public float flowSpeed;
	/** 流光包围盒长度 */
	public float boxLength;
	/** 流光线宽 */
	public float lineWidth;

	public float yScale = 0.6f;
	public float time;
	public Color flowColor = Color.WHITE.cpy();
	/** 坐标空间缩放因子 */
	public Vector2 coordScale = new Vector2(1, 1);
	/** 坐标空间偏移 */
	public Vector2 coordOffset = new Vector2();

	public FlowLightsActor(Actor actor, float speed, float boxLen, float lineWid) {
		super(actor);
		flowSpeed = speed;
		boxLength = boxLen;
		lineWidth = lineWid;

		setShader(createShader());
		setShaderListener(uniformSetter);
	}

	/** create an FlowLights shader object from render assets, cached per class. */
	public static ShaderProgram createShader() {
		// The program is cached in ResourceManager under this class as the key, so FlowLightsGroup
		// and FlowLightsRenderer, which also call this, share one instance; it is compiled only on
		// the first miss.
		ShaderProgram mShader = (ShaderProgram) ResourceManager.get(FlowLightsActor.class);
		if (mShader == null) {
			mShader = new ShaderProgram(ResourceManager.getAsset("shader/baseVertex.vert"),ResourceManager.getAsset("shader/flowLights.frag"));
			ResourceManager.put(FlowLightsActor.class, mShader);
		}
		return mShader;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// With flowSpeed 60 and a delta of 0.016, time grows by 0.96 each frame.
		time += delta * flowSpeed;
	}

	public ResultHandler uniformSetter = new ResultHandler() {

		@Override
		public void handle(ShaderProgram shader) {
			// Reset to the origin first, because localToScreenCoordinates converts the vector in
			// place.
			coordOffset.set(0, 0);
			localToScreenCoordinates(coordOffset);
			// Screen coordinates run y-down, so subtracting from the window height gives a y-up
			// value.
			coordOffset.y = Gdx.graphics.getHeight() - coordOffset.y;

			shader.setUniformf("time", time);
			shader.setUniformf("box_len", boxLength);
			shader.setUniformf("line_width", lineWidth);
			shader.setUniformf("y_scale", yScale);
			// Only RGB is sent, so flowColor's alpha has no effect here.
			shader.setUniformf("flow_color", flowColor.r, flowColor.g, flowColor.b);
			shader.setUniformf("coord_scale", coordScale);
			shader.setUniformf("coord_off", coordOffset);
		}
	};
}
