/*
 * A non-touchable group that holds one SIZE-square red image at 0.8 alpha. moveTo positions it by
 * its center.
 */
package hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import game.util.GameUtil;
import ui.widget.ImageActor;

/**
 * Debug marker the inspector puts on the ball the auto-play aims at: a small red square,
 * centered on the given stage point.
 */
public class Marker extends Group {
    static final float SIZE = 24.0f;

    public Marker() {
        setSize(SIZE, SIZE);
        setTouchable(Touchable.disabled);
        ImageActor dot = GameUtil.colorImage(Color.RED, SIZE, SIZE);
        addActor(dot);
        // The alpha is set on the child's color, so the group's own color stays fully opaque.
        dot.getColor().a = 0.8f;
    }

    /** Centers the marker on a point given in its parent's coordinates. */
    public void moveTo(float x, float y) {
        // The 1 is libGDX's Align.center, so x, y become the marker's middle.
        setPosition(x, y, 1);
    }
}
