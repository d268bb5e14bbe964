package app.brave;

import app.callbacks.CallOnceHideDoneTask;
import app.model.UploadTag;
import app.scene.ScreenManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.RewardItemBox;
import callback.Callback;
import d6.e_2;
import e6.a_2;
import exec.RewardAnimator;
import ui.widget.d_2;
import game.config.MessageStrings;
import game.util.GameUtil;
import item.ItemDatas;
import ui.layer.BaseDialog;

/**
 * One day cell of the login reward dialog. dayIndex is passed to the upload tag and shown in the
 * label as given.
 */
public class BraveChallengePage extends e_2 {
    d_2 box1,box2,iconImage,zezaoBox,signedMark,line;
    ShadowLabel dayLabel;

    RewardItemBox rewardView;

    public final int dayIndex;
    public final ItemDatas rewards;

    public BraveChallengePage(int day, ItemDatas item){
        R2(false);
        UiHelper.attachPage("ui_pages/actives/brave_challenge/pageBoxBraveDayBox.json",this,null,true);
        dayIndex = day;
        rewards = item;

        box1 = (d_2)H2("kuang1");
        box2 = (d_2)H2("kuang2");
        iconImage = (d_2)H2("icon");
        zezaoBox = (d_2)H2("kuangzezao");
        signedMark = (d_2)H2("signClaimed");
        line = (d_2)H2("xian");
        dayLabel = (ShadowLabel)H2("lbDay");

        // 奖励展示,替换图标位置
        rewardView=new RewardItemBox(iconImage.t1(),iconImage.f1(),rewards);
        iconImage.j2(false);
        iconImage.k1().v2(iconImage,rewardView);

        // Centered on the hidden icon's bounds so the position from the page file is kept.
        GameUtil.centerOnBounds(rewardView,iconImage);

        dayLabel.J2(MessageStrings.dayLabel+" "+day);
    }

    public void claimReward(final Callback callback){
        // Registered on the top screen for the duration of the reward animation and removed in its
        // completion callback.
        ScreenManager.getTopScreen().addEvent(this);
        RewardAnimator.play(UploadTag.forBraveDay(dayIndex),rewardView,rewardView.item, new Callback() {
            @Override
            public void call() {
                playSignedAnim();
                // The login is recorded only when the animation's callback runs, not when the
                // claim starts.
                BraveChallengeManager.getInstance().recordLogin();

                ScreenManager.getTopScreen().removeEvent(BraveChallengePage.this);

            }
        }).addHideListener(new CallOnceHideDoneTask(){
            @Override
            public void onHideDone(BaseDialog dlg) {
                // The caller's callback runs after the reward dialog finishes hiding. It may be
                // null.
                if(callback!=null)
                    callback.call();
            }
        });


    }

    //播放一个领取后的动画
    public void playSignedAnim(){
        final float DUR = 0.2f;

        // Both overlays start at alpha 0 and are animated in steps of DUR, 0.2 seconds.
        zezaoBox.j2(true);
        zezaoBox.O().a=0;
        zezaoBox.O0(a_2.g(DUR));

        signedMark.j2(true);
        signedMark.V1(1);
        signedMark.O().a=0;
        signedMark.c2(2);
        signedMark.O0(a_2.s(
                a_2.g(DUR),
                a_2.C(1,1,DUR)
        ));
    }

    /**
     * The flags are independent. Claimed days get the overlay and mark, and only the current day
     * gets box2.
     */
    public void setVisibleState(boolean hasClaimed,boolean isCurrDay){
        zezaoBox.j2(hasClaimed);
        signedMark.j2(hasClaimed);

        box2.j2(isCurrDay);
    }

}
