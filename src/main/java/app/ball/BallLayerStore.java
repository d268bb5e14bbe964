/*
 * Maps a colour value to its base BallLayer through BallColor's index and BallConfigManager,
 * holding no state.
 */
package app.ball;

import app.core.BallConfigManager;
import app.level.BallColor;
import ball.BallLayer;

/**
 * The plain colour layers of a level, by colour value (BallColor.value, the ball's colour
 * index): the base layers the cannon and colour-changing balls put on.
 */
public class BallLayerStore {

    /** The base layer of the colour value, or null for a value that is no single colour. */
    public BallLayer getLayer(int colorValue) {
        int index = BallColor.indexOfValue(colorValue);
        // An index of 0 or below means no single colour, so null is returned without a config
        // lookup.
        return index > 0 ? BallConfigManager.getBallLayer(index) : null;
    }

    public BallLayer getBallLayer(int colorValue) {
        return this.getLayer(colorValue);
    }
}
