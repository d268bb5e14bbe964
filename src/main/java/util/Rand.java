/*
 * Draws from the static MathUtils.random, which is shared with every other caller of it.
 */
package util;

import com.badlogic.gdx.math.MathUtils;

/**
 * Random numbers for the ball generator.
 */
public class Rand {
    /** A number from 0 to bound - 1; 0 when bound is 0 or less. */
    public static int nextInt(int bound) {
        // Guarded because the library call rejects bounds of zero or less.
        if (bound <= 0) {
            return 0;
        }
        return MathUtils.random.nextInt(bound);
    }
}
