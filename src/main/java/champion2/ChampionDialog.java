package champion2;

import actions.TimeUpdateAction;

import callback.Callback;
import champion.ChampionActivity;
import game.config.IconPaths;
import game.config.MessageStrings;
import dialogs.BaseDialog;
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

public class ChampionDialog extends BaseDialog {
    ChampionActivity activity;

    public ChampionDialog(ChampionActivity activity0) {
        activity = activity0;
        // scrollZone is read here, so it must already be bound before this constructor body runs.
        controller = new Obstacle(this, activity0, actions, scrollZone.t1(), scrollZone.f1());
        scrollZone.u2(controller);
        bindButtons();
        initTimeCountdown();
    }

    @Override
    protected void buildContent() {
        dialogBox = (d6.e_2) H2("dialogBox");
        topBox = (d6.e_2) dialogBox.H2("topBox");
        topLiveBox = (d6.e_2) topBox.H2("topBoxLive");
        topEndBox = (d6.e_2) topBox.H2("topBoxEnd");

        rankIcon = (f6.d_2) topEndBox.H2("rankIcon");
        rankLabel = (ShadowLabel) topEndBox.H2("lbRank");
        rewardPic = (f6.d_2) topEndBox.H2("rewardPic");

        titleBox2 = (d6.e_2) topBox.H2("titleBox");
        helpButton = (f6.d_2) titleBox2.H2("btnHelp");
        closeButton5 = (f6.d_2) titleBox2.H2("btnClose");
        timeBox = (d6.e_2) topBox.H2("timeBox");
        timeLabel = (ShadowLabel) timeBox.H2("lbTime");

        scrollZone = (d6.e_2) dialogBox.H2("scrollZone");
        bottomBox = (d6.e_2) dialogBox.H2("bottomBox");
        playButton = (d6.e_2) bottomBox.H2("btnPlay");
        playLabel = (ShadowLabel) playButton.H2("lbBtn");
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/champion/pageDialogChampion.json";
    }

    @Override
    protected void onShow() {
        super.onShow();

        updateVisibilityByTime();
        // Visibility and the reward panel are set before the controller reloads.
        controller.reload(true);
    }

    protected void onPlayClicked() {
        // canPlay is true only when refreshRewardPanel last saw a synced clock past the end time.
        if (canPlay) {
            // Logic for claiming rewards when the activity has ended

            if (activity != null && TimeUtil.isSynced() && activity.getEndTime() <= TimeUtil.currentTime()) {
                // Sync and end time are checked again, as canPlay may be out of date; if the check
                // fails, the panel is rebuilt instead.
                ItemDatas rewards = activity.getRewards();
                if (rewards != null && !activity.isClaimRank()) {
                    // Claimed state is saved only in the animation callback, after the rewards are
                    // played. With no rewards or an earlier claim, the else branch marks it
                    // claimed at once.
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
                // canPlay false means still running or clock unsynced: enter the page if allowed,
                // else refresh the view.
                if (activity.canEnter()) {
                    close(true);
                    MainStageScreen.getInstance().getCurrentPage().enter();
                } else {
                    updateVisibilityByTime();
                }
            }
        }

        public void hidePlayButton () {
        playButton.j2(false);
    }


     protected void bindButtons () {
        helpButton.Q0(new HighlightPressHandler() {
            @Override
            public void onActivate(d6.b_2 source) {
                ChampionHelpDialog helpDialog = new ChampionHelpDialog();
                helpDialog.show();
            }
        });
        closeButton5.Q0(new HighlightPressHandler() {
            @Override
            public void onActivate(d6.b_2 src) {
                close(true);
            }
        });
        GameUtils.addActorListener(playButton, new HighlightPressHandler() {
            @Override
            public void onActivate(d6.b_2 src) {
                onPlayClicked();
            }
        });
    }

    protected void initTimeCountdown() {
        timeLabel.O0(new TimeUpdateAction(this.activity, timeLabel, false, new Callback() {
            @Override
            public void call() {
                updateVisibilityByTime();
            }
        }));
    }

    // Switch between the live and the ended top box based on the activity end time
    private void updateVisibilityByTime() {
        // Once ended, the close button is hidden and backClosable is set. The live branch does not
        // restore them.
        if (TimeUtil.currentTime() < activity.getEndTime()) {
            // Activity not ended yet
            topEndBox.j2(false);
            topLiveBox.j2(true);
        }
        else {
            topEndBox.j2(true);
            topLiveBox.j2(false);
            closeButton5.j2(false);
            backClosable = true;
        }

        refreshRewardPanel();
    }

    public void showPlayButton() {
        playButton.j2(true);
    }

    public void refreshRewardPanel() {
        // Reset first so every path that is not a claim leaves canPlay false.
        canPlay = false;
        // An unsynced clock counts as not ended, so the claim view never shows before sync.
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
                // Claim is offered only when countRewards is above 0 and rewards exist; otherwise
                // the button reads OK.
                if (activity.countRewards() > 0 && activity.getRewards() != null) {
                    GameUtil.enableActor(playButton);
                    playLabel.setText(MessageStrings.claim);
                }
                else {
                    GameUtil.enableActor(playButton);
                    playLabel.setText(MessageStrings.okLabel);
                }
            }

            int rank = activity.getCmLRank();
            // Rank below 1 shows "--", ranks 1 to 3 use an icon, and rank 4 or more shows the
            // number.
            if (rank < 1) {
                rankLabel.j2(true);
                rankLabel.setText("--");
                rankIcon.j2(false);
            }
            else if (rank < 4) {
                rankIcon.j2(true);
                rankIcon.w2(GameUtil.loadTextureRegion(IconPaths.getRankIcon(rank)));
                rankLabel.j2(false);
            }
            else {
                rankIcon.j2(false);
                rankLabel.j2(true);
                rankLabel.setNumber(activity.getCmLRank());
            }

            // The old reward box is removed first, so repeated refreshes from the timer or play
            // clicks don't stack boxes.
            if (rewardEffect != null) {
                rewardEffect.L1();
                rewardEffect = null;
            }

            // rewardPic stays hidden and only supplies the size and position for the reward box.
            rewardPic.j2(false);
            ItemDatas rewards = activity.getRewards();
            if (rewards != null) {
                int section = activity.getSectionRank(rewards);
                rewardEffect = new RewardItemBox(rewardPic.t1(), rewardPic.f1());
                rewardEffect.setItem(rewards, section);
                rewardPic.k1().u2(rewardEffect);
                GameUtil.centerOnBounds(rewardEffect, rewardPic);
            }
        }
    }

    d6.e_2 topBox;
    d6.e_2 topLiveBox;
    d6.e_2 topEndBox;

    f6.d_2 rankIcon;
    ShadowLabel rankLabel;
    f6.d_2 rewardPic;
    RewardItemBox rewardEffect;
    boolean canPlay;

    d6.e_2 titleBox2;
    f6.d_2 helpButton;
    f6.d_2 closeButton5;
    d6.e_2 timeBox;
    ShadowLabel timeLabel;
    d6.e_2 scrollZone;
    Obstacle controller;

    d6.e_2 bottomBox;
    d6.e_2 playButton;
    ShadowLabel playLabel;
}
