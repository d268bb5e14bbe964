/*
 * Shows the player's champion rank and the time left as a tappable button that opens
 * ChampionDialog. A TimedAction created with 1 drives updateTimer through onExpire; updateTimer
 * writes the remaining time and, once the activity passes its end, shows the end dialog once.
 * updateLabels writes the rank and runs at construction, on setActivity and after the opened
 * dialog hides.
 */
package champion2;

import actions.TimedAction;

import app.active.ActiveEndDialogShow;
import app.callbacks.CallOnceHideDoneTask;
import champion.ChampionActivity;
import game.config.MessageStrings;
import exec.GameUtils;
import exec.TimeUtil;
import com.badlogic.gdx.math.Vector2;
import ui.layer.BaseDialog;
import app.champion.ChampionPage;
import app.pelrator.HighlightPressHandler;
import app.scene3.MainStageScreen;
import app.ui.text.ShadowLabel;
import app.ui.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ChampionRankWidget extends Group {
    public ChampionRankWidget() {
        this(null);
    }

    /**
     * Returns null and shows nothing when activity is null, so callers check for null before using
     * the dialog.
     */
    public static ChampionDialog create(ChampionActivity activity) {
        if (activity != null) {
            ChampionDialog dialog = new ChampionDialog(activity);
            dialog.show();
            return dialog;
        }
        else {
            return null;
        }
    }

    public ChampionRankWidget(ChampionActivity activity0) {
        activity = activity0;
        UiHelper.loadLayout("ui_pages/actives/champion/pageBtnChampionRank.json", this, null, true);
        icon = (Image) findActor("icon");
        rankLabel = (ShadowLabel) findActor("lbRank");
        timeLabel = (ShadowLabel) findActor("lbTime");

        GameUtils.addActorListener(this, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor src) {
                ChampionDialog dialog = create(activity);
                if (dialog != null) {
                    // When the dialog hides, the labels are refreshed, so they reflect the
                    // activity's state after anything done inside it.
                    dialog.setHideListener(new CallOnceHideDoneTask() {
                        @Override
                        public void onHidden(BaseDialog layer) {
                            updateLabels();
                        }
                    });
                }
            }
        });

        // With a null activity the labels keep their layout text until setActivity is called.
        if (activity0 != null) {
            updateLabels();
        }

        addAction(new TimedAction(1) {
            @Override
            public void onExpire() {
                updateTimer();
            }
        });
    }

    public Vector2 getIconTween() {

        return GameUtils.getCenterInStage(icon);
    }

    public void setActivity(ChampionActivity activity) {
        this.activity = activity;
        updateLabels();
    }

    /**
     * rankEnded is true only while the end still lies ahead. The first tick after the end shows
     * ActiveEndDialogShow if isEndShown is false, then clears the flag so later ticks only print
     * the finished text. A widget created after the end never sets the flag and shows no end
     * dialog.
     */
    protected void updateTimer() {
        if (activity == null) {
            timeLabel.setText("--");
            return;
        }

        long curTime = TimeUtil.currentTime();
        long endTime = activity.getEndTime();
        if (endTime > curTime) {
            timeLabel.setText(GameUtils.formatDuration(endTime - curTime));
            rankEnded = true;
        }
        else {
            timeLabel.setText(MessageStrings.finished);
            // Just ended: show the end dialog unless it was already shown
            if (rankEnded) {
                rankEnded = false;
                if (!activity.isEndShown()) {
                    MainStageScreen.getInstance().showDialog(new ActiveEndDialogShow(ChampionPage.getInstance()));
                }
            }
        }
    }

    public void updateLabels() {
        // Without a synced clock or an activity, both labels show "--"; otherwise only the rank is
        // written here, and updateTimer writes the time label.
        if (!TimeUtil.isSynced() || activity == null) {
            rankLabel.setText("--");
            timeLabel.setText("--");
            return;
        }

        // A rank below 1 shows "--", as in ChampionDialog.
        if (activity.getCmLRank() > 0)
            rankLabel.setText(activity.getCmLRank());
        else {
            rankLabel.setText("--");
        }
    }

    boolean rankEnded = false;
    ShadowLabel timeLabel;
    ShadowLabel rankLabel;
    Image icon;
    ChampionActivity activity;
}
