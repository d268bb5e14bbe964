/*
 * A flow step that, when valid pending back-user rewards exist, shows them in a dialog and
 * finishes once the dialog has finished hiding; otherwise it finishes at once.
 */
package reward.config;

import app.callbacks.CallOnceHideDoneTask;
import app.debug.Log;
import backuser.BackUserRewardDialog;
import flow.SimpleFlowStep;
import reward.BackUserRewards;
import ui.layer.BaseDialog;

public class RewardClaimAction extends SimpleFlowStep {

    @Override
    public void start() {
        if (!BackUserRewards.hasValidReward()) {
            Log.debug(":BackUserM", "NoValidReward");
            setFinished(true);
            return;
        }
        setFinished(false);
        BaseDialog dialog = new BackUserRewardDialog(BackUserRewards.getPendingRewards());
        dialog.showNow();
        dialog.addEvent(new CallOnceHideDoneTask() {

            @Override
            public void onHideDone(BaseDialog dialog) {
                setFinished(true);
            }
        });
        // Pending rewards are cleared as soon as the dialog is shown, not when it closes.
        BackUserRewards.clearPendingRewards();
    }
}
