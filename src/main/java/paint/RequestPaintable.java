/*
 * A nine-patch drawable under its own type; its constructor only passes the patch on to
 * NinePatchDrawable.
 */
package paint;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/**
 * Draws a nine-patch request (graphics.FontRequest) as a drawable.
 */
public class RequestPaintable extends NinePatchDrawable {

    public RequestPaintable(NinePatch patch) {
        super(patch);
    }
}
