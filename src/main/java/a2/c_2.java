/*
 * One static shutdown step that empties libGDX's global Timer instance; the class holds no state
 * of its own.
 */
package a2;

import com.badlogic.gdx.utils.Timer;

/** Shutdown step run before the modules are disposed. */
public class c_2 {
    /** Cancels every task on libGDX's shared timer, so none fires into a disposed module. */
    public static void a() {
        Timer.instance().clear();
    }
}
