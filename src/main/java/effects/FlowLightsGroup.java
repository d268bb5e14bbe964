/*
 * Draws an image through the shared flowing-light shader. draw swaps the batch's shader for it,
 * sets the uniforms, draws, and then restores the previous shader. act advances time, and
 * boxLength is recomputed from the diagonal whenever the size changes; no coordinate scale or
 * offset uniforms are set.
 */
package effects;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.g2d.Batch;

import callback.ResultHandler;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import ui.widget.ImageActor;

public class FlowLightsGroup extends ImageActor {
	/** 流光速度 */
	public float flowSpeed;
	/** 流光包围盒长度 */
	public float boxLength;
	/** 流光线宽 */
	public float lineWidth = 50.f;

	public float yScale = 0.6f;
	/** 流动时间 */
	public float time;
	public Color flowColor = Color.WHITE.cpy();

	ShaderProgram shader = FlowLightsActor.createShader();

	public FlowLightsGroup(Drawable drawable) {
		super(drawable);
		flowSpeed = 60;//默认值

		// The drawable has already set the initial size, so boxLength starts out matching it.
		onBoundsChanged();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		time += delta * flowSpeed;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		ShaderProgram saveShader = batch.getShader();
		batch.setShader(shader);
		// Uniforms go to the flow program only after it has been installed on the batch, and the
		// previous shader is restored after drawing.
		uniformSetter.handle(shader);

		super.draw(batch, parentAlpha);

		batch.setShader(saveShader);
	}

	public ResultHandler uniformSetter = new ResultHandler() {
		@Override
		public void handle(ShaderProgram shader) {
			shader.setUniformf("time", time);
			shader.setUniformf("box_len", boxLength);
			shader.setUniformf("line_width", lineWidth);
			shader.setUniformf("y_scale", yScale);
			shader.setUniformf("flow_color", flowColor.r, flowColor.g, flowColor.b);
		}
	};

	@Override protected void sizeChanged() {
		super.sizeChanged();
		onBoundsChanged();
	}

	/** 包围盒对角线长度加上两端的线宽 */
	public void onBoundsChanged() {
		// For a 300x400 image with lineWidth 50: sqrt(90000+160000)=500, plus 100 gives 600.
		// Changing lineWidth alone does not refresh this until the next size change.
		boxLength = (float) Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight());
		boxLength += lineWidth * 2.f;
	}
}
