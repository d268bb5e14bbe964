package app.card.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import ui.widget.ImageActor;

/**
 * The wild card counter as the wild card dialogs see it: the group they draw over their dim
 * background, and the counter they update while cards are used.
 */
public abstract class GameContext {
    /** The counter's group; the dialogs draw a copy of it above their background. */
    public Group root;

    /** Shows this count on the counter (a working count while the use dialog is open). */
    public abstract void updateWildCardCount(int count);

    /** The actor wild cards fly out from. */
    public abstract Actor getBoardActor();

    /** Sizes a flying wild card image like the counter's icon. */
    public abstract void setHintTarget(ImageActor target);
}
