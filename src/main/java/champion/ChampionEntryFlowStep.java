/*
 * Shows the championship level-up dialog once, when the championship is open, no reward is pending
 * and the hint flag is unset. The flag is saved before showing, and the step stays unfinished
 * until the dialog finishes hiding.
 */
package champion;

import app.champion.ChampionPage;
import app.callbacks.CallOnceHideDoneTask;
import champion2.ChampionLevelUpDialog;
import flow.SimpleFlowStep;
import ui.layer.BaseDialog;

public class ChampionEntryFlowStep extends SimpleFlowStep {
    @Override
    public void start() {
        boolean canShowDialog = !ChampionPage.hasPendingReward();
        final ChampionActivity data = ChampionPage.getInstance().getFlow();
        if (ChampionPage.isChampionOpen() && canShowDialog && !data.getHintNMainLv().getBoolean()) {
            data.getHintNMainLv().putBoolean(true).flush();
            setFinished(false);
            BaseDialog dialog = new ChampionLevelUpDialog(data);
            dialog.showNow();
            dialog.addEvent(new CallOnceHideDoneTask() {
                @Override
                public void onHideDone(BaseDialog dialog) {
                    setFinished(true);
                }
            });
        } else {
            setFinished(true);
        }
    }
}
