/*
 * Flow step that shows the host's overlay when a start dialog is required, then passes control to
 * the host's guide after it closes. start finishes at once when shouldShow says no. Otherwise
 * showDialog starts the hint on the host's flow, shows the overlay and waits for it to hide.
 */
package app.active;

import app.debug.Log;
import ui.layer.BaseDialog;
import flow.SimpleFlowStep;
import fenvatix.ShowHideCallback;

public class ActiveStartDialogShow extends SimpleFlowStep {
    protected DialogHost host;
    protected boolean shown;

    public ActiveStartDialogShow(DialogHost host)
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
        // Skips only when both this step's flag and the host's window state say a dialog is up; if
        // the host reports no window, the start requirement is checked again.
        if(shown && host.isWindowShown())
        {
            Log.debug(host.getTag(),"检测开始弹窗:窗口已显示.跳过");
            return false;
        }
        boolean need = host.isStartRequired();
        Log.debug(host.getTag(),"检测开始弹窗:是否需要弹窗[" + need + "]");
        return need;
    }

    public void showDialog()
    {
        host.getFlow().startHint();
        BaseDialog dialog = host.getOverlay();
        dialog.showNow();
        dialog.addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.CallOnce_HideDone) {
            @Override
            public void onResult(BaseDialog dialog) {
                // Runs once, after the overlay has fully hidden: the step is finished before the
                // guide starts with this step passed in.
                setFinished(true);
                shown = false;
                host.startGuide(ActiveStartDialogShow.this);
            }
        });
        shown = true;

    }

    @Override
    public String toString() {
        return "{ActiveStartDialogShow[" + host.getStep() + "|" + host.getTag() + "]}";
    }
}
