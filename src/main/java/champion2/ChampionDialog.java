/*
 * Shows the champion activity dialog, which switches between a live view and an ended view with
 * the player's rank and reward. Widgets are looked up in buildContent. The constructor then places
 * the Obstacle controller in scrollZone, wires the buttons and attaches a countdown whose callback
 * re-runs updateVisibilityByTime. That method picks the top box and ends in refreshRewardPanel,
 * which sets canPlay and the play button text. onPlayClicked reads canPlay to claim rewards, enter
 * the main stage sub page, or redraw the view.
 */
package champion2;

import actions.TimeUpdateAction;

import callback.Callback;
import champion.ChampionActivity;
import game.config.IconPaths;
import game.config.MessageStrings;
import app.ui2.BaseDialog;
import exec.GameUtils;
import exec.RewardAnimator;
import exec.TimeUtil;
import item.ItemDatas;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.ui.text.ShadowLabel;
import game.util.GameUtil;
import app.ui.widgets.RewardItemBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ChampionDialog extends BaseDialog {
    ChampionActivity activity;

    /**
     * scrollZone, the buttons and timeLabel are assigned only in buildContent, so they must
     * already be set when this body runs; the controller is sized to scrollZone at this moment.
     */
    public ChampionDialog(ChampionActivity activity0) {
        activity = activity0;
        controller = new Obstacle(this, activity0, actions, scrollZone.getWidth(), scrollZone.getHeight());
        scrollZone.addActor(controller);

        bindButtons();
        initTimeCountdown();
    }

    @Override
    protected void buildContent() {
        // Each lookup is cast to the expected widget type, so a layout node of another type fails
        // here with ClassCastException, and a missing name gives null that fails at first use.
        dialogBox = (Group) findActor("dialogBox");
        topBox = (Group) dialogBox.findActor("topBox");
        topLiveBox = (Group) topBox.findActor("topBoxLive");
        topEndBox = (Group) topBox.findActor("topBoxEnd");

        rankIcon = (Image) topEndBox.findActor("rankIcon");
        rankLabel = (ShadowLabel) topEndBox.findActor("lbRank");
        rewardPic = (Image) topEndBox.findActor("rewardPic");

        titleBox2 = (Group) topBox.findActor("titleBox");
        helpButton = (Image) titleBox2.findActor("btnHelp");
        closeButton5 = (Image) titleBox2.findActor("btnClose");
        timeBox = (Group) topBox.findActor("timeBox");
        timeLabel = (ShadowLabel) timeBox.findActor("lbTime");

        scrollZone = (Group) dialogBox.findActor("scrollZone");
        bottomBox = (Group) dialogBox.findActor("bottomBox");
        playButton = (Group) bottomBox.findActor("btnPlay");
        playLabel = (ShadowLabel) playButton.findActor("lbBtn");
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/champion/pageDialogChampion.json";
    }

    @Override
    protected void onShow() {
        // updateVisibilityByTime runs before the controller reload, so the top box, rank and play
        // label match the current time each time the dialog is shown.
        super.onShow();

        updateVisibilityByTime();
        controller.reload(true);
    }

    protected void onPlayClicked() {
        if (canPlay) {
            // Logic for claiming rewards when the activity has ended

            if (activity != null && TimeUtil.isSynced() && activity.getEndTime() <= TimeUtil.currentTime()) {
                ItemDatas rewards = activity.getRewards();
                if (rewards != null && !activity.isClaimRank()) {
                    // The claim flag is set and saved only in this callback, after the reward
                    // animation finishes; then the dialog closes and the main stage screen is
                    // shown.
                    RewardAnimator.play(UploadTag.forChampion(activity), rewardEffect, rewards, new Callback() {
                        @Override
                        public void call() {
                            activity.setClaimRank();
                            activity.save();
                            close(true);
                            ScreenManager.showScreen(MainStageScreen.class);
                        }
                    });
                }
                else {
                    // Reached when there are no rewards or the rank was already claimed; the claim
                    // is marked and saved at once, without animation.
                    activity.countRewards();
                    activity.setClaimRank();
                    activity.save();
                    close(true);
                    ScreenManager.showScreen(MainStageScreen.class);
                }
            }
            else {
                refreshRewardPanel();
            }
        } else {
                // Before the end, the button enters play when the activity allows it; otherwise
                // the view is recomputed from the current time.
                if (activity.canEnter()) {
                    close(true);
                    MainStageScreen.getInstance().getSubPage().open();
                } else {
                    updateVisibilityByTime();
                }
            }
        }

        public void hidePlayButton () {
        playButton.setVisible(false);
    }


     protected void bindButtons () {
        // Each press builds and shows a new ChampionHelpDialog.
        helpButton.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor source) {
                ChampionHelpDialog helpDialog = new ChampionHelpDialog();
                helpDialog.show();
            }
        });
        closeButton5.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor src) {
                close(true);
            }
        });
        GameUtils.addActorListener(playButton, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor src) {
                onPlayClicked();
            }
        });
    }

    protected void initTimeCountdown() {
        // The callback redraws the top boxes and the reward panel whenever TimeUpdateAction
        // invokes it, keeping the view in step with the countdown.
        timeLabel.addAction(new TimeUpdateAction(this.activity, timeLabel, false, new Callback() {
            @Override
            public void call() {
                updateVisibilityByTime();
            }
        }));
    }

    // Switch between the live and the ended top box based on the activity end time
    private void updateVisibilityByTime() {
        // Compares the current time with the end time directly; refreshRewardPanel also treats an
        // unsynced clock as not ended.
        if (TimeUtil.currentTime() < activity.getEndTime()) {
            // Activity not ended yet
            topEndBox.setVisible(false);
            topLiveBox.setVisible(true);
        }
        else {
            topEndBox.setVisible(true);
            topLiveBox.setVisible(false);
            // Once ended, the close button is hidden and noAutoHide is set; the live branch leaves
            // both as they are.
            closeButton5.setVisible(false);
            noAutoHide = true;


        }

        refreshRewardPanel();
    }

    public void showPlayButton() {
        playButton.setVisible(true);
    }

    public void refreshRewardPanel() {
        // canPlay is reset on every call and set to true only in the synced, ended branch, which
        // is the branch onPlayClicked uses for claiming.
        canPlay = false;
        if (!TimeUtil.isSynced() || activity.getEndTime() > TimeUtil.currentTime()) {
            // Not ended yet, or the time is not known
            GameUtil.enableActor(playButton);
            playLabel.setText(MessageStrings.continueLabel);
        }
        else {
            // During the claim times
            canPlay = true;
            if (activity.isClaimRank()) {
                GameUtil.disableActor(playButton);
                playLabel.setText(MessageStrings.claimedLabel);
            }
            else {
                // countRewards is evaluated first; the claim label needs both a positive count and
                // a non-null reward set, otherwise the button shows the OK label.
                if (activity.countRewards() > 0 && activity.getRewards() != null) {
                    GameUtil.enableActor(playButton);
                    playLabel.setText(MessageStrings.claim);
                }
                else {
                    GameUtil.enableActor(playButton);
                    playLabel.setText(MessageStrings.okLabel);
                }
            }

            // A rank below 1 shows "--", ranks 1 to 3 show an icon from IconPaths.getRankIcon, and
            // higher ranks show the number; for example, rank 2 shows the icon and rank 7 shows
            // the label "7".
            int rank = activity.getCmLRank();
            if (rank < 1) {
                rankLabel.setVisible(true);
                rankLabel.setText("--");
                rankIcon.setVisible(false);
            }
            else if (rank < 4) {
                rankIcon.setVisible(true);
                rankIcon.setDrawable(GameUtil.loadTextureRegion(IconPaths.getRankIcon(rank)));
                rankLabel.setVisible(false);
            }
            else {
                rankIcon.setVisible(false);
                rankLabel.setVisible(true);
                rankLabel.setText(activity.getCmLRank());
            }

            // The previous reward box is removed first, so repeated refreshes replace it instead
            // of stacking boxes under the same parent.
            if (rewardEffect != null) {
                rewardEffect.remove();
                rewardEffect = null;
            }

            // rewardPic stays hidden and only gives the size and position for the RewardItemBox,
            // which is added to its parent, filled with the section from getSectionRank and
            // centered on it.
            rewardPic.setVisible(false);
            ItemDatas rewards = activity.getRewards();
            if (rewards != null) {
                int section = activity.getSectionRank(rewards);
                rewardEffect = new RewardItemBox(rewardPic.getWidth(), rewardPic.getHeight());
                rewardEffect.setItem(rewards, section);
                rewardPic.getParent().addActor(rewardEffect);
                GameUtil.centerOnBounds(rewardEffect, rewardPic);
            }
        }
    }

    /**
     * These fields have no initializers; buildContent assigns them before the constructor body
     * runs, and by Java's order an added initializer would reset them after the base constructor.
     */
    Group topBox;
    Group topLiveBox;
    Group topEndBox;

    Image rankIcon;
    ShadowLabel rankLabel;
    Image rewardPic;
    RewardItemBox rewardEffect;
    /**
     * True only when the activity has ended on a synced clock; see refreshRewardPanel.
     */
    boolean canPlay;

    Group titleBox2;
    Image helpButton;
    Image closeButton5;
    Group timeBox;
    ShadowLabel timeLabel;
    Group scrollZone;
    Obstacle controller;

    Group bottomBox;
    Group playButton;
    ShadowLabel playLabel;
}
