package viewport;

import app.geometry.Vector2;
import com.badlogic.gdx.math.Vector3;
import texture.TextureUtils;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;

import support.ViewportDrawer;

/**
 * Manages a {@link Camera}, including the position and size of the {@link Camera#viewportWidth} and
 * {@link Camera#viewportHeight} based upon an aspect ratio and how the world is scaled to fit the viewport.
 * <p>
 * The viewport may be updated via {@link #update(int, int, boolean)}, this will keep the camera viewport size and optionally
 * the position of the camera in sync with the actual viewport area and to the world logical size.
 * </p>
 */
abstract public class Viewport {
	private Camera camera;
	private float worldWidth, worldHeight;
	private int screenX, screenY;
	private int screenWidth, screenHeight;
	/**
	 * Scratch vector shared by project and unproject, each of which overwrites it.
	 */
	private final Vector3 tempVector = new Vector3();

	/** Apply the viewport to the {@link #getCamera()}. The GL viewport and the Camera
	 * {@link Camera#viewportWidth} and {@link Camera#viewportHeight} are updated to match the how the world is mapped to the
	 * screen. The Camera {@link Camera#position} is set to the center of the viewport only if centerCamera is true.
	 * @param centerCamera If true, the camera position is set to {@link #worldWidth} / 2 and {@link #worldHeight} / 2. */
	public void apply (boolean centerCamera) {
		// The screen rectangle comes from the last setScreenBounds call, so subclasses set bounds
		// and world size before calling apply.
		TextureUtils.setViewport(screenX, screenY, screenWidth, screenHeight);
		// The camera viewport equals the world size, so one camera unit is one world unit whatever
		// the pixel size.
		float width = (camera.viewportWidth = worldWidth), height = (camera.viewportHeight = worldHeight);
		// When centerCamera is false the old position is kept, so the world need not start at the
		// bottom-left corner.
		if (centerCamera) camera.position.set(width / 2, height / 2, 0);
		// Must come after the size and position changes so the camera matrices reflect them.
		camera.update();
	}

	/** Calls {@link #update(int, int, boolean) update} with false for centerCamera. */
	public final void update (int screenWidth, int screenHeight) {
		update(screenWidth, screenHeight, false);
	}

	/** Calculates a new worldWidth and worldHeight based on the specified screenWidth and screenHeight and how the world is to be
	 * scaled to fit each dimension of the screen. Sets {@link #getScreenWidth()}, {@link #getScreenHeight()}, {@link #getWorldWidth()} and
	 * {@link #getWorldHeight()}.
	 * @param centerCamera passed to {@link #apply(boolean)}. */
	abstract public void update (int screenWidth, int screenHeight, boolean centerCamera);
	
	/**
	 * Passes this viewport's camera and screen bounds, together with the given matrix and bounds, to
	 * {@link ViewportDrawer}.
	 * @param aMatrix the matrix to use
	 * @param aSrc the source bounds
	 * @param aDest the destination bounds
	 */
	public void drawInto(Matrix4 aMatrix, Rectangle aSrc, Rectangle aDest)
	{
		// Uses the bounds from the most recent update, not the current screen size.
		ViewportDrawer.draw(camera, screenX, screenY, screenWidth, screenHeight, aMatrix, aSrc, aDest);
	}

	/** The camera for this viewport. The camera viewport size it may be changed by this class at any time. */
	public Camera getCamera () {
		return camera;
	}

	public int getScreenHeight () {
		return screenHeight;
	}

	public int getScreenWidth () {
		return screenWidth;
	}

	public int getScreenX () {
		return screenX;
	}

	public int getScreenY () {
		return screenY;
	}

	public float getWorldHeight () {
		return worldHeight;
	}

	public float getWorldWidth () {
		return worldWidth;
	}

	/** Transforms the specified world coordinate by this viewports camera and viewport settings.
	 * @param vector The vector to transform. */
	public Vector2 project (Vector2 vector) {
		// The vector is changed in place and returned; the z result is dropped.
		tempVector.set(vector.x, vector.y, 1);
		camera.project(tempVector, screenX, screenY, screenWidth, screenHeight);
		vector.set(tempVector.x, tempVector.y);
		return vector;
	}

	/** Sets the camera managed by this viewport. */
	public void setCamera (Camera camera) {
		this.camera = camera;
	}

	/**
	 * Only stores values; nothing takes effect until apply is called.
	 */
	public void setScreenBounds (int screenX, int screenY, int screenWidth, int screenHeight) {
		this.screenX = screenX;
		this.screenY = screenY;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setWorldHeight (float worldHeight) {
		this.worldHeight = worldHeight;
	}

	/**
	 * Only stores values; apply copies them onto the camera.
	 */
	public void setWorldSize (float worldWidth, float worldHeight) {
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
	}

	/** Transforms the specified screen coordinate to world coordinates.
	 * @param vector The vector to transform. */
	public Vector2 unproject (Vector2 vector) {
		tempVector.set(vector.x, vector.y, 1);
		// Camera.unproject expects y-down screen coordinates, as from touch input.
		camera.unproject(tempVector, screenX, screenY, screenWidth, screenHeight);
		vector.set(tempVector.x, tempVector.y);
		return vector;
	}
}
