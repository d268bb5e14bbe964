/*
 * A drawable that renders its texture region through the shared flowing-light shader. Both draw
 * overloads call setUniforms, which stores the batch's current shader in savedShader, installs the
 * flow shader and fills its uniforms; they then draw the region and put the saved shader back.
 * Because savedShader is a field, each setUniforms must be followed by that restore before the
 * next draw. Time comes from the frame counter rather than from accumulated deltas.
 */
package effects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class FlowLightsRenderer extends TextureRegionDrawable {
	public float yScale = 0.6f;
	public float flowSpeed = 60.f;
	/** 流光的厚度 */
	public float lineWidth = 50.f;
	public float lineLength;

	public float elapsedTime;

	public Vector2 coordScale = new Vector2(1, 1);
	public Vector2 coordOffset = new Vector2();
	public Color flowColor = Color.WHITE.cpy();

	ShaderProgram shader = FlowLightsActor.createShader();
	ShaderProgram savedShader;

	public FlowLightsRenderer(TextureRegion region) {
		super(region);
	}

	@Override
	public void draw(Batch batch, float x, float y, float originX, float originY,
			float width, float height, float scaleX, float scaleY, float rotation) {
		setUniforms(batch, x, y, width, height);

		super.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);

		batch.setShader(savedShader);
	}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		setUniforms(batch, x, y, width, height);

		super.draw(batch, x, y, width, height);

		batch.setShader(savedShader);
	}

	public void setUniforms(Batch batch, float x, float y, float width, float height) {
		savedShader = batch.getShader();
		batch.setShader(shader);

		coordOffset.set(0, 0);
		// Only the batch transform's scale is applied to the draw position; its translation and
		// rotation are not part of the offset.
		coordOffset.set(batch.getTransformMatrix().getScaleX() * x, batch.getTransformMatrix().getScaleY() * y);
		coordOffset.y = Gdx.graphics.getHeight() - coordOffset.y;

		// Assumes about 16 ms per frame: at frame 100 with flowSpeed 60, time is 100*0.016*60=96,
		// whatever the real frame rate.
		elapsedTime = Gdx.graphics.getFrameId() * 0.016f * flowSpeed;
		// The plain diagonal, e.g. 300x400 gives 500. Unlike FlowLightsGroup, no line-width
		// padding is added.
		lineLength = (float) Math.sqrt(width*width + height*height);

		shader.setUniformf("time", elapsedTime);
		// Scaled by coordScale.x so the box length lives in the same scaled space as coord_scale.
		shader.setUniformf("box_len", lineLength * coordScale.x);
		//乘以坐标缩放因子,在包围盒坐标空间中缩放流光线宽度
		shader.setUniformf("line_width", lineWidth * coordScale.x);
		shader.setUniformf("y_scale", yScale);
		shader.setUniformf("flow_color", flowColor.r, flowColor.g, flowColor.b);
		shader.setUniformf("coord_scale", coordScale);
		shader.setUniformf("coord_off", coordOffset);
	}
}
