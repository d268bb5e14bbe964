/*
 * Holds no state; delivery order and reach are those of SceneRouter.
 */
package exec;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Same as SceneRouter.push: sends the event to every actor on the stage.
 */
public class EventBus {

    public static void post(Event event) {
        SceneRouter.push(event);
    }
}
