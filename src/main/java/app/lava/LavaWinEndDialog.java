/*
 * Shows the win dialog at the end of the lava quest. buildContent binds the layout's named actors
 * to fields. The constructor fills the other-player avatars, the share text and a zero coin count.
 * onShow pops the center children and then the avatars in one after another, and after that a
 * counter ticks the coin label up to the target. When the count finishes, a reward animation
 * starts at the coin icon, busy is cleared and a pulsing tap hint appears. onShown records today
 * on the activity and lets a press on the dialog box close the dialog.
 */
package app.lava;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.pelrator.PressHandler;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import app.ui.widgets.AvatarWidget;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import exec.RewardAnimator;
import exec.TimeUtil;
import game.config.MessageStrings;
import game.util.LayoutUtil;
import game.util.ParseUtil;
import game.util.RandomUtil;
import lava.LavaActivity;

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
    public LavaWinEndDialog(LavaActivity activity, int star, Array<AvatarWidget> otherSharedPlayers, int coor) {
        // busy stays set until the coin counter in onShow reaches its target and clears it.
        busy = true;
        noAutoHide = true;

        this.activity = activity;
        // The final coin count: the label climbs to it and it is the amount handed to
        // RewardAnimator.
        targetCoins = coor;

        {
            // 自己的头像
            AvatarWidget self = new AvatarWidget();
            // The constructor body reads fields bound by buildContent, such as avatarPic and
            // otherPlayerBox, so they must already be set when it runs. This widget is never added
            // to a group; it only fills avatarPic, which is then hidden.
            self.setAvatar(avatarPic);
            self.refresh();
            avatarPic.setVisible(false);
        }


        for (AvatarWidget player : otherSharedPlayers) {
            otherPlayerBox.addActor(player);
        }
        // Lays the avatars out once, after all of them have been added.
        LayoutUtil.arrangeChildren(otherPlayerBox);
        // The format is filled with the number of other players, so three shared players put 3
        // into the text.
        shareLabel.setText(ParseUtil.formatEnglish(
                MessageStrings.sharedRewardFormat, otherSharedPlayers.size));
        // Starts at zero because the counter action counts up from 0.
        coinLabel.setText(0);
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/lava/pageDialogLavaQuestWinEnd.json";
    }

    @Override
    protected void buildContent() {
        bindNodes();
        // Every direct child of centerBox gets its own staggered pop-in in onShow.
        centerBox = (Group) dialogBox.findActor("centerBox"); // 中心区域
        titleLabel2 = (ShadowLabel) centerBox.findActor("lbTitle");
        rewardPic = (ImageActor) centerBox.findActor("picRewards");
        youWinLabel = (ShadowLabel) centerBox.findActor("lbTxtYouWin");
        rewardBox = (Group) centerBox.findActor("rewardBox");
        coinIcon = (ImageActor) rewardBox.findActor("iconCoin");
        coinLabel = (ShadowLabel) rewardBox.findActor("lbCoin");
        avatarPic = (ImageActor) centerBox.findActor("avatarPic");
        shareLabel = (ShadowLabel) centerBox.findActor("lbTxtShare");
        otherPlayerBox = (Group) centerBox.findActor("otherPlayerBox");
        // Looked up on dialogBox rather than centerBox, so it is not part of the staggered pop-in
        // and appears only when counting ends.
        tapLabel = (ShadowLabel) dialogBox.findActor("lbTap");
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each centerBox child adds 0.2s and each avatar adds 0.1s. With 4 center children and 2
        // avatars, they start at 0.3, 0.5, 0.7, 0.9, 1.1 and 1.2, and counting starts at 1.3.
        delay = 0.3f;

        for (Actor child : centerBox.getChildren()) {
            child.setVisible(false);
            // Origin 1 is the center alignment, so the scaling grows out of each actor's middle.
            child.setOrigin(1);
            // The actor is scaled to zero before being made visible, so it appears from nothing
            // and bounces to full size over 0.2s.
            child.addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.scaleTo(0, 0),
                    Actions.visible(true),
                    Actions.scaleTo(1, 1, 0.2f, Interpolation.bounceOut)
            ));
            delay += 0.2f;
        }

        for (Actor child : otherPlayerBox.getChildren()) {
            child.setVisible(false);
            child.setOrigin(1);
            child.addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.scaleTo(0, 0),
                    Actions.visible(true),
                    Actions.scaleTo(1, 1, 0.2f, Interpolation.bounceOut)
            ));
            delay += 0.1f;
        }

        // After the delay this runs every frame. Returning false keeps it running, and true ends
        // it.
        coinLabel.addAction(Actions.sequence(Actions.delay(delay), new Action() {
            int shown = 0;

            @Override
            public boolean act(float delta) {
                // Example with a target of 30: the steps might give 12, then 25, then 38. Since 38
                // is above 30 it is clamped to 30 and finishing runs. A target of 0 finishes on
                // the first frame.
                shown += RandomUtil.randomIntInRange(5, 20);
                if (shown > targetCoins) {
                    shown = targetCoins;
                    coinLabel.setText(shown);
                    Vector2 pos = GameUtils.getCenterInStage(coinIcon);
                    RewardAnimator.play(targetCoins, pos.x, pos.y);
                    // Clearing busy before refreshState lets the dialog update its state for being
                    // interactive.
                    busy = false;
                    refreshState();
                    tapLabel.setVisible(true);
                    // The tap hint pulses forever, fading to half alpha over 0.5s and back in over
                    // 0.5s.
                    tapLabel.addAction(Actions.forever(Actions.sequence(
                                    Actions.alpha(0.5f, 0.5f),
                                    Actions.fadeIn(0.5f)
                            )
                    ));
                    return true;
                }
                coinLabel.setText(shown);
                return false;
            }
        }));
        // Hidden on show; only the finished counter makes it visible again.
        tapLabel.setVisible(false);
    }

    @Override
    protected void onShown() {
        // busy is set again here; only the finishing branch of the counter action clears it.
        busy = true;
        finishShow();
        // The returned object is flushed at once, so today's record is persisted when the dialog
        // is shown.
        activity.recordDay(TimeUtil.today()).flush();

        // A press anywhere on the dialog box closes the dialog, calling close with true.
        GameUtils.setPressHandler(dialogBox, new PressHandler() {
            @Override
            public void onActivate(Actor actor) {
                LavaWinEndDialog.this.close(true);
            }
        });
    }
}
