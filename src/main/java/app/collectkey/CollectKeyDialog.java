/*
 * A dialog that shows progress in a key-collecting event: a countdown label, a progress bar with
 * one reward box per reward placed along it, and a continue button. buildContent binds the layout
 * nodes and the button handler. onShow builds the reward boxes and sets the bar from the key count
 * last saved in the profile. onShowFinished, if more keys are held than were last saved, saves the
 * new count, moves the bar toward it, and after the bar's rate delay enables the open buttons of
 * boxes whose stage is now reached and which are not yet claimed. The profile is shared with every
 * KeyBoxView it creates.
 */
package app.collectkey;

import game.util.GameUtil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import exec.GameUtils;
import com.badlogic.gdx.utils.Array;

import ui.widget.ImageActor;
import ui.ProgressBar;

import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;

import actions.CallAction;
import actions.TimeUpdateAction;

import app.pelrator.HighlightPressHandler;
import app.scene3.MainStageScreen;

import actkey.ActKeyConfig;

import item.ItemDatas;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CollectKeyDialog extends BaseDialog {

    Group picsBox;
    Group rewardBox;
    Group timeBox;
    ShadowLabel lbTime;
    Group centerBox;
    Group barBox;
    ImageActor barPic;
    ImageActor iconProp;
    ImageActor iconReward;
    ShadowLabel lbRewardCount;
    ShadowLabel lbBar;
    ShadowLabel lbHelp;
    ImageActor treasureBox3;
    Group btnContinue;

    ProgressBar progressBar;

    /**
     * Holds every KeyBoxView created by populateRewards, in reward order; refreshItemStates walks
     * this list.
     */
    Array<KeyBoxView> items = new Array();

    public final ActKeyConfig profile;

    public CollectKeyDialog(ActKeyConfig profile) {
        this.profile = profile;
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/collect_key/page_dialog_ckey.json";
    }

    @Override
    protected void buildContent() {
        loadLayout();

        picsBox = dialogBox.findActor("picsBox");
        rewardBox = picsBox.findActor("rewardBox");
        timeBox = picsBox.findActor("timeBox");
        centerBox = dialogBox.findActor("centerBox");
        barBox = centerBox.findActor("barBox");
        btnContinue = dialogBox.findActor("btnContinue");
        lbTime = timeBox.findActor("lbTime");

        barPic = barBox.findActor("barPic");
        iconProp = barBox.findActor("iconProp");
        iconReward = rewardBox.findActor("iconReward");
        lbRewardCount = rewardBox.findActor("lbRewardCount");
        lbBar = barBox.findActor("lbBar");
        lbHelp = centerBox.findActor("lbHelp");
        treasureBox3 = barBox.findActor("treasurebox3");
        // Kept hidden; it serves only as the marker for the row height and the rightmost box
        // position in populateRewards.
        treasureBox3.setVisible(false);

        // The bar is built over barPic; its X position and parent are later used to place the
        // reward boxes.
        progressBar = GameUtils.createHorizonEffect(barPic);

        GameUtils.addActorListener(btnContinue, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor target) {
                // Once the event has ended the dialog only closes; the sub page is opened only
                // while the event runs and a main screen instance exists.
                if (profile.isEnded()) {
                    close(true);
                    return;
                }

                final MainStageScreen screen = MainStageScreen.getInstance();

                if (screen != null) {
                    close(true);
                    screen.getSubPage().open();
                } else {
                    close(true);
                }
            }
        });
    }

    /** Binds the common nodes of the layout (dialogBox, title and close button). */
    private void loadLayout() {
        bindNodes();
    }

    @Override
    protected void onShow() {
        super.onShow();

        populateRewards();
    }

    @Override
    protected void onShowFinished() {
        int hints = profile.getHintCount();
        // Animates only when keys were gained since the count was last saved, so reopening the
        // dialog with no new keys leaves the bar still.
        if (profile.getKeyCount() > hints) {
            advanceProgress();
        }
    }

    private void advanceProgress() {
        int hints = profile.getKeyCount();
        // Saved before animating, so the next show starts the bar from this count instead of
        // replaying the advance.
        profile.saveKeyHint(hints);

        lbBar.setText(hints);
        progressBar.setTarget(GameUtil.interpolateIndex(hints, profile.getThresholds()), false);

        // Waits the bar's rate before refreshing, so buttons appear once the bar has had time to
        // reach its new position.
        addAction(Actions.delay(progressBar.getRate(), new CallAction() {
            @Override
            public void invoke() {
                refreshItemStates();
            }
        }));
    }

    private void populateRewards() {
        // The TimeUpdateAction keeps lbTime updated from the profile while the label is on stage.
        lbTime.addAction(new TimeUpdateAction(profile, lbTime, true));

        int hints = profile.getHintCount();
        lbBar.setText(hints);
        progressBar.setTarget(GameUtil.interpolateIndex(hints, profile.getThresholds()), true);

        ItemDatas[] rewardItems = profile.getRewards();

        // spread the reward boxes evenly between the bar start and the last treasure box
        float y = treasureBox3.getY(1);
        float range = treasureBox3.getX(1) - progressBar.getX();
        float step = range / rewardItems.length;
        float offset = step;

        for (int i = 0; i < rewardItems.length; i++) {
            ItemDatas data = rewardItems[i];

            KeyBoxView item = new KeyBoxView(profile, data);
            // A box gets its button at build time only if the saved count already reaches its
            // stage; KeyBoxView ignores this for boxes already opened.
            item.showButton(hints >= data.getStage());

            // Added to the bar's parent so box positions share the bar's coordinate space.
            progressBar.getParent().addActor(item);

            items.add(item);

            item.setPosition(progressBar.getX() + offset, y, 1);

            offset += step;
        }
    }

    protected void refreshItemStates() {
        int hints = profile.getKeyCount();
        for (int i = 0; i < items.size; i++) {
            ItemDatas item = items.get(i).keyBox;

            // Only turns buttons on, never off; claimed qualities are skipped so an opened box
            // keeps no button.
            if (hints >= item.getStage() && !profile.isClaimed(item.getQuality())) {
                items.get(i).showButton(true);
            }
        }
    }
}
