/*
 * Vertical list of actors inside a PagedBoardHost scroll view, where items are added to the host's
 * current page and stacked by layoutItems. A separate selectedItem is a child of this group rather
 * than of the page, so it does not scroll with the content. scrollListener, registered on the
 * host, moves it to follow anchorItem's on-screen position, clamped to the host's top and bottom.
 * setSelectedItem hides it until setAnchorItem supplies an anchor.
 */
package app.ui.widgets;

import com.badlogic.gdx.math.Vector2;
import app.board.PagedBoardHost;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.util.GameUtil;
import jalribex.RankEntryView;

public class SelectableList<T extends Actor> extends Group{

    PagedBoardHost host;
    Group currentPage;
    T selectedItem;
    T anchorItem;

    T[] items;
    float[] itemOffsets;

    // Keeps the selected item pinned inside the visible area, following the anchor item while scrolling.
    protected ValueCallback<Group> scrollListener= new ValueCallback<Group>() {
        @Override
        public void onResult(Group element) {

            if (selectedItem != null && anchorItem != null) {
                // tempVector is a shared scratch vector, so its value must be used before any
                // other code overwrites it.
                Vector2 offset = GameUtil.tempVector;
                offset.set(anchorItem.getWidth() / 2, anchorItem.getHeight() / 2);
                // Converts the anchor's center into host coordinates.
                anchorItem.localToActorCoordinates(host, offset);

                // Clamps to the visible area: with host height 500 and anchor height 60, a center
                // above 470 puts the selected item's bottom at 440, and a center below 30 puts its
                // bottom at 0.
                if (offset.y > host.getHeight() - anchorItem.getHeight() / 2) {
                    selectedItem.setPosition(offset.x, host.getHeight() - anchorItem.getHeight(), 4);
                } else if (offset.y < anchorItem.getHeight() / 2) {
                    selectedItem.setPosition(offset.x, 0, 4);
                } else {
                    selectedItem.setPosition(offset.x, offset.y, 1);
                }
            } else if(selectedItem != null) {
                // Without an anchor the selected item sits at the bottom center of the given
                // group.
                selectedItem.setPosition(element.getWidth()/2,0,4);
            }
        }
    };

    public SelectableList() {
        host = new PagedBoardHost();
        host.pageListeners = scrollListener;
        addActor(host);

        // Captured once; every item later added or cleared goes through this page.
        currentPage = host.getCurrentPageActor();
    }

    public void clearItems() {
        currentPage.clearChildren();
        items = null;
        anchorItem = null;
        if (selectedItem != null) {
            // The selected item belongs to this group, not the page, so it is hidden here instead
            // of being cleared.
            selectedItem.setVisible(false);
        }
    }

    public Group getContent() {
        return currentPage;
    }

    public float getItemOffset(int index) {
        // The index is 1-based: getItemOffset(1) returns the first item's y from the last layout.
        return itemOffsets[index - 1];
    }

    public PagedBoardHost getScrollView() {
        return host;
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    public T getAnchorItem() {
        return anchorItem;
    }

    public T[] getItems() {
        return items;
    }

    public int getItemCount() {
        // Valid only after setItems; clearItems sets items back to null.
        return items.length;
    }

    public void setItems(T[] items) {
        this.items = items;
        this.itemOffsets = new float[items.length];
        for (T t : items) {
            currentPage.addActor(t);
        }
        layoutItems();
    }

    public void focusOnRect(RankEntryView dst) {
        // Scrolls the rectangle into view and updates the visual scroll before the anchor's
        // position is read. Both anchorItem and selectedItem must be set.
        host.scrollTo(dst.getX(), dst.getY(), dst.getWidth(), dst.getHeight(), true, true);
        host.updateVisualScroll();

        Vector2 offset = GameUtil.tempVector;
        offset.set(anchorItem.getWidth() / 2, anchorItem.getHeight() / 2);
        anchorItem.localToActorCoordinates(host, offset);
        selectedItem.setPosition(offset.x, offset.y, 1);
    }

    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
        if (selectedItem != null) {
            selectedItem.setVisible(false);
            addActor(selectedItem);
        }
    }

    public void setAnchorItem(T anchorItem) {
        this.anchorItem = anchorItem;
        if (anchorItem != null && selectedItem != null) {
            selectedItem.setVisible(true);
        }
    }

    public void layoutItems() {
        if(items == null) {
            return;
        }
        currentPage.setWidth(host.getWidth());
        float y = 0;
        // Without an anchor, leave room at the bottom for the selected item.
        if (anchorItem == null && selectedItem != null) {
            // Reserves room: with a selected item 60 high, the first stacked item starts at y 62.
            y += selectedItem.getHeight() + 2;
        }
        // Stack items bottom-up, the last item lowest.
        for (int i = items.length - 1; i >= 0; i--) {
            items[i].setPosition(currentPage.getWidth() / 2, y, 4);
            itemOffsets[i] = items[i].getY();
            // Three items 40 high stack at y 0, 42 and 84, leaving y at 126.
            y += items[i].getHeight() + 2;
        }
        // If the items don't fill the view, align them to the top instead.
        if (y < getHeight()) {
            currentPage.setHeight(host.getHeight());
            float cy = host.getHeight() - 2;
            for (int i = 0; i < items.length; i++) {
                // Aligns each item's top 2 below the previous bottom: with host height 500 and
                // items 40 high, tops land at 498 and 456. itemOffsets keeps the values from the
                // first pass.
                items[i].setY(cy, 2);
                cy = items[i].getY() - 2;
            }
        } else {
            currentPage.setHeight(y);
        }
        host.layout();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // The host is resized to match this group before the items are laid out again.
        host.setSize(getWidth(), getHeight());
        layoutItems();
        host.layout();
    }

}
