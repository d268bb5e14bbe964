package app.board;

import com.badlogic.gdx.graphics.g2d.Batch;

import callback.ValueCallback;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import game.util.GameUtil;

public class PagedBoardHost extends ScrollPane {

    public  PagedBoardHost(){

        super(GameUtil.newGroup());
    }

    public Group getCurrentPageActor() {
        return (Group) getActor();
    }

    protected void notifyPageChanged() {
        if(pageListeners != null)
        {
            pageListeners.onResult(getCurrentPageActor());
        }
    }

    public ValueCallback<Group> pageListeners;

    /** The scrolled group that holds the board's content. */
    public Group getBoard() {
        return getCurrentPageActor();
    }

    /** Scrolls so that the given area of the board is in view. */
    public void setScrollPosition(float x, float y, float width, float height) {
        scrollTo(x, y, width, height);
    }

    /** Overscroll spring: how far past the edge it may be dragged and how fast it springs back. */
    public void setSpring(float distance, float speedMin, float speedMax) {
        setupOverscroll(distance, speedMin, speedMax);
    }

    /**
     * Pulls the scroll amounts back inside the scrollable range of the current layout (setScrollX/Y
     * clamp to it).
     */
    public void clampScroll() {
        validate();
        setScrollX(getScrollX());
        setScrollY(getScrollY());
    }

    /** Lays the board out again after its content or size has changed. */
    public void layoutPages() {
        invalidate();
        validate();
    }

    /**
     * Back to the top-left of the board. Without animation on either axis the view jumps there at
     * once instead of gliding.
     */
    public void reset(boolean animateX, boolean animateY) {
        setScrollX(0);
        setScrollY(0);
        if (!animateX && !animateY) {
            updateVisualScroll();
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // This runs on every F2 call, before the superclass draws, so listeners fire each time and
        // not only when the page changes.
        notifyPageChanged();
        super.drawChildren(batch, parentAlpha);
    }
}
