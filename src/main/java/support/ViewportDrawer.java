/*
 * A static wrapper that cannot be instantiated and hands scissor-rectangle work to libGDX's
 * ScissorStack.
 */
package support;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * Maps a rectangle drawn with a batch transform to the screen rectangle it covers in a viewport.
 */
public final class ViewportDrawer {

    private ViewportDrawer() {
    }

    /**
     * Writes into dest the screen-pixel rectangle that src covers when drawn through the camera
     * and batch transform inside the given screen viewport (for use as a scissor).
     */
    public static void draw(Camera camera, int screenX, int screenY, int screenWidth, int screenHeight,
            Matrix4 transform, Rectangle src, Rectangle dest) {
        // The result is written into dest rather than returned, so a caller can reuse one
        // Rectangle each frame instead of allocating one per call.
        ScissorStack.calculateScissors(camera, screenX, screenY, screenWidth, screenHeight, transform, src,
                dest);
    }
}
