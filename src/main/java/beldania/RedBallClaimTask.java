/*
 * Flow step that turns the red balls won in a level into event progress. It skips itself when the
 * session holds none, or when there is no activity box or the ZalteRen instance is not finished.
 * Otherwise it clears the balls from the session and blocks the page. It then flies icons to the
 * activity box, adds the total on landing, unblocks, plays the box update, and only then marks
 * itself finished.
 */
package beldania;

import com.badlogic.gdx.math.Vector2;
import actions.CallAction;
import app.ball.RewardCounter;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.debug.Log;
import app.mainpage.MainStagePage;
import app.scene3.MainStageScreen;
import callback.Callback;
import exec.RewardAnimator;
import flow.SimpleFlowStep;
import game.util.GameUtil;
import item2.ActivityIcon;
import zalteren.ZalteRen;
import stats.GameStats;
import ui.widget.ImageActor;

public class RedBallClaimTask extends SimpleFlowStep {
    MainStageScreen rewardSource;
    MainStagePage host;

    RewardCounter activity;
    BeldaNiaRedBall redBallActor;

    public RedBallClaimTask(MainStageScreen _rewardLocatuib, MainStagePage _host) {
        this.rewardSource = _rewardLocatuib;
        this.host = _host;
    }

    @Override
    public void start() {
        activity = LevelProgress.getLevelSession();
        // Each early exit marks the step finished at once, so the flow moves on without any
        // animation.
        if(activity == null || !activity.isEnabled() ||  activity.getCount(ActivityIcon.ActRedBall) < 1){
            Log.debug(":AMLocalCRedBall", "WRD"+" 没有胜利获取的飞机/红球.跳过获取动画处理");
            setFinished(true);
            return;
        }
        if(host.getActivityBox() == null || !ZalteRen.getInstance().isFinished()){
            setFinished(true);
            Log.debug(":AMLocalCRedBall", "没有有效活动.跳过获取动画处理");
            return;
        }
        redBallActor = ZalteRen.getInstance().getFlow();
        Log.debug(":AMLocalCRedBall", "ActiveValid SH["+redBallActor.isHintStarted()+"] T["+redBallActor.isInWindow()+"]");
        int count = activity.getCount(ActivityIcon.ActRedBall);
        // level 4 always grants 23 balls
        if( LevelManager.getCurrentLevelValue() == 4){
            Log.debug(":AMLocalCRedBall", "强制获取23个.");
            count = 23;
        }
        if(count > 0){
            // The session entry is removed before the flight starts, and the count is saved only
            // when it lands.
            activity.remove(ActivityIcon.ActRedBall);
            setFinished(false);
            Vector2 v2 = host.getActivityBox().getIconPosition();
            ImageActor image = GameUtil.newImage(ActivityIcon.ActRedBall.iconPath);
            // Scales the flying image to the box icon's width. For example, a 60-wide icon and a
            // 120-wide image give 0.5.
            float scale = host.getActivityBox().getIcon().getWidth() / image.getWidth();

            // The step holds the page's block until the flight callback lifts it.
            host.host.addBlocking(this);
            // A final copy is needed because the anonymous class reads it.
            final int total = count;
            RewardAnimator.flyRewards(rewardSource, image, count, v2, scale, new CallAction() {
                @Override
                public void invoke() {
                    redBallActor.saveCount(total);
                    host.host.removeBlocking(RedBallClaimTask.this);
                    host.getActivityBox().playUpdate(new Callback() {
                        @Override
                        public void call() {
                            // Finishing waits for the box's update animation, so the next step
                            // starts after it.
                            setFinished(true);
                            GameStats.collectCount += 1.0F;
                        }
                    });
                }
            });
        }else{
            Log.debug(":AMLocalCRedBall", "没有胜利获取的飞机/红球.跳过获取动画处理");
            setFinished(true);
        }
    }
}
