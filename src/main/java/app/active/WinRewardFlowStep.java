/*
 * Base flow step that moves one icon's pending reward count from the current level session into
 * its activity's side-bar box, and lets a subclass grant it. start finishes at once if there is no
 * session, the session is disabled, or the icon's count is below 1. It also stops if the subclass
 * finds no joined activity, if the side bar has no box for the activity's class, or if the
 * activity is outside its start window. Otherwise it removes the icon from the session, adds a
 * reward item to the box, calls grantReward and bumps the granted counter before finishing.
 */
package app.active;

import app.ball.RewardCounter;
import app.core.LevelProgress;
import app.debug.Log;
import app.mainpage.MainStagePage;
import app.reward.RewardStats;
import app.scene3.MainStageScreen;
import flow.SimpleFlowStep;
import item2.ActivityIcon;
import jalribex.AbstractActiveBox;

public abstract class WinRewardFlowStep<T extends ActiveData> extends SimpleFlowStep {
    protected MainStagePage rewards;
    protected RewardCounter currentTarget;
    protected ActivityIcon holder;
    protected MainStageScreen context;
    /**
     * Progress reported after a grant: start resets progress to 0, and only the grant path raises
     * it to this value.
     */
    protected float rate = 0.2f;
    protected T activity;
    public WinRewardFlowStep(MainStageScreen context,MainStagePage rewards , ActivityIcon holder)
    {
        this.context = context;
        this.rewards = rewards;
        this.holder = holder;
    }

    @Override
    public void start() {
        progress = 0;
        RewardCounter rewards = LevelProgress.getLevelSession();
        currentTarget = rewards;
        if(rewards == null || !rewards.isEnabled() || rewards.getCount(holder) < 1)
        {
            setFinished(true);
            return;
        }
        int count = rewards.getCount(holder);
        activity = findActivity();
        if(activity ==null || !activity.isJoined())
        {
            Log.debug(":WinRewardFlowStep","存在奖励[" , holder , "](" , count , ") 但是活动[" , activity , "]不存在.");
            setFinished(true);
            return;
        }
        AbstractActiveBox btn = this.rewards.getSideBar().findBox(activity.getClass());
        if(btn==null  || !activity.isInStartWindow())
        {
            Log.debug(":WinRewardFlowStep","存在奖励[" , holder , "](" , count , ") 但是按钮[",btn,"]或者活动[" , activity , "]不合法.");
            setFinished(true);
            return;
        }

        if(count > 0) {
            rewards.remove(holder);
            this.rewards.getSideBar().addRewardItem(holder.iconPath,count,btn);
            grantReward(count);
            progress = rate;
            RewardStats.grantedCount += 1;
        }

        setFinished(true);
    }
    protected abstract void grantReward(int count);
    protected abstract T findActivity();
}
