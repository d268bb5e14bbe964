/*
 * A pane over a new group, scrollable only vertically, that holds back pan input until a gesture
 * clearly starts. onPan sums movement before passing it on, and a handled touch-down arms
 * pendingDragEnd so that handleEvent resets the sums for the next gesture.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import game.util.GameUtil;

public class DragPagedBoard extends PanScrollPane {


    protected float dragThreshold;
    protected boolean dragStarted;
    protected float dragX;
    protected float dragY;
    protected Group dragPage;
    protected boolean pendingDragEnd;

    public DragPagedBoard() {
        super(GameUtil.newGroup());
        setScrollingDisabled(true, false);
        this.dragPage = (Group) getActor();
    }

    public void setDragThreshold(float dragThreshold) {
        this.dragThreshold = dragThreshold;
    }

    @Override
    protected boolean handleEvent(boolean cancelled, Event event) {
        boolean b = super.handleEvent(cancelled, event);
        // The reset runs only once super reports the event as handled, and clearing pendingDragEnd
        // makes it happen once per touch-down.
        if (b && pendingDragEnd) {
            pendingDragEnd = false;
            dragStarted = false;
            dragX = dragY = 0;
        }

        return b;
    }

    @Override
    protected void onPan(InputEvent event, float touchX, float touchY, float deltaX, float deltaY) {
        // dragX gathers deltaY and dragY gathers deltaX. The drag starts once |dragX| exceeds both
        // dragThreshold and |dragY|, for example 12 against 4 with a threshold of 10. Pans before
        // that point are dropped.
        if (!dragStarted) {
            dragY += deltaX;
            dragX += deltaY;
            if (!(Math.abs(dragX) > dragThreshold)) {
                return;
            }

            if (!(Math.abs(dragX) > Math.abs(dragY))) {
                return;
            }
            dragStarted = true;
        }
        super.onPan(event, touchX, touchY, deltaX, deltaY);
    }

    @Override
    protected boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        boolean boo = super.onTouchDown(event, x, y, pointer, button);
        if(boo) {
            pendingDragEnd = true;
        }
        return boo;
    }
}
