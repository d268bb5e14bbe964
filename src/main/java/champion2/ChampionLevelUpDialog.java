/*
 * Shows the level-up dialog with a countdown and a skeleton animation laid over centerPic that
 * starts after a short pause. Its play button only closes the dialog.
 */
package champion2;

import actions.CallAction;
import actions.TimeUpdateAction;

import champion.ChampionActivity;
import app.ui2.BaseDialog;
import exec.GameUtils;
import game.manager.ResourceManager;
import app.pelrator.HighlightPressHandler;
import app.skeleton.SkeletonActor;
import app.ui.text.ShadowLabel;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ChampionLevelUpDialog extends BaseDialog {
    public ChampionLevelUpDialog(ChampionActivity activity) {
        this.activity = activity;

        ShadowLabel timeLabel = (ShadowLabel) dialogBox.findActor("lbTime");
        timeLabel.addAction(new TimeUpdateAction(activity, timeLabel, false));
        Image centerPic = (Image) dialogBox.findActor("centerPic");
        SkeletonActor note = ResourceManager.getInstance().loadSkeleton("image/ui/actives/gjs/end/guanjunsaixiemu.json");
        // The skeleton is inserted right after centerPic in the same parent, so it draws above the
        // picture, and is then centered on its bounds.
        centerPic.getParent().addActorAfter(centerPic, note);
        GameUtil.centerOnBounds(note, centerPic);
        // Playing at time scale 0 and updating by 0 poses the first frame without advancing, so
        // the skeleton holds still until the delayed action restarts it at normal speed 0.2 s
        // later.
        note.playAnimation(0, false);
        note.setTimeScale(0);
        note.getAnimationState().update(0);
        note.addAction(Actions.delay(.2f,
                new CallAction() {
            @Override
            public void invoke() {
                note.playAnimation(0, false);
                note.setTimeScale(1);
            }
        }));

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
        return "ui_pages/actives/champion/pageDialogMainLevelUpdated.json";
    }

    protected void onPlayClicked() {
        close(true);
    }

    ChampionActivity activity;
}
