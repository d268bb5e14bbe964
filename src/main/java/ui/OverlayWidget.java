/*
 * Image actor made empty, from a named resource, a font request or a drawable, that can draw in
 * gray by swapping the batch shader only during its own draw.
 */
package ui;

import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.g2d.Batch;
import graphics.FontRequest;

import app.model.ShaderProgram;


import game.manager.ResourceManager;

import paint.RequestPaintable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import ui.widget.ImageActor;

public class OverlayWidget extends ImageActor {
	/** 为true时使用ShaderProgram.GRAY绘制 */
	public boolean skinned;
	
	/** 创建透明控件 */
	public OverlayWidget() {
		super((Drawable) null);
	}

	public OverlayWidget(String nameDescriptor) {
		super(ResourceManager.getLoader().loadObstacle(nameDescriptor));
		setAlign(1);
	}

	public OverlayWidget(FontRequest fontRequest) {
		super(new RequestPaintable(fontRequest), Scaling.stretch, 1);
	}

	public OverlayWidget(Drawable maskObs) {
		super(maskObs, Scaling.stretch, 1);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (skinned == false) {
			super.draw(batch, parentAlpha);
			return;
		}
		// The previous shader is saved and put back afterwards, so later actors in the batch are
		// not drawn gray.
		com.badlogic.gdx.graphics.glutils.ShaderProgram prevBl = batch.getShader();

		batch.setShader(ShaderProgram.GRAY.getProgram());

		super.draw(batch, parentAlpha);

		batch.setShader(prevBl);
	}

}
