/*
 * Two pieces of static state: a volatile shutdown flag and a single shared TimeScale that
 * multiplies frame deltas.
 */
package engine;

/**
 * Global game clock settings: the speed factor the render loop applies to each frame's delta (the
 * debug speed keys change it) and the flag set once the application is shutting down, which ends
 * background work early.
 */
public final class GameTime {
    /**
     * Volatile so that a value written on one thread is seen by background threads that check it.
     */
    public static volatile boolean stopped;
    public static final TimeScale timeScale = new TimeScale();

    private GameTime() {
    }

    /** Multiplier for frame deltas: 0 freezes the game, 1 is normal speed. */
    public static final class TimeScale {
        private float scale = 1f;

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        /** The frame delta scaled by this factor. */
        public float apply(float delta) {
            // A 0.016 s delta at scale 2 becomes 0.032.
            return delta * scale;
        }
    }
}
