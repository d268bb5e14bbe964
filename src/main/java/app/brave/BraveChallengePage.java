/*
 * One day cell of the login reward strip. It lays out a page from JSON, swaps the placeholder icon
 * for a reward box showing that day's items, and shows claimed and current-day state. claimReward
 * plays the reward animation and records the login through BraveChallengeManager when the
 * animation ends. It runs the caller's callback once the reward dialog has hidden.
 */
package app.brave;

import app.callbacks.CallOnceHideDoneTask;
import app.model.UploadTag;
import app.scene.ScreenManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.RewardItemBox;
import callback.Callback;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.RewardAnimator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.config.MessageStrings;
import game.util.GameUtil;
import item.ItemDatas;
import ui.layer.BaseDialog;

public class BraveChallengePage extends Group {
    Image box1,box2,iconImage,zezaoBox,signedMark,line;
    ShadowLabel dayLabel;

    RewardItemBox rewardView;

    public final int dayIndex;
    public final ItemDatas rewards;

    public BraveChallengePage(int day, ItemDatas item){
        setTransform(false);
        UiHelper.attachPage("ui_pages/actives/brave_challenge/pageBoxBraveDayBox.json",this,null,true);
        dayIndex = day;
        rewards = item;

        box1 = (Image)findActor("kuang1");
        box2 = (Image)findActor("kuang2");
        iconImage = (Image)findActor("icon");
        zezaoBox = (Image)findActor("kuangzezao");
        signedMark = (Image)findActor("signClaimed");
        line = (Image)findActor("xian");
        dayLabel = (ShadowLabel)findActor("lbDay");

        // 奖励展示,替换图标位置
        rewardView=new RewardItemBox(iconImage.getWidth(),iconImage.getHeight(),rewards);
        iconImage.setVisible(false);
        iconImage.getParent().addActorAfter(iconImage,rewardView);

        GameUtil.centerOnBounds(rewardView,iconImage);

        dayLabel.setText(MessageStrings.dayLabel+" "+day);
    }

    public void claimReward(final Callback callback){
        // The page is added as a top-screen event for the length of the animation and removed in
        // the completion callback.
        ScreenManager.getTopScreen().addEvent(this);
        RewardAnimator.play(UploadTag.forBraveDay(dayIndex),rewardView,rewardView.item, new Callback() {
            @Override
            public void call() {
                playSignedAnim();
                // The login is recorded only when the animation's callback runs, right after the
                // signed mark starts animating.
                BraveChallengeManager.getInstance().recordLogin();

                ScreenManager.getTopScreen().removeEvent(BraveChallengePage.this);

            }
        }).addHideListener(new CallOnceHideDoneTask(){
            @Override
            public void onHideDone(BaseDialog dlg) {
                if(callback!=null)
                    callback.call();
            }
        });


    }

    //播放一个领取后的动画
    public void playSignedAnim(){
        final float DUR = 0.2f;

        zezaoBox.setVisible(true);
        zezaoBox.getColor().a=0;
        zezaoBox.addAction(Actions.fadeIn(DUR));

        signedMark.setVisible(true);
        signedMark.setOrigin(1);
        signedMark.getColor().a=0;
        // The mark fades in while shrinking from double size to normal over 0.2 s.
        signedMark.setScale(2);
        signedMark.addAction(Actions.parallel(
                Actions.fadeIn(DUR),
                Actions.scaleTo(1,1,DUR)
        ));
    }

    public void setVisibleState(boolean hasClaimed,boolean isCurrDay){
        // Claimed days show the overlay and mark at once, without animation; box2 marks the
        // current day.
        zezaoBox.setVisible(hasClaimed);
        signedMark.setVisible(hasClaimed);

        box2.setVisible(isCurrDay);
    }

}
