/*
 * Adds nothing to TextureRegionDrawable: the region goes straight to its constructor.
 */
package border;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** The drawable of the gold avatar border reward: its region, drawn as is. */
public class GoldBorderPaint extends TextureRegionDrawable {
    public GoldBorderPaint(TextureRegion region) {
        super(region);
    }
}
