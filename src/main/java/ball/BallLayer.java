/*
 * Holds one ball layer's config together with its shader frame and clear-effect frame. The
 * constructor preloads the textures of a ShaderBall frame and the first path of a Particle effect.
 * getRender builds one ShaderBallRender on its first call and caches it. canStack compares
 * stacking levels against the configured append ids.
 */
package ball;

import app.ball2.BallConfig;
import app.ball2.BallIdleConfig;
import app.ball2.BallResConfig;
import app.ball2.BallResType;
import com.badlogic.gdx.graphics.Texture;
import game.manager.ResourceManager;
import game.util.GameUtil;
import graphics.Pixmap2;

public class BallLayer {
	public BallIdleConfig shaderConfig;

	protected ShaderBallRender render;
	public final int id;
	public final BallConfig layerData;
	// The clear effect of this layer (type and parameters), read from its config.
	public final BallConfig effect;
	public final BallResConfig shaderFrame, effectFrame;


	public BallLayer(final int id, BallConfig layerData,
			BallResConfig shaderFrame, BallResConfig effectFrame) {
		super();

		this.id = id;
		this.layerData = layerData;
		this.shaderFrame = shaderFrame;
		this.effectFrame = effectFrame;
		this.effect = layerData;

		if (shaderFrame.getType() == BallResType.ShaderBall) {
			preloadTextures(shaderFrame.getPaths());
		}

		if (effectFrame != null && effectFrame.getType() == BallResType.Particle) {
			preloadParticle(effectFrame.getPaths()[0]);
		}

	}


	/**
	 * Returns null when idx is past the end or the path is empty. For example, {"", "face.png"}
	 * gives a null base, a loaded face and a null mask, since 2 ≥ length 2.
	 */
	private Texture loadTexture(String[] paths, int idx) {
		if (idx >= paths.length)
			return null;

		if (paths[idx].isEmpty())
			return null;

		return ResourceManager.getLoader().getTexture(paths[idx]);
	}

	/**
	 * Skips empty entries, as loadTexture does.
	 */
	private void preloadTextures(String[] paths) {
		int i, len = paths.length;
		for (i = 0; i < len; i++) {
			if (!paths[i].isEmpty()) {
				ResourceManager.getLoader().load(paths[i], Texture.class, false);
			}
		}
	}

	private void preloadParticle(String path) {
		ResourceManager.getLoader().load(path, Pixmap2.class, false);
	}


	/**
	 * Returns null for any frame type other than ShaderBall; otherwise the same cached render on
	 * every call.
	 */
	public ShaderBallRender getRender() {
		if (shaderFrame.getType() == BallResType.ShaderBall) {
			if (render == null)
				render = new ShaderBallRender(loadTexture(shaderFrame.getPaths(), 0),
										loadTexture(shaderFrame.getPaths(), 1),
										loadTexture(shaderFrame.getPaths(), 2));

			return render;
		} else
			return null;
	}

	public int getLevel() {
		return layerData.getKind();
	}

	/**
	 * A count of 0 marks a base layer. When one side is a base and the other is stacked, the
	 * stacked layer's config must list the base, checked with hasAppendId. Two bases or two
	 * stacked layers always pass.
	 */
	public boolean canStack(BallLayer layer) {
		if (getCount() == 0 && layer.getCount() > 0)
			return layer.layerData.hasAppendId(layerData.id);
		else if (getCount() > 0 && layer.getCount() == 0)
			return layerData.hasAppendId(layer.id);
		else {
			return true;
		}
	}


	// 0 for a base layer, higher for layers stacked on it.
	public int getLayerIndex() {
		return getCount();
	}

	public int getCount() {
		return layerData.getLayer();
	}

	@Override
	public String toString() {
		return GameUtil.concatStrings("<BallLayer>{ id[", id, "] }");
	}

}
