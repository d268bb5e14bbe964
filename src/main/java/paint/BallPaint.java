/*
 * Pairs a ball colour with the layer that draws it. The two factories build a paint either from a
 * layer's colour data or from a colour's configured plain layer.
 */
package paint;

import app.core.BallConfigManager;
import app.level.BallColor;
import ball.BallLayer;

/**
 * A colour the generator paints a ball with: the colour and the base ball layer that shows it.
 */
public class BallPaint {
    public final BallColor color;
    public final BallLayer layer;

    public BallPaint(BallColor color, BallLayer layer) {
        this.color = color;
        this.layer = layer;
    }

    /**
     * The paint of a colour layer (ids 1 to 5 are the plain colour balls). Null when the layer
     * has no single colour.
     */
    public static BallPaint of(BallLayer layer) {
        if (layer == null) {
            return null;
        }
        // The colour is read from the layer's data, not from its id. A value that fromValue does
        // not recognise yields null.
        BallColor color = BallColor.fromValue(layer.layerData.getColor());
        if (color == null) {
            return null;
        }
        return new BallPaint(color, layer);
    }

    /** The plain ball of the colour. */
    public static BallPaint of(BallColor color) {
        // Works in the other direction: the colour's index selects the configured layer from
        // BallConfigManager.
        return new BallPaint(color, BallConfigManager.getBallLayer(BallColor.toIndex(color)));
    }

    @Override
    public String toString() {
        return "BallPaint[" + this.color + "]";
    }
}
