/*
 * One static helper that turns on an actor's touch input and attaches a listener.
 */
package exec;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Helpers for making actors clickable.
 */
public final class ClickUtils {

    private ClickUtils() {
    }

    /** Makes the actor touchable and adds the click listener to it. */
    public static void bindOnClick(Actor actor, EventListener listener) {
        // Set first, since scene2d skips a disabled actor when hit-testing and it would never
        // receive the events.
        actor.setTouchable(Touchable.enabled);
        actor.addListener(listener);
    }
}
