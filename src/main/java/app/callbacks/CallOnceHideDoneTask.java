/*
 * Abstract show/hide callback preset to the CallOnce_HideDone state; subclasses supply the work.
 */
package app.callbacks;

import fenvatix.ShowHideCallback;

public abstract class CallOnceHideDoneTask extends ShowHideCallback {
	public CallOnceHideDoneTask() {
		super(ShowHideState.CallOnce_HideDone);
	}
}
