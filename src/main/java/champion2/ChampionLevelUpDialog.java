package champion2;

import actions.CallAction;
import actions.TimeUpdateAction;

import champion.ChampionActivity;
import dialogs.BaseDialog;
import exec.GameUtils;
import game.manager.ResourceManager;
import app.pelrator.HighlightPressHandler;
import app.skeleton.SkeletonActor;
import app.ui.text.ShadowLabel;
import game.util.GameUtil;

public class ChampionLevelUpDialog extends BaseDialog {
    public ChampionLevelUpDialog(ChampionActivity activity) {
        this.activity = activity;

        // dialogBox is read here, so it must already be bound when this constructor body runs.
        ShadowLabel timeLabel = (ShadowLabel) dialogBox.H2("lbTime");
        // Unlike ChampionDialog, this countdown has no callback when time runs out.
        timeLabel.O0(new TimeUpdateAction(activity, timeLabel, false));
        f6.d_2 centerPic = (f6.d_2) dialogBox.H2("centerPic");
        SkeletonActor note = ResourceManager.getInstance().loadSkeleton("image/ui/actives/gjs/end/guanjunsaixiemu.json");
        centerPic.k1().v2(centerPic, note);
        GameUtil.centerOnBounds(note, centerPic);
        note.playAnimation(0, false);
        // The time scale is set to 0 before update(0), so the first update runs with no time
        // passing.
        note.setTimeScale(0);
        note.getAnimationState().update(0);
        note.O0(e6.a_2.f(.2f,
                new CallAction() {
            @Override
            public void invoke() {
                note.playAnimation(0, false);
            }
        }));

        GameUtils.addActorListener((d6.e_2) dialogBox.H2("btnPlay"),
                new HighlightPressHandler() {
            @Override
            public void onActivate(d6.b_2 src) {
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
