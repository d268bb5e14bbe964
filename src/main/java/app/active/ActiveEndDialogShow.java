/*
 * Flow step that shows the host's menu dialog when the host says an end dialog is required, and
 * finishes at once otherwise. start asks shouldShow, which skips while this step's dialog is still
 * open. showDialog then shows the dialog and registers a one-shot hide callback that finishes the
 * step and clears the flag.
 */
package app.active;

import app.debug.Log;
import ui.layer.BaseDialog;
import flow.SimpleFlowStep;
import fenvatix.ShowHideCallback;

public class ActiveEndDialogShow extends SimpleFlowStep {
    DialogHost host;
    protected boolean shown;
    public ActiveEndDialogShow(DialogHost host)
    {
        this.host = host;
    }
    @Override
    public void start() {
        if(!shouldShow())
        {
            setFinished(true);
            return;
        }
        showDialog();
    }
    public boolean shouldShow()
    {
        if(shown)
        {
            Log.debug(host.getTag() , "检测结束弹窗:窗口已显示.跳过");
            return false;
        }
        boolean need = host.isEndRequired();
        Log.debug(host.getTag() , "检测结束弹窗:是否需要弹窗[" + need + "]");
        return need;
    }
    public void showDialog()
    {
        BaseDialog dlg = host.getMenu();
        dlg.showNow();
        dlg.addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.CallOnce_HideDone) {
            @Override
            public void onResult(BaseDialog dialog) {
                setFinished(true);
                shown = false;
            }
        });
        // Set last and cleared only by the hide callback, so a repeated start before the dialog
        // hides finishes without showing it again.
        shown = true;
    }

    @Override
    public String toString() {
        return "{ActiveEndDialogShow[" + host.getStep() + "|" + host.getTag() + "]}";
    }
}
