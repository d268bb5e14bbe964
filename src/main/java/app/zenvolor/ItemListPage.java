/*
 * Shows one ZenvoLorBoxItem for each config of a BeldaNiaRedBall model, in a vertical column on
 * the current page actor of a PagedBoardHost, and scrolls to an item by its 1-based number. Items
 * are created once in the constructor with values 1 to n. layoutItems places them on every resize,
 * and updateItems passes a balloon id to each item's refreshState.
 */
package app.zenvolor;

import app.board.PagedBoardHost;
import beldania.BeldaNiaRedBall;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ItemListPage extends PagedBoardHost {
    public final BeldaNiaRedBall model;
    Group view;
    ZenvoLorBoxItem[] items;

    public ItemListPage(BeldaNiaRedBall act) {
        model = act;
        view = getCurrentPageActor();
        createItems();
    }

    private void createItems() {
        items = new ZenvoLorBoxItem[model.getConfigs().length];
        int value = 1;
        for (int i = 0; i < items.length; i++) {
            ZenvoLorBoxItem item = new ZenvoLorBoxItem(model, value++);
            view.addActor(item);
            items[i] = item;
        }
    }

    public void scrollTo(int index) {
        // Clamps the number to 1..n: 0 or a negative number picks the first item, and anything
        // past the end picks the last.
        if (index > items.length) {
            index = items.length;
        }
        if (index < 1) index = 1;
        // Align 1 is center, so the chosen item's center lands in the middle of the viewport.
        setScrollPosition(0, items[index - 1].getY(1) - getHeight() / 2f, getWidth(), getHeight());
    }

    /** Ends the setup: lays the list out and jumps to the scroll target at once, without gliding. */
    public void finishSetup() {
        layoutPages();
        updateVisualScroll();
    }

    public void layoutItems() {
        float gap = 10;
        // The step comes from the first item's height, so this needs at least one item and assumes
        // all items are the same height.
        float step = items[0].getHeight() + gap;
        float offsetY, height;
        offsetY = 20;
        height = items.length * step + 30;
        float offsetX = getWidth() / 2;
        // Short lists are pushed to the top of the page
        if (height < getHeight()) {
            offsetY += getHeight() - height;
            height = getHeight();
        }
        view.setHeight(height);

        for (int i = 0; i < items.length; i++) {
            // Align 4 is bottom, so x is each item's horizontal center and offsetY is its bottom
            // edge.
            items[i].setPosition(offsetX, offsetY, 4);
            offsetY += step;
        }
    }

    public void updateItems(int balloonId) {
        for (int i = 0; i < items.length; i++) {
            items[i].refreshState(balloonId);
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Skips resizes that arrive before the constructor has set view.
        if (view != null) {
            view.setWidth(getWidth());
            layoutItems();
        }
    }
}
