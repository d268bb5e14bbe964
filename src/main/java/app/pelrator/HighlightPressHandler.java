package app.pelrator;

import com.badlogic.gdx.graphics.Color;

import d6.Actor;
import d6.Container;
import d6.InputEvent;

/**
 * Tints the target gray while pressed and back to white on release.
 */
public abstract class HighlightPressHandler extends PressHandler {
    /**
     * Recurses into containers and colours only leaf actors, so a container's own colour is left
     * unchanged.
     */
    public static void tintTree(Actor actor, Color color) {
        if (actor instanceof Container) {
            Container group = (Container) actor;
            for (Actor child : group.getChildren()) {
                tintTree(child, color);
            }
        } else {
            actor.setColor(color);
        }
    }

    @Override
    public void onPress(InputEvent ev, float mx, float my, int tx, int ty) {
        tintTree(ev.getTarget(), Color.GRAY);
    }

    @Override
    public void onRelease(InputEvent ev, float mx, float my, int tx, int ty) {
        tintTree(ev.getTarget(), Color.WHITE);
    }
}
