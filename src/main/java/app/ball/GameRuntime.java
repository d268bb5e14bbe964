/*
 * Counts calls per rendered frame using libGDX's frame id, keeping the last finished frame's total
 * in static fields shared by all callers.
 */
package app.ball;

/**
 * Per-frame work counter of the chain update: every ball step asks for its turn here, and the
 * count of the last finished frame can be read for debugging.
 */
public class GameRuntime {
    static long frameId = -1;
    static int steps;
    static int lastFrameSteps;

    /** One ball step of the current frame. */
    public static void requestRuntimeHandoff() {
        long frame = com.badlogic.gdx.Gdx.graphics == null ? 0 : com.badlogic.gdx.Gdx.graphics.getFrameId();
        if (frame != frameId) {
            // Example: 40 calls in frame 7 followed by one call in frame 8 give lastFrameSteps 40
            // and steps 1.
            lastFrameSteps = steps;
            steps = 0;
            frameId = frame;
        }
        ++steps;
    }

    /** Ball steps done in the last finished frame. */
    public static int getLastFrameSteps() {
        return lastFrameSteps;
    }
}
