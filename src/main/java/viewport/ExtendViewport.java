package viewport;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.utils.Scaling;

/**
 * A {@link Viewport} that keeps the world aspect ratio by extending one axis of the world. If the screen has excess
 * area on a side, the viewport is extended on that side so no blank space is shown. Can optionally set a maxWorldWidth
 * and/or maxWorldHeight to limit how much the world is extended before black bars are used.
 */
public class ExtendViewport extends Viewport {
	/**
	 * The min size is always shown in full; the max size, when above zero, limits how far one axis
	 * may grow.
	 */
	private float minWorldWidth, minWorldHeight;
	private float maxWorldWidth, maxWorldHeight;

	/** See {@link #ExtendViewport(float, float, float, float, Camera)}. */
	public ExtendViewport (float minWorldWidth, float minWorldHeight) {
		this(minWorldWidth, minWorldHeight, 0, 0, new OrthographicCamera());
	}

	/**
	 * Creates a new viewport. If either maxWorldWidth or maxWorldheight are > 0 then the world is only extended up to that
	 * maximum. Any leftover area is filled with black bars.
	 */
	public ExtendViewport (float minWorldWidth, float minWorldHeight, float maxWorldWidth, float maxWorldHeight, Camera camera) {
		this.minWorldWidth = minWorldWidth;
		this.minWorldHeight = minWorldHeight;
		this.maxWorldWidth = maxWorldWidth;
		this.maxWorldHeight = maxWorldHeight;
		setCamera(camera);
	}

	@Override
	public void update (int screenWidth, int screenHeight, boolean centerCamera) {
		// Fit min size to the screen.
		float worldWidth = minWorldWidth;
		float worldHeight = minWorldHeight;
		Vector2 scaled = Scaling.fit.apply(worldWidth, worldHeight, screenWidth, screenHeight);
		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);

		// Extend in the short direction.
		if (viewportWidth < screenWidth) {
			// Pixels per world unit from the fitted height, used to turn the added world width
			// back into pixels.
			float toViewport = viewportHeight / worldHeight;
			// Spare screen width in world units at the fitted scale. For min 800x480 on 1920x1080,
			// the scale is 2.25, giving a viewport of 1800x1080, and 120 * 480 / 1080 ≈ 53.3 more
			// world units.
			float lengthen = (screenWidth - viewportWidth) * (worldHeight / viewportHeight);
			// A max of zero or less means no limit. When capped, the viewport stays narrower than
			// the screen and is centred, leaving bars.
			if (maxWorldWidth > 0) lengthen = Math.min(lengthen, maxWorldWidth - minWorldWidth);
			worldWidth += lengthen;
			viewportWidth += Math.round(lengthen * toViewport);
		} else if (viewportHeight < screenHeight) {
			float toViewport = viewportWidth / worldWidth;
			float lengthen = (screenHeight - viewportHeight) * (worldWidth / viewportWidth);
			if (maxWorldHeight > 0) lengthen = Math.min(lengthen, maxWorldHeight - minWorldHeight);
			worldHeight += lengthen;
			viewportHeight += Math.round(lengthen * toViewport);
		}

		setWorldSize(worldWidth, worldHeight);
		// Integer division centres the viewport; an odd leftover puts the extra pixel on the right
		// or top.
		setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);
		apply(centerCamera);
	}
}
