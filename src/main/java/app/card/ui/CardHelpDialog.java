/*
 * A help dialog whose children pop in one after another. A full-size invisible actor catches
 * presses: while the intro plays a press fast-forwards it, and after it ends a press closes the
 * dialog. showAnimated starts the stagger and clears introPlaying at the end of the last child's
 * sequence.
 */
package app.card.ui;

import actions.CallAction;
import app.pelrator.PressHandler;
import app.ui2.BaseDialog;
import exec.GameUtils;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class CardHelpDialog extends BaseDialog {
    /** True while the children's staggered intro is still running. */
    boolean introPlaying;

    @Override
    protected void buildContent () {
        autoHideEnabled=false;
        introPlaying=true;
        dialogBox=(Group) findActor("dialogBox");
        GameUtils.resetPosition(actions, dialogBox);
        // The catcher is the size of the dialog and centred in the box, so a press anywhere lands
        // on it. As a dialogBox child it also takes part in the stagger.
        Actor listener=new Actor();
        listener.setSize(getWidth(),getHeight());
        dialogBox.addActor(listener);
        GameUtil.centerOnActor(listener, dialogBox);
        listener.addListener(new PressHandler() {

            @Override
            public void onActivate (Actor actor) {
                if(introPlaying) {
                    // A press during the intro steps the dialog's actions three times by half a
                    // second, pushing the pending intro forward instead of closing.
                    act(0.5f);
                    act(0.5f);
                    act(0.5f);
                }
                else {

                    tryHide(true);
                }
            }
        });
    }

    @Override
    public String getLayoutPath () {
        return "ui_pages/main_stage/card/pageDialogCardGetHelp.json";
    }

    @Override
    protected void showAnimated () {
        super.showAnimated();
        float delay=0;
        for(Actor child:dialogBox.getChildren()) {
            child.setVisible(false);
            child.setScale(0);
            child.addAction(Actions.sequence(Actions.delay(delay),Actions.visible(true),Actions.scaleTo(1,1,0.15f)));
            // Each child starts 0.12 s after the previous one and scales in over 0.15 s. With five
            // children the last starts at 0.48 s and ends at 0.63 s.
            delay+=0.12f;
        }
        ((SequenceAction) dialogBox.getChildren().peek().getActions().get(0)).addAction(new CallAction() {
            @Override
            public void invoke () {
                introPlaying=false;
            }
        });
    }
}
