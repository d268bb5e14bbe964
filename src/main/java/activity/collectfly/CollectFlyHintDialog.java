/*
 * Hint dialog for the fly collect activity. It shows the remaining time and closes when continue
 * is pressed. If the activity is not active yet, it activates it as the show animation starts.
 */
package activity.collectfly;

import actions.TimeUpdateAction;
import activity.CollectActivity;
import app.ui2.BaseDialog;
import exec.GameUtils;
import app.ui.text.ShadowLabel;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CollectFlyHintDialog extends BaseDialog {
    public final CollectActivity activity;

    ShadowLabel timeLabel;
    Group continueButton;

    public CollectFlyHintDialog(CollectActivity activity) {
        this.activity = activity;

        activity.refreshState();

        // timeLabel and continueButton are read here, so buildContent must already have set them
        // when this constructor body runs.
        timeLabel.addAction(new TimeUpdateAction(activity, timeLabel, true));

        GameUtils.addActorListener(continueButton, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor target) {
                hide(true);
            }
        });
    }

    /**
     * Binds the layout and keeps the two nodes the constructor needs.
     */
    @Override
    protected void buildContent() {
        bindNodes();

        Group centerbox = (Group) dialogBox.findActor("centerBox");

        Group timeBox = (Group) centerbox.findActor("timeBox");

        timeLabel = (ShadowLabel) timeBox.findActor("lbTime");

        continueButton = (Group) dialogBox.findActor("btnContinue");
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/collect_fly_redBall/pageHintActiveCollectFly.json";
    }

    @Override
    protected void showAnimated() {
        super.showAnimated();

        if (!activity.isActivated()) {
            activity.activate();
        }
    }
}
