/*
 * Fetches a group from the resource manager by the layer's first path and adds it to the layer,
 * centered on this actor. Per-frame update is empty.
 */
package app.actor2;

import app.actor.PhysicsGroup;
import app.ball2.BallResConfig;
import ball.BallLayer;
import ball.BallLayerActor;
import game.manager.ResourceManager;
import game.util.GameUtil;

public class StaticSprite extends BallLayerActor {
	PhysicsGroup sprite;
	public StaticSprite(BallLayer ls, float x, float y) {
		super(ls, x, y);
	}

	@Override
	protected void onInit() {
		final BallResConfig imgCfg = layer.shaderFrame;
		// Only the first path is used; an empty paths array throws here.
		sprite = ResourceManager.getInstance().get(imgCfg.getPaths()[0]);
		addToLayer(sprite);
		GameUtil.centerOnActor(sprite, this);
		sprite.setRemoveWhenDone(false);
	}

	@Override
	public void update(float dt) {

	}
}
