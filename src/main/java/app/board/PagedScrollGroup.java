/*
 * Shows a horizontal row of page actors inside a content group that the user drags and flings, and
 * each frame it settles on the current page, centred in this group. pageGroup, a bare Actor
 * layered over content, captures the touches. A touch-down is forwarded to the actor under the
 * finger on the current page, while a drag moves content and recomputes currentPage. act then runs
 * updateScroll for fling decay or easing toward the page offset, followed by updateVisiblePages.
 * Pages must be put in getPages() before layoutPages places them pageWidth apart.
 */
package app.board;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

import callback.ValueCallback;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.utils.Array;

import game.manager.GameCache;

import game.util.GameUtil;

public class PagedScrollGroup extends Group {
    protected Array<Actor> pages = new Array<>();
    /**
     * This is the distance between page centres in content, and it defaults to the configured
     * screen width.
     */
    protected float pageWidth = GameCache.ScreenConfig.getWidth();
    /**
     * A drag must cover this much of the part left over after whole page widths to move one extra
     * page (see touchDragged).
     */
    protected float pageGap = 200;
    protected boolean snapEnabled = true;
    protected int visibleRange = 1;
    protected boolean allowScroll = true;
    /**
     * Fling velocity is multiplied by this on each act call, so 0.95 leaves about 60% after 10
     * frames.
     */
    protected float friction = 0.95f;
    protected float deadZone = 0;
    protected float scrollSpeed = 0.1f;
    /**
     * This input layer sits on top of content, and its capture listener drives all dragging.
     */
    protected Actor pageGroup = new Actor();
    protected Group content;
    protected int currentPage;
    protected boolean clipEnabled;
    protected float dragStartX;
    protected float lastX;
    protected float currentX;
    protected boolean dragging;
    protected float startOffset;
    protected int startPage;
    protected float velocity;
    protected boolean bounded;
    /**
     * Set once a drag passes the dead zone, and cleared on touch-down and touch-up.
     */
    protected boolean flinging;
    /**
     * pageListener receives the page being left, before pageChangeListener receives the new one.
     */
    protected ValueCallback<Integer> pageListener;
    protected ValueCallback<Integer> pageChangeListener;
    protected InputListener dragListener = new InputListener() {

        Vector2 touchPoint = new Vector2();

        Actor pressedPage;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only pointer 0 with button 0 is taken. Returning false for other touches means this
            // listener gets no drag or up events for them.
            if (!isPrimaryTouch(event, x, y, pointer, button)) {
                return false;
            }
            flinging = false;
            dragStartX = x;
            if (pages.size > 0) {
                Actor page = pages.get(currentPage);
                touchPoint.set(x, y);
                // Touch x/y are in pageGroup's space. They are taken through stage coordinates
                // into the current page's space so that hit finds the actor under the finger. That
                // actor is then given the same event, so its own listeners see the press.
                pageGroup.localToStageCoordinates(touchPoint);
                page.stageToLocalCoordinates(touchPoint);
                pressedPage = page.hit(touchPoint.x, touchPoint.y, true);
                if (pressedPage != null) {
                    pressedPage.fire(event);
                }
            }
            // Claiming the touch even when there are no pages keeps touchDragged and touchUp
            // coming.
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            float deltaX = x - dragStartX;
            if (!flinging) {
                // Inside the dead zone nothing moves, so a tap still reaches the pressed actor.
                if (Math.abs(deltaX) < deadZone) {
                    return;
                }
                flinging = true;
                dragging = true;
                // The drag is re-anchored at the current x, so deltaX restarts at zero instead of
                // jumping by the dead-zone distance. The content offset and page at this moment
                // become the base for all later movement.
                dragStartX = x;
                lastX = x;
                currentX = x;
                startPage = currentPage;
                startOffset = content.getX();
                deltaX = x - dragStartX;
                // Other touch-focus holders, such as listeners on the pressed page, lose the
                // touch, while this listener keeps it.
                getStage().cancelTouchFocusExcept(this, pageGroup);
            }
            currentX = x;
            // After more than 5 pixels of drag, the press no longer counts as a tap on the pressed
            // actor.
            if (Math.abs(deltaX) > 5) {
                if (pressedPage != null) {
                    if (pressedPage.getStage() != null) {
                        pressedPage.getStage().cancelTouchFocus(pressedPage);
                    }
                    pressedPage = null;
                }
            }

            content.setX(startOffset + deltaX);

            // When bounded is set, content stops where page 0 or the last page sits at the centre.
            if (bounded) {
                if(content.getX() > getCenterOffset()) {

                    content.setX(getCenterOffset());
                }
                else{
                    float x0 = content.getX();
                    if( x0 < -pageWidth * (pages.size-1)  + getCenterOffset())
                    {
                        content.setX(-pageWidth * (pages.size-1) + getCenterOffset());
                    }
                }
            }

            // whole pages dragged, plus at most one more once the remainder passes the page gap
            float w = pageWidth;
            // The casts truncate toward zero. With pageWidth 720 and pageGap 200, deltaX -950
            // gives -1 whole page and -230/200, which becomes -1, so the page becomes startPage +
            // 2. deltaX -800 leaves -80/200, which becomes 0, giving startPage + 1. Dragging left
            // moves to higher pages.
            int adjustedPage1 = (int)(deltaX / w);
            int adjustedPage2 = (int)(deltaX % w / pageGap);
            if (adjustedPage2 > 1) adjustedPage2 = 1;
            if (adjustedPage2 < -1) adjustedPage2 = -1;
            int currentPage_ = startPage - (adjustedPage1 + adjustedPage2);
            setCurrentPage(currentPage_, false);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Release hands over to updateScroll, which keeps flinging with the last velocity.
            dragging = false;
            flinging = false;
        }
    };

    public PagedScrollGroup() {
        init();
    }

    @Override
    protected void positionChanged() {
        GameUtil.centerOnActor(pageGroup, this);
    }

    @Override
    public void act(float delta) {
        updateScroll(delta);
        updateVisiblePages();
        super.act(delta);
    }

    /**
     * Clamps content to the centred offset of the first or last page and makes that page current.
     */
    protected void snapToBounds() {
        if(bounded) {
            if (content.getX() > getCenterOffset()) {
                content.setX(getCenterOffset());
                setCurrentPage(0, false);
            } else {
                if (content.getX() < -pageWidth * (pages.size - 1) + getCenterOffset()) {
                    content.setX(-pageWidth * (pages.size - 1) + getCenterOffset());
                    setCurrentPage(pages.size - 1, false);
                }
            }
        }
    }

    protected float getCenterOffset() {
        return getWidth() /2f;
    }

    /**
     * Pages are centred at pageWidth * i inside content, so this offset centres currentPage. For
     * example, width 720, pageWidth 720 and page 2 give -1080.
     */
    protected float getPageOffset() {
        return -pageWidth * currentPage + getCenterOffset();
    }

    public boolean isPrimaryTouch(InputEvent event, float x, float y, int pointer, int button) {
        return pointer == 0 && button == 0;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public Array<Actor> getPages() {
        return pages;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushing first keeps sprites batched before this group from being clipped, and the
        // second flush draws the children before the clip ends. If clipBegin returns false,
        // drawing goes on unclipped.
        if (clipEnabled) {
            batch.flush();
            if(clipBegin()) {
                super.draw(batch, parentAlpha);
                batch.flush();
                clipEnd();
                return;
            }
        }
        super.draw(batch, parentAlpha);
    }

    protected void init() {
        setTransform(false);
        content = GameUtil.newGroup();
        addActor(content);
        GameUtil.tempPoolA.applyDefaults(pageGroup);
        // pageGroup is added after content, so it lies above it and touches land on it first.
        // Pages are reached through the forward in touchDown.
        addActor(pageGroup);
        pageGroup.addCaptureListener(dragListener);
        GameUtil.centerOnActor(pageGroup, this);
    }

    protected float lastOffset;
    public void updateVisiblePages() {
        // The pass is skipped while snapping is off, when there are no pages, or when content has
        // not moved since the last pass. lastOffset starts at 0.
        if(snapEnabled == false)
        {
            return;
        }
        if(pages.size < 1)
        {
            return;
        }
        if(content.getX() == lastOffset)
        {
            return;
        }
        lastOffset = content.getX();
        // The visible window is currentPage plus or minus half the view in pages (rounded), plus
        // visibleRange. With width and pageWidth both 720 this is round(0.5) = 1, plus 1, so pages
        // currentPage-2 to currentPage+2 are shown.
        int start = currentPage - Math.round(getWidth() / 2f / pageWidth) - visibleRange;
        int end = currentPage + Math.round(getWidth() / 2f / pageWidth) + visibleRange;

        for (int i = 0; i < pages.size; i++) {
            if (i >= start && i <= end) {
                pages.get(i).setVisible(true);
            } else {
                pages.get(i).setVisible(false);
            }
        }
    }


    public void updateScroll(float delta) {
        if (dragging) {
            // Velocity is the movement per act call and is not scaled by delta.
            velocity = currentX - lastX;

            lastX = currentX;
        } else {
            if (velocity != 0) {

                content.moveBy(velocity, 0);
                velocity *= friction;

                snapToBounds();

                // The fling stops once content passes the first-page offset while moving right, or
                // passes -pageWidth * pages.size from centre while moving left.
                if(content.getX() > getCenterOffset() && velocity> 0)
                {
                    velocity = 0;
                }
                else if (content.getX() < -pageWidth*pages.size  + getCenterOffset() && velocity< 0)
                {
                    velocity = 0;
                }

                // Below 1 pixel per frame the fling ends, and the following frames ease onto the
                // current page.
                if (Math.abs(velocity) < 1) {
                    velocity = 0;
                }

            } else {
                float offset = getPageOffset();
                if (content.getX() != offset) {
                    float correction = offset - content.getX();
                    if (Math.abs(correction) < 1) {
                        content.setX(offset);
                    } else {
                        // The step fraction is scrollSpeed scaled by delta over 0.016666668 (that
                        // is, 1/60), capped at 1. With 0.1 this closes 10% of the gap per frame at
                        // 60 fps and 20% at 30 fps. When less than 1 pixel remains, the content is
                        // set exactly.
                        float ds = scrollSpeed * (delta / 0.016666668f);
                        content.setX( content.getX() + correction * (ds > 1 ? 1 : ds));
                    }
                }
            }
        }
    }

    public void setCurrentPage(int page, boolean immediate) {

        // Out-of-range pages clamp to the ends. With no pages, both checks run and the result is
        // 0.
        currentPage = page;
        if(currentPage >= pages.size)
        {
            currentPage = pages.size-1;
        }
        if(currentPage <0)
        {
            currentPage = 0;
        }

        if(immediate) {
            content.setX(getPageOffset());
        }
        // lastPage starts at -1 and advances only while pageChangeListener is set. The first
        // reported change therefore has no previous page to announce.
        if(pageChangeListener != null  && lastPage != currentPage) {
            if (pageListener != null && lastPage >= 0) {
                pageListener.onResult(lastPage);
            }
            lastPage = currentPage;
            pageChangeListener.onResult(lastPage);
        }
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    int lastPage = -1;
    public void setPageListener(ValueCallback<Integer> pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setPageGap(float pageGap) {
        this.pageGap = pageGap;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setDeadZone(float i) {
        this.deadZone = i;
    }

    public void layoutPages() {
        // Resets to page 0 without notifying listeners and puts content's origin at x 0 and half
        // the height. Each page is centred at pageWidth * i (alignment 1), and content width spans
        // from the first to the last page centre plus one pixel.
        currentPage = 0;
        content.clear();
        content.setWidth(pageWidth * Math.max(0, pages.size - 1) + 1);
        content.setPosition(0, getHeight() / 2f);
        for (int i = 0; i < pages.size; ++i) {
            Actor page = pages.get(i);
            content.addActor(page);
            page.setPosition(pageWidth * i, 0, 1);
        }
    }

    @Override
    protected void sizeChanged() {
        // pageGroup is kept covering the whole group so that it catches every touch inside it.
        pageGroup.setSize(getWidth(), getHeight());
        GameUtil.centerOnActor(pageGroup, this);
    }
}
