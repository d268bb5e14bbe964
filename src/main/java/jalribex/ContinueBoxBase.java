/*
 * Base dialog for an event's continue prompt. buildContent looks up the center box, time label and
 * continue button. The constructor then starts the event's hint, attaches a TimeUpdateAction to
 * the time label and routes the button to onContinueClicked.
 */
package jalribex;

import app.active.ActiveData;
import actions.TimeUpdateAction;
import app.ui2.BaseDialog;
import exec.GameUtils;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.text.ShadowLabel;

public abstract class ContinueBoxBase extends BaseDialog {
    public final ActiveData game;
    protected Group centerBox;
    protected Group timeBox;
    protected ShadowLabel timeLabel;
    protected Group continueButton;

    public ContinueBoxBase(ActiveData game) {
        // The body uses timeLabel and continueButton, so buildContent must already have assigned
        // them during the superclass constructor. The fields have no initializers, so those values
        // are not overwritten afterwards.
        this.game = game;
        game.startHint();
        timeLabel.addAction(new TimeUpdateAction(game, timeLabel, true));
        GameUtils.addActorListener(continueButton, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor widget) {
                onContinueClicked();
            }
        });
    }

    @Override
    protected void buildContent() {
        bindNodes();
        centerBox = (Group) dialogBox.findActor("centerBox");
        timeBox = (Group) centerBox.findActor("timeBox");
        timeLabel = (ShadowLabel) timeBox.findActor("lbTime");
        continueButton = (Group) dialogBox.findActor("btnContinue");
    }

    protected void onContinueClicked() {
        // By default the button only hides the dialog.
        tryHide(true);
    }
}
