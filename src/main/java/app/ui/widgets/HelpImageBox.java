package app.ui.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import game.util.BlendDrawUtil;
import game.util.GameUtil;

public class HelpImageBox extends Actor {

	TextureRegion helpFrame;
	TextureRegion helpImage;

	/** Disable color writing while the inner image is drawn, so it only writes depth. */
	public boolean colorMaskOff;

	/** Construct. */
	public HelpImageBox() {
		// The inner region starts at (1,1) and is 2 smaller than the source in c() and b(): a 100
		// by 60 source gives 98 by 58.
		helpImage = GameUtil.loadRegionByName("image/ui/guide/help-heikuang.png");
		helpFrame = new TextureRegion(helpImage, 1, 1, 2, 2);
		helpImage = new TextureRegion(helpImage, 1, 1, helpImage.getRegionWidth() - 2, helpImage.getRegionHeight() - 2);

		setSize(helpImage.getRegionWidth(), helpImage.getRegionHeight());
		setOrigin(1);
		getColor().a = 0.8f;
	}

	/** Same as setOrigin(alignment): the point the highlight scales around. */
	public void setRepeat(int alignment) {
		setOrigin(alignment);
	}

	/** Same as setScale: the scale the highlight starts from before it shrinks onto its target. */
	public void setPulseSpeed(float scale) {
		setScale(scale);
	}

	/** Same as setRepeat (GuideDialog's name for it). */
	public void setAlignment(int alignment) {
		setRepeat(alignment);
	}

	/** Same as setPulseSpeed (GuideDialog's name for it). */
	public void setMargin(float scale) {
		setPulseSpeed(scale);
	}

	/** Draw help image and frame. */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Flushing first keeps sprites batched before this actor from being drawn under the depth
		// state set below.
		batch.flush();
		// glClear leaves the depth buffer untouched while depth writes are masked, so the mask is
		// enabled before clearing.
		Gdx.gl.glDepthMask(true);
		// clear the depth buffer, enable depth test with GL_LESS
		Gdx.gl.glClear(256);
		Gdx.gl.glEnable(2929);
		Gdx.gl.glDepthFunc(513);

		// The mask stays off only while the inner image draws and is turned back on before the
		// frame is drawn.
		if (colorMaskOff) {
			Gdx.gl.glColorMask(false, false, false, false);
		}

		// Inner image, inset by one pixel, writes depth.
		BlendDrawUtil.drawWithTint(batch, parentAlpha, helpImage, this);
		// Flushing here makes the inner image's depth land before the frame is tested against it.
		batch.flush();

		if (colorMaskOff) {
			Gdx.gl.glColorMask(true, true, true, true);
		}

		// GL_NOTEQUAL: the frame only shows where the inner image wrote no depth
		// frame region stretched over the whole stage
		Stage sceneRoot = getStage();
		BlendDrawUtil.drawWithAlpha(batch, parentAlpha, helpFrame, getColor(), 0, 0, 0, 0, sceneRoot.getWidth(), sceneRoot.getHeight(),
			1, 1, 0);

		batch.flush();

		// Restore.
		Gdx.gl.glDisable(2929);
	}
}
