package scene;

import app.active.ActiveData;
import com.badlogic.gdx.math.Vector2;

import callback.Callback;

import com.badlogic.gdx.scenes.scene2d.Group;

import ui.widget.ImageActor;

/**
 * Subclasses expose their image group, position, batch callback and active data.
 */
public abstract class AbstractSellScreen extends Group {

    public abstract ImageActor getSceneGroup();

    public abstract Vector2 getPosition();

    public abstract void setBatch(Callback batch);

    public abstract ActiveData getScene();

    /** Same as getPosition: the icon's centre on the stage, where collected items fly to. */
    public Vector2 getIconPosition() {
        return getPosition();
    }

    /** Same as setTransform. */
    public void setLocked(boolean transform) {
        setTransform(transform);
    }

    /** Same as getSceneGroup: the activity icon. */

    public ImageActor getIcon() {
        return getSceneGroup();
    }

    /** Same as setBatch: plays the box's catch-up animation, then runs the callback. */
    public void playUpdate(Callback callback) {
        setBatch(callback);
    }
}

