package app.ui.widgets;

import b4.Batch;
import b4.TextureRegion;
import d6.Actor;
import d6.Stage;
import g.Gdx;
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
		helpImage = new TextureRegion(helpImage, 1, 1, helpImage.c() - 2, helpImage.b() - 2);

		f2(helpImage.c(), helpImage.b());
		V1(1);
		O().a = 0.8f;
	}

	/** Draw help image and frame. */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Flushing first keeps sprites batched before this actor from being drawn under the depth
		// state set below.
		batch.flush();
		// glClear leaves the depth buffer untouched while depth writes are masked, so the mask is
		// enabled before clearing.
		Gdx.g.glDepthMask(true);
		// clear the depth buffer, enable depth test with GL_LESS
		Gdx.g.glClear(256);
		Gdx.g.glEnable(2929);
		Gdx.g.glDepthFunc(513);

		// The mask stays off only while the inner image draws and is turned back on before the
		// frame is drawn.
		if (colorMaskOff) {
			Gdx.g.glColorMask(false, false, false, false);
		}

		// Inner image, inset by one pixel, writes depth.
		BlendDrawUtil.drawWithTint(batch, parentAlpha, helpImage, this);
		// Flushing here makes the inner image's depth land before the frame is tested against it.
		batch.flush();

		if (colorMaskOff) {
			Gdx.g.glColorMask(true, true, true, true);
		}

		// GL_NOTEQUAL: the frame only shows where the inner image wrote no depth
		// frame region stretched over the whole stage
		Stage sceneRoot = p1();
		BlendDrawUtil.drawWithAlpha(batch, parentAlpha, helpFrame, O(), 0, 0, 0, 0, sceneRoot.Z0(), sceneRoot.V0(),
			1, 1, 0);

		batch.flush();

		// Restore.
		Gdx.g.glDisable(2929);
	}
}
