package app.lava;

import app.geometry.Interpolation;
import app.geometry.Vector2;
import app.pelrator.PressHandler;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import app.ui.widgets.AvatarWidget;
import app.ui2.BaseDialog;
import d6.Action;
import d6.Actor;
import d6.Group;
import e6.Actions;
import exec.GameUtils;
import exec.ObjectList;
import exec.RewardAnimator;
import exec.TimeUtil;
import game.config.MessageStrings;
import game.util.LayoutUtil;
import game.util.ParseUtil;
import game.util.RandomUtil;
import lava.LavaActivity;

/**
 * End-of-quest win dialog: the center items animate in turn, then coinLabel counts up to
 * targetCoins before the dialog can be closed.
 */
public class LavaWinEndDialog extends BaseDialog {
    Group otherPlayerBox;
    Group rewardBox;
    ShadowLabel titleLabel2;
    ImageActor coinIcon;
    ShadowLabel coinLabel;
    ImageActor avatarPic;
    ShadowLabel shareLabel;
    ShadowLabel tapLabel;
    ImageActor rewardPic;
    ShadowLabel youWinLabel;
    Group centerBox;

    float delay;
    LavaActivity activity;
    int targetCoins;
    /**
     * coor is the coin total to count up to. This body uses avatarPic, otherPlayerBox and the
     * labels, so buildContent must have bound them first.
     */
    public LavaWinEndDialog(LavaActivity activity, int star, ObjectList<AvatarWidget> otherSharedPlayers, int coor) {
        busy = true;
        cancelable = false;
        this.activity = activity;
        targetCoins = coor;

        {
            // 自己的头像
            AvatarWidget self = new AvatarWidget();
            self.setAvatar(avatarPic);
            self.refresh();
            avatarPic.j2(false);
        }


        // Every shared player widget goes into otherPlayerBox, and the box is arranged once after
        // all are added.
        for (AvatarWidget player : otherSharedPlayers) {
            otherPlayerBox.u2(player);
        }
        LayoutUtil.arrangeChildren(otherPlayerBox);
        shareLabel.J2(ParseUtil.formatEnglish(
                MessageStrings.sharedRewardFormat, otherSharedPlayers.size));
        // The label starts at 0, and the count-up action queued in onShow raises it.
        coinLabel.K2(0);
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/lava/pageDialogLavaQuestWinEnd.json";
    }

    @Override
    protected void buildContent() {
        bindNodes();
        centerBox = (Group) dialogBox.H2("centerBox"); // 中心区域
        titleLabel2 = (ShadowLabel) centerBox.H2("lbTitle");
        rewardPic = (ImageActor) centerBox.H2("picRewards");
        youWinLabel = (ShadowLabel) centerBox.H2("lbTxtYouWin");
        rewardBox = (Group) centerBox.H2("rewardBox");
        coinIcon = (ImageActor) rewardBox.H2("iconCoin");
        coinLabel = (ShadowLabel) rewardBox.H2("lbCoin");
        avatarPic = (ImageActor) centerBox.H2("avatarPic");
        shareLabel = (ShadowLabel) centerBox.H2("lbTxtShare");
        otherPlayerBox = (Group) centerBox.H2("otherPlayerBox");
        tapLabel = (ShadowLabel) dialogBox.H2("lbTap");
    }

    @Override
    protected void onShow() {
        super.onShow();
        // delay grows by 0.2 per center child and 0.1 per player. With 3 center children and 2
        // players, the coin count starts at 0.3 + 0.6 + 0.2 = 1.1.
        delay = 0.3f;

        for (Actor child : centerBox.J2()) {
            child.j2(false);
            child.V1(1);
            child.O0(Actions.I(
                    Actions.e(delay),
                    Actions.B(0, 0),
                    Actions.N(true),
                    Actions.D(1, 1, 0.2f, Interpolation.R)
            ));
            delay += 0.2f;
        }

        for (Actor child : otherPlayerBox.J2()) {
            child.j2(false);
            child.V1(1);
            child.O0(Actions.I(
                    Actions.e(delay),
                    Actions.B(0, 0),
                    Actions.N(true),
                    Actions.D(1, 1, 0.2f, Interpolation.R)
            ));
            delay += 0.1f;
        }

        coinLabel.O0(Actions.G(Actions.e(delay), new Action() {
            int shown = 0;

            @Override
            public boolean a(float delta) {
                // Each call adds a random step between 5 and 20. The action finishes only once the
                // count passes targetCoins, so landing exactly on it takes one more step. With 30
                // and steps 12, 15, 9 the label shows 12, 27, then 30. A target of 0 or less
                // finishes on the first call.
                shown += RandomUtil.randomIntInRange(5, 20);
                if (shown > targetCoins) {
                    shown = targetCoins;
                    coinLabel.K2(shown);
                    Vector2 pos = GameUtils.getCenterInStage(coinIcon);
                    RewardAnimator.play(targetCoins, pos.a, pos.b);
                    // busy clears only here, after the full total is shown.
                    busy = false;
                    refreshState();
                    tapLabel.j2(true);
                    tapLabel.O0(Actions.k(Actions.G(
                                    Actions.c(0.5f, 0.5f),
                                    Actions.g(0.5f)
                            )
                    ));
                    return true;
                }
                coinLabel.K2(shown);
                return false;
            }
        }));
        tapLabel.j2(false);
    }

    @Override
    protected void onShown() {
        // Set again so the dialog stays busy until the count-up action clears it.
        busy = true;
        finishShow();
        // Records today's date on the activity and flushes it at once.
        activity.recordDay(TimeUtil.today()).flush();

        GameUtils.setPressHandler(dialogBox, new PressHandler() {
            @Override
            public void onActivate(Actor actor) {
                LavaWinEndDialog.this.close(true);
            }
        });
    }
}
