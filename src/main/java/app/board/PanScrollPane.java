/*
 * Replaces ScrollPane's flick-scroll listener with one that routes touch-down, pan and fling
 * through overridable methods, so a subclass can change dragging without rewriting the listener.
 * The listener is created from inside the superclass constructor. Fling time and touch-focus
 * settings are mirrored into local fields because onFling and onPan read those instead of
 * ScrollPane's own copies. layout() runs refresh, then T2, then onInit, which finally does the
 * superclass layout.
 */
package app.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * ScrollPane whose drag handling can be changed by subclasses: the gesture listener passes every
 * event to handleEvent, touch-downs to onTouchDown and pans to onPan. The base versions scroll as
 * a plain ScrollPane does. Layout passes go through refresh(), T2() and onInit() (a subclass
 * overrides one of them to place its content and then calls super).
 */
public class PanScrollPane extends ScrollPane {
    /** Minimum fling speed, in pixels per second, that starts a fling. */
    protected static final float MIN_FLING_SPEED = 150;

    /**
     * Assigned during the ScrollPane constructor; it has no initializer, so that assignment is not
     * overwritten when this class's field initializers run afterwards.
     */
    private PanListener panListener;
    /**
     * onFling reads this rather than the superclass value, which is why setFlingTime updates both.
     */
    protected float flingDuration = 1f;
    protected boolean cancelTouchFocusOnPan = true;

    public PanScrollPane(Actor actor) {
        super(actor);
    }

    /**
     * Called by the ScrollPane constructor; the returned listener replaces ScrollPane's own.
     */
    @Override
    protected ActorGestureListener getFlickScrollListener() {
        panListener = new PanListener();
        return panListener;
    }

    /**
     * Lets the gesture listener handle the event; a touch-focus cancel that it does not take
     * stops the drag.
     */
    protected boolean handleEvent(boolean cancelled, Event event) {
        // The gesture listener gets the event first; only an event it did not take can lead to
        // cancel().
        if (panListener.handleGesture(event)) {
            return true;
        }
        if (cancelled) {
            cancel();
        }
        return false;
    }

    /**
     * A new touch stops any running fling. Returns true when the touch was taken.
     */
    protected boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        // A zero duration and zero velocity stop a fling in progress, so the content stays under
        // the finger.
        fling(0, 0, 0);
        return true;
    }

    /**
     * Scrolls by the drag, allowing the overscroll distance past either end, shows the scroll
     * bars and takes the touch away from the children once the content moves.
     */
    protected void onPan(InputEvent event, float touchX, float touchY, float deltaX, float deltaY) {
        setScrollbarsVisible(true);
        float over = getOverscrollDistance();
        // Dragging right (positive deltaX) lowers scrollX; with over 50 and maxX 400, the clamp
        // allows -50 to 450.
        scrollX(MathUtils.clamp(getScrollX() - deltaX, -over, getMaxX() + over));
        // The sign is +deltaY because scene2d y grows upward while scrollY grows downward.
        scrollY(MathUtils.clamp(getScrollY() + deltaY, -over, getMaxY() + over));
        // Touch focus is cancelled only when an axis that can scroll actually moved, so a touch
        // with no movement still reaches the children.
        if (cancelTouchFocusOnPan && ((isScrollX() && deltaX != 0) || (isScrollY() && deltaY != 0))) {
            cancelTouchFocus();
        }
    }

    /**
     * Starts a fling along each scrollable axis whose speed is high enough.
     */
    protected void onFling(float velocityX, float velocityY) {
        // A speed of exactly 150 does not count, and an axis that cannot scroll never flings.
        float vx = Math.abs(velocityX) > MIN_FLING_SPEED && isScrollX() ? velocityX : 0;
        float vy = Math.abs(velocityY) > MIN_FLING_SPEED && isScrollY() ? -velocityY : 0;
        if (vx != 0 || vy != 0) {
            if (cancelTouchFocusOnPan) {
                cancelTouchFocus();
            }
            fling(flingDuration, vx, vy);
        }
    }

    @Override
    public void setFlingTime(float flingTime) {
        super.setFlingTime(flingTime);
        this.flingDuration = flingTime;
    }

    @Override
    public void setCancelTouchFocus(boolean cancelTouchFocus) {
        super.setCancelTouchFocus(cancelTouchFocus);
        this.cancelTouchFocusOnPan = cancelTouchFocus;
    }

    @Override
    public void layout() {
        // Layout goes through the overridable chain; an override that does not call super leaves
        // ScrollPane's own layout undone.
        refresh();
    }

    /** Lays the pane out now (runs T2). */
    public void refresh() {
        T2();
    }

    /** Runs onInit. */
    public void T2() {
        onInit();
    }

    /** The ScrollPane layout itself. */
    public void onInit() {
        super.layout();
    }

    /** Lays the pane out again if its size or content changed. */
    public void refreshLayout() {
        // invalidate marks the layout stale and validate lays it out again within this call.
        invalidate();
        validate();
    }

    public void invalidateLayout() {
        refreshLayout();
    }

    public void setLogicalHeight(float height) {
        setHeight(height);
    }

    public void setPageWidth(float width) {
        setWidth(width);
    }

    /**
     * Jumps to a vertical scroll position, 0 the top and 1 the bottom (apply it with show()).
     */
    public void setPageOffset(float percentY) {
        setScrollPercentY(percentY);
    }

    public void setAlphaValue(float percentY) {
        setScrollPercentY(percentY);
    }

    /**
     * Shows the scroll position at once, without the smooth scroll.
     */
    public void show() {
        updateVisualScroll();
    }

    public void getCurrentPageActor() {
        updateVisualScroll();
    }

    private class PanListener extends ActorGestureListener {
        @Override
        public boolean handle(Event event) {
            // Only an InputEvent can be a touch-focus cancel; other event kinds pass false.
            boolean cancelled = event instanceof InputEvent && ((InputEvent) event).isTouchFocusCancel();
            return handleEvent(cancelled, event);
        }

        boolean handleGesture(Event event) {
            // Runs ActorGestureListener's own handling, which detects touch-downs, pans and flings
            // and calls the overrides below.
            return super.handle(event);
        }

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // The boolean from onTouchDown is dropped because ActorGestureListener.touchDown
            // returns void.
            onTouchDown(event, x, y, pointer, button);
        }

        @Override
        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            onPan(event, x, y, deltaX, deltaY);
        }

        @Override
        public void fling(InputEvent event, float velocityX, float velocityY, int button) {
            onFling(velocityX, velocityY);
        }
    }
}
