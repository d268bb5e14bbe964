/*
 * Shows the layer's picture scaled to this actor. With several paths it is a looping frame
 * animation, and with one path it is a single image. For one layer type the image spins forever
 * under a fixed overlay image. Per-frame update touches the main actor's rotation only while the
 * config flag is off.
 */
package app.actor2;

import app.actor.AnimationActor;
import app.ball2.BallResConfig;
import ball.BallLayer;
import ball.BallLayerActor;
import exec.GameUtils;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class ChariotActor extends BallLayerActor {

	protected Actor mainActor;

	public ChariotActor(BallLayer ls, float x, float y) {
		super(ls, x, y);
	}

	@Override
	protected void onInit() {
		final BallResConfig imgCfg = layer.shaderFrame;

		// More than one path means animation frames, played on a loop over the configured
		// duration. A single path becomes one image, fitted and centered.
		if (imgCfg.getPaths().length > 1) {
			AnimationActor main;
			main = new AnimationActor(GameUtils.loadRegions(imgCfg.getPaths()), imgCfg.getDuration());
			addToLayer(main);
			main.looping = true;
			main.setSize(getWidth(), getHeight());
			main.setOrigin(1);
			mainActor = main;
		} else {
			Image main = GameUtil.newImage(imgCfg.getPaths()[0]);
			addToLayer(main);
			GameUtil.fitInside(main, getWidth(), getHeight());
			GameUtil.centerOnActor(main, this);
			main.setOrigin(1);
			mainActor = main;

			if (imgCfg.id == 43) {
				// size the image by its drawable instead of the layer
				main.setSize(main.getDrawable().getMinWidth(), main.getDrawable().getMinHeight());
				main.setOrigin(1);
				GameUtil.centerOnActor(main, this);
			}

			if (layer.layerData.getLayerType() == 34) {
				// Turning the flag on stops update from overwriting the rotation that the forever
				// action below drives.
				layer.shaderFrame.setEnabled(true);

				// spin the main image forever and lay a fixed frame image over it
				mainActor.addAction(Actions.forever(Actions.rotateBy(360, 3)));

				Image cart = GameUtil.newImage("image/game/balls/fengche/fengche-kuang.png");
				addToLayer(cart);
				GameUtil.fitInside(cart, getWidth(), getHeight());
				GameUtil.centerOnActor(cart, this);
				main.setOrigin(1);
			}
		}
	}

	@Override
	public void update(float d) {
		final BallResConfig imgCfg = layer.shaderFrame;
		if (!imgCfg.isEnabled()) {
			mainActor.setRotation(d);
		}
	}

}
