/*
 * Static shared state for the game loop: listener lists for update, draw and touch callbacks, the
 * Stage used as the screen reference, and frame and time counters.
 */
package game.manager;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;

public class GameCache {
    public static final SnapshotArray<UpdateListener> updateListeners = new SnapshotArray<>();
    public static final SnapshotArray<UpdateListener> drawListeners = new SnapshotArray<>();
    public static final SnapshotArray<UpdateListener> touchListeners = new SnapshotArray<>();
    public static Stage camera;
    public static int frameCount;
    public static int tickCount;
    public static long lastTime;
    public static long startTime;

    /**
     * Clears the stage and the three lists, but leaves the counters and times as they are.
     */
    public static void reset() {
        camera = null;
        drawListeners.clear();
        touchListeners.clear();
        updateListeners.clear();
    }

    /**
     * Size of the screen: the Stage held in camera.
     */
    public static class ScreenConfig {
        /**
         * camera must be set. After reset it is null, and these calls throw.
         */
        public static float getWidth() {
            return camera.getWidth();
        }

        public static float getHeight() {
            return camera.getHeight();
        }
    }

    public interface UpdateListener {
        void onUpdate(float deltaTime);
    }
}
