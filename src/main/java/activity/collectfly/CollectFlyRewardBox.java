/*
 * One level entry of the reward track: a level-number badge in a locked or open form, the level's
 * rewards shown through a RewardItemBox, and lock and claimed signs. The level's data is read once
 * in the constructor. updateState sets the look from a current level and the activity's claim
 * state, and playUnlockAnimation animates the change when the level is claimed.
 */
package activity.collectfly;

import activity.CollectActivity;
import activity.CollectLevel;
import app.actor.PhysicsGroup;
import ui.widget.ImageActor;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.manager.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.UiHelper;
import game.util.GameUtil;
import app.ui.widgets.RewardItemBox;

public class CollectFlyRewardBox extends Group {

    public final CollectActivity activity;
    public final int boxLevel;
    public final CollectLevel levelData;

    Group levelNumBox;
    Group rewardBox;
    Group openBox;
    Group lockBox;
    ShadowLabel openNumLabel;
    ShadowLabel lockNumLabel;
    ImageActor rewardPic;
    ShadowLabel countLabel;
    Group unlimitBox;
    ShadowLabel timeLabel;
    ImageActor lockSign;
    ImageActor claimedSign;

    RewardItemBox itemBox;

    public CollectFlyRewardBox(CollectActivity activity, int boxLevel) {
        setTransform(false);

        this.activity = activity;
        this.boxLevel = boxLevel;
        this.levelData = activity.getLevel(boxLevel);

        UiHelper.attachPage("ui_pages/actives/collect_fly_redBall/page_box_rewardBox.json", this, null, true);

        levelNumBox = (Group) findActor("boxLvNum");
        rewardBox = (Group) findActor("boxReward");
        openBox = (Group) levelNumBox.findActor("boxOpen");
        lockBox = (Group) levelNumBox.findActor("boxLock");
        openNumLabel = (ShadowLabel) openBox.findActor("lbNum");
        lockNumLabel = (ShadowLabel) lockBox.findActor("lbNum");

        rewardPic = (ImageActor) rewardBox.findActor("rewardPic");
        countLabel = (ShadowLabel) rewardBox.findActor("lbCount");

        lockSign = (ImageActor) rewardBox.findActor("signLock");
        claimedSign = (ImageActor) rewardBox.findActor("signClaimed");

        unlimitBox = (Group) rewardBox.findActor("unlimitBox");
        timeLabel = (ShadowLabel) unlimitBox.findActor("lbTime");

        // The item box sits where rewardPic was. The count label and unlimit box are shifted by
        // the picture's offset, and the picture is moved to 0,0, so their positions become
        // relative to the corner where itemBox now sits.
        itemBox = new RewardItemBox(rewardPic.getWidth(), rewardPic.getHeight(), rewardPic, countLabel, unlimitBox, timeLabel);
        rewardBox.addActor(itemBox);
        itemBox.setPosition(rewardPic.getX(), rewardPic.getY());
        countLabel.moveBy(-rewardPic.getX(), -rewardPic.getY());
        unlimitBox.moveBy(-rewardPic.getX(), -rewardPic.getY());
        rewardPic.setPosition(0, 0);

        refreshNumbers();
    }

    /**
     * Both badge forms show the level number, so switching between locked and open never needs a
     * text update.
     */
    private void refreshNumbers() {
        lockNumLabel.setText(boxLevel);
        openNumLabel.setText(boxLevel);
        itemBox.setRewards(levelData.rewards);
    }

    /**
     * Switches the badge to open at once. The lock sign fades and shrinks over 0.2 s, then removes
     * itself from its parent; the claimed sign starts transparent at twice its size and, after 0.2
     * s, fades in while scaling to 1 over 0.2 s.
     */
    public void playUnlockAnimation() {
        lockBox.setVisible(false);
        openBox.setVisible(true);
        lockSign.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeOut(0.2f),
                        Actions.scaleTo(0, 0, 0.2f)),
                Actions.removeActor()
        ));

        claimedSign.setOrigin(1);
        claimedSign.setScale(2f);
        claimedSign.getColor().a = 0f;
        claimedSign.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.visible(true),
                Actions.parallel(
                        Actions.fadeIn(0.2f),
                        Actions.scaleTo(1f, 1f, 0.2f))
        ));
    }

    /**
     * Particle group marking the current level. It is loaded the first time this box is current,
     * kept here, and removed and cleared once another level is current.
     */
    PhysicsGroup nowEffect;

    /**
     * lv is the level treated as current. Unclaimed boxes at or below it are open and those above
     * it are locked, while claimed boxes always show open with the claimed sign. Example: with lv
     * 4 and nothing claimed, box 4 opens with the effect, box 3 opens without it and box 5 stays
     * locked.
     */
    public void updateState(int lv) {
        if (activity.isClaimed(boxLevel)) {
            lockSign.setVisible(false);
            claimedSign.setVisible(true);

            lockBox.setVisible(false);
            openBox.setVisible(true);
        } else {
            boolean unlock = lv >= boxLevel;
            lockBox.setVisible(!unlock);
            openBox.setVisible(unlock);
            lockSign.setVisible(!unlock);
            claimedSign.setVisible(false);
            if (lv == boxLevel) {
                if (nowEffect == null) {
                    nowEffect = ResourceManager.getInstance().get("image/ui/actives/sjzfj/now-lizidi");
                }
                // Index 0 puts the effect behind the open badge's other children.
                openBox.addActorAt(0, nowEffect);
                GameUtil.centerOnActor(nowEffect, openBox);
                nowEffect.setAutoRemove(false);
            }else {
                if (nowEffect != null) {
                    nowEffect.remove();
                    nowEffect = null;
                }
            }
        }
    }
}
