/*
 * A ScrollPane whose only addition is refreshScroll, to be called after the content's size
 * changes.
 */
package ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * A scroll pane over one content actor.
 */
public class ScrollBar extends ScrollPane {

    public ScrollBar(Actor content) {
        super(content);
    }

    /**
     * Re-reads the content size after it changed (a plain Group does not tell the pane), so the
     * scroll range covers all of it, and moves the content to the clamped scroll position.
     */
    public void refreshScroll() {
        // invalidate marks the layout dirty so that validate recomputes it right away rather than
        // on the next draw.
        invalidate();
        validate();
        updateVisualScroll();
    }
}
