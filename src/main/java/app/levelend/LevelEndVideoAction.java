/*
 * Flow step that shows the level-end video reward dialog when a reward is pending and finishes
 * when the dialog hides. When there is no reward it finishes at once.
 */
package app.levelend;

import app.callbacks.CallOnceHideDoneTask;
import app.dialog.LevelEndVideoDialog;
import app.dordanix.LevelEndVideoManager;

import flow.SimpleFlowStep;

import item.ItemData;

import ui.layer.BaseDialog;

public class LevelEndVideoAction
  extends SimpleFlowStep
{
  @Override
  public void start()
  {
    ItemData reward = LevelEndVideoManager.getReward();
    if (reward != null)
    {
      setFinished(false);
      BaseDialog dialog = new LevelEndVideoDialog(reward, LevelEndVideoManager.getCompletedSteps());
      dialog.showNow();
      dialog.addEvent(new CallOnceHideDoneTask()
      {
        @Override
        public void onHidden(BaseDialog dia)
        {
          LevelEndVideoAction.this.setFinished(true);
        }
      });
      // The dialog was already given the completed-step count before this reset.
      LevelEndVideoManager.resetStep();
    }
    else
    {
      setFinished(true);
    }
  }
}
