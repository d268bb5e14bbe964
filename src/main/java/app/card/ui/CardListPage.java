/*
 * A draggable board listing card group panels in two columns, in the order
 * CardManager.getSortedGroups returns. layoutItems creates the panels and records the height they
 * need. updateScroll, run from onInit before the base init, sizes the page to the board and places
 * the panels again from the top. cardItems keeps the panels for lookup by group id and for
 * collecting unlocked groups.
 */
package app.card.ui;

import app.board.DragPagedBoard;
import app.card.CardManager;
import com.badlogic.gdx.math.Interpolation;
import app.scene3.MainStageScreen;
import card.CardGroupConfig;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class CardListPage extends DragPagedBoard {
    float minScrollY;
    Array<CardAreaPanel>cardItems=new Array<>();
    float padding=60;
    public CardListPage () {
        setPageWidth( 720);
        setDragThreshold(MainStageScreen.DRAG_THRESHOLD);


        layoutItems();
    }

    private void layoutItems () {
        // Panels are top-aligned at pos, which starts one padding below zero. pos moves down past
        // a row once its second panel, or a lone last panel, is placed. Example with 200-tall
        // panels and three groups: the rows start at -60 and -320, pos ends at -580 and the page
        // height becomes 640.
        float pos=-padding;
        float firstX=dragPage.getWidth()/4;
        float secondX=firstX*3;
        Array<CardGroupConfig> items=CardManager.getSortedGroups();
        for (int i=0;i < items.size;i++) {
            CardGroupConfig data=items.get(i);
            CardAreaPanel item=new CardAreaPanel(data);
            dragPage.addActor(item);
            item.setY(pos,2);
            if(i % 2==0) {
                item.setX(firstX,1);
                if(i==items.size-1) {
                    pos=item.getY()-padding;
                }
            }else {
                item.setX(secondX,1);
                pos=item.getY()-padding;
            }

            cardItems.add(item);
        }
        float desY=-(pos-padding);
        dragPage.setHeight(desY);
        minScrollY=desY;
    }
    private void relayoutItems () {

        float firstX=dragPage.getWidth()/4;
        float secondX=firstX*3;
        // relayoutItems walks dragPage's children in order as left and right pairs, with rows
        // going down from one padding below the top.
        float pos=dragPage.getHeight()-padding;

        for (int i=0;i < dragPage.getChildren().size;i++) {
            Actor item=dragPage.getChild(i);
            if(i % 2==0) {
                item.setPosition(firstX,pos,2);
            }else {
                item.setPosition(secondX,pos,2);
                pos=item.getY()-padding;
            }
        }
    }

    public CardAreaPanel findItemById (int id) {
        for (CardAreaPanel item:cardItems) {
            if(item.getArea().getGroupId()==id) return item;
        }
        return null;
    }
    public void playEnterAnimation() {
        addAction(new Action() {
            float elapsed=0,duration=0.5f;
            @Override
            public boolean act (float delta) {
                // The page offset slides linearly from 1 to 0 over half a second, so a 0.25 s
                // frame gives an offset of 0.5. The action ends once elapsed reaches the duration.
                float progress=(elapsed+=delta) / duration;
                float value=Interpolation.linear.apply(0,1,progress);
                setPageOffset(1-value);
                getCurrentPageActor();

                return elapsed>=duration;
            }
        });
    }

    public Array<CardAreaPanel> collectUnlocked () {
        Array<CardAreaPanel> result = new Array<>();
        for (CardAreaPanel item: cardItems) {
            // Each panel's unlock state is refreshed before it is checked, so the result reflects
            // current progress and keeps list order.
            item.updateUnlockState(true);
            if(item.isAreaUnlocked())result.add(item);
        }
        return result;
    }
    public void updateScroll() {
        dragPage.setWidth(getWidth());
        // The page is never shorter than the content measured in layoutItems or than the board
        // itself.
        float desY=Math.max(minScrollY, getHeight());
        if(dragPage.getHeight()!=desY) {
            dragPage.setHeight(desY);
        }
        relayoutItems();
    }
    @Override
    public void onInit () {
        updateScroll();
        super.onInit();
    }

}
