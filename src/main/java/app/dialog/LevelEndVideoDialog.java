/*
 * Shows a reward item and offers it for watching a rewarded ad, then plays the reward animation
 * when the ad grants it. buildContent binds the layout's nodes, and the constructor body relies on
 * those fields already being set. For the two unlimited item types the unlimited box shows the
 * reward with a hint text; for any other item the count box shows a reward icon. The box that is
 * not used is removed. bindButtons then links the play button to the ad and the close button to
 * the level-end video step.
 */
package app.dialog;

import app.core.AdManager;
import com.badlogic.gdx.math.Vector2;
import app.dordanix.LevelEndVideoManager;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.pelrator.PressHandler;
import app.ui.text.ShadowLabel;
import app.ui.widgets.RewardItemBox;
import app.ui2.BaseDialog;

import callback.ValueCallback;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import exec.GameUtils;
import exec.RewardAnimator;

import game.config.MessageStrings;
import game.util.GameUtil;
import game.util.ParseUtil;

import item.ItemData;
import item2.AdType;

import ui.widget.ImageActor;

public class LevelEndVideoDialog extends BaseDialog {

    /**
     * None of these fields has an initializer. The constructor body reads them as set by
     * buildContent, and Java runs field initializers after the superclass constructor, so an
     * initializer such as = null would overwrite anything bound during that constructor.
     */
    Group centerBox;
    Group countPropBox;
    ImageActor countIconProp;
    ShadowLabel countLbCount;
    Group unlimitPropBox;
    Group propBox;
    ImageActor unlimitIconProp;
    ShadowLabel lbUnlimit;
    ShadowLabel lbInfo;
    Group btnPlay;

    ItemData rewardItem;
    /**
     * Passed into the upload tag of the reward animation; the value 2 also makes closing the
     * dialog advance the level-end video step.
     */
    int rewardType;
    RewardItemBox rewardIcon;

    public LevelEndVideoDialog(ItemData reward, int rewardTypeVal) {
        this.rewardItem = reward;
        this.rewardType = rewardTypeVal;

        // The two unlimited types show the reward in the unlimited box, with a hint that carries
        // the item count formatted with English rules.
        if (reward.getItem() == AdType.UnlimitChargePowerUp) {
            showUnlockedReward(ParseUtil.formatEnglish(MessageStrings.extraEnergyHint, reward.getCount()));
        } else if (reward.getItem() == AdType.UnlimitNoAds) {
            showUnlockedReward(ParseUtil.formatEnglish(MessageStrings.noAdsHint, reward.getCount()));
        } else {
            // Any other item replaces the placeholder icon with a reward box of the same size,
            // centered on the same bounds. The icon and count label are then dropped, and the
            // unlimited box is removed.
            rewardIcon = new RewardItemBox(countIconProp.getWidth(), countIconProp.getHeight(), reward);
            countIconProp.getParent().addActor(rewardIcon);
            GameUtil.centerOnBounds(rewardIcon, countIconProp);
            countIconProp.remove();
            countLbCount.remove();
            actions.setVisible(unlimitPropBox, true);
            unlimitPropBox.remove();
        }
        // Bound only after rewardIcon exists, because the ad callback reads its stage center as
        // the animation origin.
        bindButtons();
    }

    private void bindButtons() {
        GameUtils.addActorListener(btnPlay, new HighlightPressHandler() {
            public void onActivate(Actor src) {
                // Without a loaded rewarded ad the player only gets a message, and the dialog
                // stays open.
                if (AdManager.isRewardLoaded()) {
                    AdManager.showRewardAd("lvEndVideo", new ValueCallback<Boolean>() {
                        public void onResult(Boolean isGranted) {
                            // Only a granted reward animates and hides the dialog; an ad that ends
                            // without the grant leaves the dialog open for another try.
                            if (isGranted) {
                                Vector2 origin = GameUtils.getCenterInStage(rewardIcon);
                                RewardAnimator.play(UploadTag.forLvEndVideo(rewardType), origin, rewardItem);
                                tryHide(true);
                            }
                        }
                    });
                } else {
                    GameUtils.showMessage(MessageStrings.noAdsNow);
                }
            }
        });
        closeButton.addListener(new PressHandler() {
            public void onActivate(Actor src) {
                // Only reward type 2 advances the level-end video step on close; other types close
                // without touching it.
                if (rewardType == 2) {
                    LevelEndVideoManager.advanceStep();
                }
            }
        });
    }

    private void showUnlockedReward(String infoText) {
        // The reward box is sized to propBox. propBox then loses its actions and children, so the
        // reward box replaces the placeholder icon and label.
        rewardIcon = new RewardItemBox(propBox.getWidth(), propBox.getHeight(), rewardItem);
        actions.clearActor(propBox);
        propBox.clear();
        propBox.addActor(rewardIcon);
        GameUtil.centerOnActor(rewardIcon, propBox);
        lbInfo.setText(infoText);
        actions.setVisible(countPropBox, true);
        countPropBox.remove();
    }

    @Override
    protected void buildContent() {
        bindNodes();
        // Lookups go from the outer groups inward, so each named group must exist in the layout
        // for the lookups nested inside it.
        centerBox = (Group) dialogBox.findActor("centerBox");
        countPropBox = (Group) centerBox.findActor("countPropBox");
        countIconProp = (ImageActor) countPropBox.findActor("countIconProp");
        countLbCount = (ShadowLabel) countPropBox.findActor("countLbCount");
        unlimitPropBox = (Group) centerBox.findActor("unlimitPropBox");
        propBox = (Group) unlimitPropBox.findActor("propBox");
        unlimitIconProp = (ImageActor) propBox.findActor("unlimitIconProp");
        lbUnlimit = (ShadowLabel) propBox.findActor("lbUnlimit");
        lbInfo = (ShadowLabel) unlimitPropBox.findActor("lbInfo");
        btnPlay = (Group) dialogBox.findActor("btnPlay");
    }

    public String getLayoutPath() {
        return "ui_pages/main_stage/levelend_videoreward/pageDialogLevelEndVideoReward.json";
    }
}
