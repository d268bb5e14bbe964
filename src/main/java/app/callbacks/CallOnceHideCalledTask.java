/*
 * Abstract show/hide callback preset to the CallOnce_HideCalled state; subclasses supply the work.
 */
package app.callbacks;

import fenvatix.ShowHideCallback;

public abstract class CallOnceHideCalledTask extends ShowHideCallback {
	public CallOnceHideCalledTask() {
		super(ShowHideState.CallOnce_HideCalled);
	}
}
