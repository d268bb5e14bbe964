/*
 * Shows one dialog as a flow step and counts as done once that dialog finishes hiding. It is ready
 * only while the top screen is not busy. start then asks shouldOpen and createDialog, and finishes
 * at once when either says no. The progress set after opening becomes the delay the runner waits
 * out after the step ends.
 */
package flow;

import app.debug.Log;
import app.scene.SceneLayers;
import app.scene.ScreenManager;
import fenvatix.ShowHideCallback;
import ui.layer.BaseDialog;

public abstract class PopupFlowStep<T extends BaseDialog> extends SimpleFlowStep{
    protected T dialog;
    @Override
    public boolean isReady() {
        if (ScreenManager.getTopScreen().isBusy()) return false;
        Log.debug(":PopFlowStep", "[", this.getClass().getSimpleName(), "]step ready!");
        return true;
    }
    @Override
    public void start() {
        progress = 0f;
        if (shouldOpen()){
            dialog = createDialog();
            // With no dialog to show, the step finishes at once so the runner moves on.
            if (dialog == null){
                Log.debug(":PopFlowStep", "dialog isNull");
                setFinished(true);
                return;
            }
            // Finishing is left to this hide callback, so the step stays current while the dialog
            // is up.
            dialog.addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.CallOnce_HideDone) {
                @Override
                public void onResult(BaseDialog dialog) {
                    setFinished(true);
                }
            });
            openDialog();
            setProgress(SceneLayers.getScale());
        }else setFinished(true);
    }
    public void openDialog(){
        dialog.showNow();
    }
    public abstract boolean shouldOpen();
    public abstract T createDialog();
}
