package app.data;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Base of the data events sent to the actors on stage (see exec.SceneRouter); listeners tell
 * them apart by class.
 */
public abstract class BaseData extends Event {
}
