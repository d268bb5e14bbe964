/*
 * Moves the flies or red balls counted in the last level from the session counter into the
 * collect-fly data. It then holds the flow until the activity box finishes its update animation.
 * It runs only when the box on the main page is a CollectFlyBoxDialog showing that same data.
 */
package app.welnero;

import activity.collectfly.CollectFlyBoxDialog;
import app.ball.RewardCounter;
import app.core.LevelProgress;
import app.debug.Log;
import app.mainpage.MainStagePage;
import callback.Callback;
import cflydata.CFlyData;
import flow.SimpleFlowStep;
import item2.ActivityIcon;

/**
 * Flow step after a win: adds the flies (or red balls) collected in the level to the collect-fly
 * activity, then lets its box on the main page play the bar forward and claim the levels reached.
 */
public class CFlyClaimTask extends SimpleFlowStep {
    final MainStagePage host;

    public CFlyClaimTask(MainStagePage host) {
        this.host = host;
    }

    @Override
    public void start() {
        RewardCounter counter = LevelProgress.getLevelSession();
        CFlyData data = CFlyDataSave.getInstance().getData();
        // Any missing piece ends the step at once, so the flow never waits on a box that cannot
        // animate.
        if (counter == null || !counter.isEnabled() || data == null
                || !(host.getActivityBox() instanceof CollectFlyBoxDialog) || host.getActivityBox().getScene() != data) {
            setFinished(true);
            return;
        }
        ActivityIcon icon = data.getMode() == 2 ? ActivityIcon.ActRedBall : ActivityIcon.ActFly;
        int count = counter.getCount(icon);
        if (count < 1) {
            setFinished(true);
            return;
        }
        // The counter is cleared before the total grows, so running the step again finds zero and
        // adds nothing twice. For example, 5 flies with a saved total of 12 leave the counter
        // empty and the total at 17.
        counter.remove(icon);
        data.addCount(count);
        Log.debug(":AMCFly", "收集 [", icon, "] x", count, " 总数:", data.getCount());
        // The step stays unfinished until the callback of playUpdate marks it done.
        setFinished(false);
        host.getActivityBox().playUpdate(new Callback() {
            @Override
            public void call() {
                setFinished(true);
            }
        });
    }
}
