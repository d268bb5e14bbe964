/*
 * Stretched image actor that, when its effect is on, draws its image a second time with the blend
 * set by BlendDrawUtil.
 */
package ui;

import com.badlogic.gdx.utils.Scaling;

import game.util.BlendDrawUtil;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import ui.widget.ImageActor;

public class FilterWidget extends ImageActor {

	public FilterWidget(Drawable obstacle) {
		super(obstacle, Scaling.stretch, 1);
	}

	protected boolean effectEnabled;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!effectEnabled) {
			return;
		}
		// 开启效果时以混合模式再绘制一次
		BlendDrawUtil.saveAndSetBlend(batch);
		super.draw(batch, parentAlpha);
		// Restoring the blend keeps later draws in the same batch unaffected.
		BlendDrawUtil.restoreBlend(batch);
	}

	public void setEffectEnabled(boolean enabled) {
		this.effectEnabled = enabled;
	}

}
