package game.manager;

import d6.h_2;
import exec.w0_2;

public class GameCache {
    public static final w0_2<UpdateListener> updateListeners = new w0_2<>();
    public static final w0_2<UpdateListener> drawListeners = new w0_2<>();
    public static final w0_2<UpdateListener> touchListeners = new w0_2<>();
    public static h_2 camera;
    public static int frameCount;
    public static int tickCount;
    public static long lastTime;
    public static long startTime;

    /**
     * Clears the camera and all three listener lists. Frame and tick counts and both times keep
     * their values.
     */
    public static void reset() {
        camera = null;
        drawListeners.clear();
        touchListeners.clear();
        updateListeners.clear();
    }

    public interface UpdateListener {
        void onUpdate(float deltaTime);
    }
}
