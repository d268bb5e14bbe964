/*
 * Draws one reward tier of the collection list. The constructor loads the box layout into this
 * group, finds its named child actors, wraps the bar image in a progress bar and fills a reward
 * box with the tier's rewards from levelConfig. refreshState then shows one of three looks:
 * claimed, locked, or, for the tier in progress, the progress bar with a count label.
 * playUnlockAnimation moves a box from the bar look to the claimed mark.
 */
package app.zenvolor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui.text.ShadowLabel;
import app.ui.widgets.RewardItemBox;
import exec.GameUtils;
import game.util.GameUtil;
import beldania.BeldaNiaRedBall;
import beldania.RedBallConfig;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.ProgressBar;
import ui.widget.ImageActor;
import app.ui.UiHelper;

public class ZenvoLorBoxItem extends Group {
    public final BeldaNiaRedBall levelData;
    public final int index;
    public final RedBallConfig levelConfig;
    ImageActor boxBgCurr;
    ImageActor boxBg;
    Group barBox;
    ImageActor barPic;
    ShadowLabel barLabel;
    ImageActor picLock;
    ImageActor picClaimed;
    Group rewardBox;
    RewardItemBox rewardContainer;
    ProgressBar barFill;

    public ZenvoLorBoxItem(BeldaNiaRedBall levelData, int index) {
        // With transform off, this group's own scale and rotation are not applied when its
        // children draw.
        this.setTransform(false);

        this.levelData = levelData;
        this.index = index;
        // The config is read once by tier index; levelData and index are final, so a box keeps
        // showing the same tier.
        this.levelConfig = levelData.getConfig(index);

        UiHelper.attachPage(
"ui_pages/actives/collect_redBallonce/page_box_redballonceBox.json", this, null, true);
        this.boxBg = (ImageActor) this.findActor("boxBg");
        this.boxBgCurr = (ImageActor) this.findActor("boxBgCurr");
        this.barBox = (Group) this.findActor("barBox");
        this.barPic = (ImageActor) this.findActor("barPic");
        this.barLabel = (ShadowLabel) this.findActor("lbBar");
        this.picLock = (ImageActor) this.findActor("picLock");
        this.picClaimed = (ImageActor) this.findActor("picClaimed");
        this.rewardBox = (Group) this.findActor("rewardBox");
        this.barFill = GameUtils.createHorizonEffect(this.barPic);
        // The reward container takes the size of the rewardBox group, is added into it and is
        // centered inside it.
        this.rewardContainer = new RewardItemBox(this.rewardBox.getWidth(), this.rewardBox.getHeight());
        this.rewardBox.addActor(this.rewardContainer);
        GameUtil.centerOnActor(this.rewardContainer, this.rewardBox);
        this.applyPosition();
    }

    /**
     * Fills the reward container with this tier's reward path and extra reward.
     */
    private void applyPosition() {
        this.rewardContainer.setItem(this.levelConfig.rewardPath, this.levelConfig.extraReward);
    }

    public void playUnlockAnimation() {
        // The bar fades out over 0.2 s and is hidden, then alpha returns to 1 so it is opaque if
        // it is shown again.
        this.barBox.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.visible(false), Actions.alpha(1.0F)));
        // The claimed mark starts at twice its size and fully transparent, then fades in while
        // shrinking to normal size over 0.2 s.
        this.picClaimed.setScale(2.0F);
        this.picClaimed.getColor().a = 0.0F;
        this.picClaimed.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.visible(true), Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.2F), Actions.delay(0.15F)))));
    }

    /**
     * currIndex is the tier in progress; the claimed state takes priority over it, and every other
     * unclaimed tier shows the lock.
     */
    public void refreshState(int currIndex) {
        if (this.levelData.isClaimed(this.index)) {
            this.boxBg.setVisible(true);
            this.boxBgCurr.setVisible(false);
            this.barBox.setVisible(false);
            this.picLock.setVisible(false);
            this.picClaimed.setVisible(true);
        } else {
            this.boxBg.setVisible(true);
            this.boxBgCurr.setVisible(false);
            this.barBox.setVisible(false);
            this.picLock.setVisible(true);
            this.picClaimed.setVisible(false);
            if (currIndex == this.index) {
                this.boxBg.setVisible(false);
                this.boxBgCurr.setVisible(true);
                this.barBox.setVisible(true);
                this.picLock.setVisible(false);
                this.picClaimed.setVisible(false);
                // Progress counts from the tier's start; e.g. count 25, startIndex 20 and
                // rewardCount 10 give a label of 5 of 10 and a bar at 0.5.
                int progress = this.levelData.getCount() - this.levelConfig.startIndex;
                int maxProgress = this.levelConfig.rewardCount;
                this.barLabel.setText(GameUtils.formatRatio(progress, maxProgress));
                this.barFill.setTarget((float) progress / maxProgress, true);
            }
        }
    }
}
