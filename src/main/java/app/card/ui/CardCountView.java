/*
 * Shows the wild card count on an existing layout group and serves as the GameContext whose board
 * actor is the card icon. The count comes from AdType.WildCard, either read directly or pushed
 * through updateWildCardCount. A press on the group opens the use page, or the hint page when no
 * wild cards are left.
 */
package app.card.ui;

import exec.GameUtils;
import item2.AdType;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CardCountView extends GameContext {
    Group view,countBox;
    ShadowLabel lbCount;
    ImageActor cardIcon,btnAdd;
    public CardCountView(Group view) {
        super();
        this.view = view;
        this.root = view;
        countBox=(Group) view.findActor("countBox");
        lbCount=(ShadowLabel) countBox.findActor("lbCount");
        btnAdd=(ImageActor) view.findActor("btnAdd");
        cardIcon=(ImageActor) view.findActor("cardIcon");;
        updateCount(AdType.WildCard.getCount());
        GameUtils.addActorListener(view, new HighlightPressHandler() {
            
            @Override
            public void onActivate(Actor actor) {
                onAddClicked();
            }
        });
    }
    protected void onAddClicked() {
        // Both pages receive this view, so they can reach it as the GameContext.
        if(AdType.WildCard.getCount()>0)new WildCardUsePage(this).showNow();else new WildCardHintPage(this).showNow();
    }
    public Group getView() {
        return view;
    }
    public ImageActor getCardIcon() {
        return cardIcon;
    }
    public void setHintTarget(ImageActor shine) {
            shine.setSize(cardIcon.getWidth(),cardIcon.getHeight());
    }
    public void refresh(boolean bounce) {
        updateCount(AdType.WildCard.getCount());
        // The optional bounce grows the icon to 1.2 in 0.1 s, holds for 0.05 s and returns in 0.1
        // s, a quarter second in all.
        if(bounce) {
            cardIcon.setAlign(1);
            cardIcon.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.1f),Actions.delay(0.05f),Actions.scaleTo(1,1,0.1f)));
        }
    }
    @Override
    public void updateWildCardCount(int count) {
        updateCount(count);
    }
    @Override
    public Actor getBoardActor() {
        return cardIcon;
    }
    public void updateCount(int count) {
        // A count below one hides the number and shows the add button instead, so the two are
        // never visible together.
        if(count<1) {
            countBox.setVisible(false);
            btnAdd.setVisible(true);
        }else {
            btnAdd.setVisible(false);
            countBox.setVisible(true);
            lbCount.setCount(count);
        }
    }
}
