/*
 * A thin NinePatch subclass that passes the texture and the four fixed border widths, in left,
 * right, top, bottom order, to libGDX's constructor.
 */
package graphics;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;

/**
 * A nine-patch cut from a whole texture: the left, right, top and bottom borders keep their size
 * and the middle stretches.
 */
public class FontRequest extends NinePatch {

    public FontRequest(Texture texture, int left, int right, int top, int bottom) {
        super(texture, left, right, top, bottom);
    }
}
