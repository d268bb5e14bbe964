/*
 * Adds press feedback to PressHandler by tinting the touched actor gray on press and back to white
 * on release.
 */
package app.pelrator;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public abstract class HighlightPressHandler extends PressHandler {
    /**
     * Only leaf actors get the colour; groups are walked recursively without their own colour
     * changing.
     */
    public static void tintTree(Actor actor, Color color) {
        if (actor instanceof Group) {
            Group group = (Group) actor;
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
