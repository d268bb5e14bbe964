/*
 * A holder that cannot be instantiated, with a single GL viewport call; callers pass logical
 * sizes, never backbuffer pixels.
 */
package texture;

import com.badlogic.gdx.graphics.glutils.HdpiUtils;

/**
 * GL state helpers for drawing.
 */
public final class TextureUtils {

    private TextureUtils() {
    }

    /** Sets the GL viewport, given in logical screen pixels (converted for HDPI backbuffers). */
    public static void setViewport(int x, int y, int width, int height) {
        HdpiUtils.glViewport(x, y, width, height);
    }
}
