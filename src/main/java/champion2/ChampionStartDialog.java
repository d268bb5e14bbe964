/*
 * Shows the champion start dialog with a countdown and a play button that starts the activity and
 * returns to the main stage screen.
 */
package champion2;

import actions.TimeUpdateAction;

import champion.ChampionActivity;
import app.ui2.BaseDialog;
import exec.GameUtils;
import app.pelrator.HighlightPressHandler;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ChampionStartDialog extends BaseDialog {
    public ChampionStartDialog(ChampionActivity activity) {
        this.activity = activity;

        ShadowLabel timeLabel = (ShadowLabel) dialogBox.findActor("lbTime");
        timeLabel.addAction(new TimeUpdateAction(activity, timeLabel, false));
        GameUtils.addActorListener((Group) dialogBox.findActor("btnPlay"),
                new HighlightPressHandler() {
            @Override
            public void onActivate(Actor src) {
                onPlayClicked();
            }
        });
    }

    @Override
    protected void buildContent() {
        bindNodes();
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/champion/pageDialogChampionStart.json";
    }

    /**
     * The getHintNMainLv hint is disabled, then the activity is locked and marked started.
     * notifyChanged comes after these changes, so listeners see the final state, and the main
     * stage screen is shown last.
     */
    protected void onPlayClicked() {
        close(true);
        activity.getHintNMainLv().setEnabled(false);
        activity.lock();
        activity.setStarted(true);
        activity.notifyChanged();

        ScreenManager.showScreen(MainStageScreen.class);
    }

    ChampionActivity activity;
}
