/*
 * Turns the highlight press handler's activation into a click callback, so subclasses implement
 * only onClick and the tint comes from the base class.
 */
package app.input;

import app.pelrator.HighlightPressHandler;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Press listener that tints the pressed actor and reports a completed click to onClick.
 */
public abstract class ClickHandler extends HighlightPressHandler {

    /** Called with the listener's target when a press is released on it as a click. */
    public abstract void onClick(Actor actor);

    @Override
    public void onActivate(Actor target) {
        onClick(target);
    }
}
