package scene;

import app.active.ActiveData;
import app.geometry.Vector2;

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
}
