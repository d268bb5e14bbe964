/*
 * Caches one BallPaint per BallColor at colour index minus one and builds each lazily, so forValue
 * and forIndex hand out the same shared paint once its layer exists.
 */
package core;

import app.level.BallColor;
import paint.BallPaint;

/**
 * The paints of the plain colour balls, by 1-based colour index (BallColor.toIndex).
 */
public class BallColors {
    private static final BallPaint[] paints = new BallPaint[BallColor.values().length];

    /** Index 1 is Red, 5 is Purple; out of range gives null. */
    public static BallPaint forIndex(int index) {
        if (index < 1 || index > paints.length) {
            return null;
        }
        BallPaint paint = paints[index - 1];
        // Built on first use, since the ball layers are loaded after start-up.
        if (paint == null || paint.layer == null) {
            // A paint built while its layer was still null is rebuilt here, so forIndex(3) keeps
            // retrying until that layer has loaded.
            paint = paints[index - 1] = BallPaint.of(BallColor.values()[index - 1]);
        }
        return paint;
    }

    /** The paint of a colour value (BallColor.value), or null. */
    public static BallPaint forValue(int value) {
        return forIndex(BallColor.indexOfValue(value));
    }
}
