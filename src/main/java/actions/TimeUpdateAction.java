package actions;

import app.active.ActiveData;
import app.ui.text.ShadowLabel;

import callback.Callback;

import exec.GameUtils;
import exec.TimeUtil;

import game.config.MessageStrings;

/**
 * Action that updates a ui label with the ending time relative to the present.
 * 
 *
 */
public class TimeUpdateAction extends TimedAction {
	/** active data record that this action is waiting on */
	public final ActiveData data;
	/** target label actor to update */
	public ShadowLabel target;
	/** true to call endHint on the data record once its end time is reached */
	boolean waitForIdle;
	/** callback to invoke on completion */
	public Callback callback;
	
	public TimeUpdateAction(ActiveData aData, ShadowLabel aTarget, boolean aWaitForIdle) {
		this(aData, aTarget, aWaitForIdle, null);
	}
	
	public TimeUpdateAction(ActiveData aData, ShadowLabel aTarget, boolean aWaitForIdle, Callback aCallback) {
		// The label refreshes every 0.5 seconds, starting on the first act because the timer
		// starts at zero.
		super(0.5f);
		data = aData;
		target = aTarget;
		waitForIdle = aWaitForIdle;
		callback = aCallback;
		// Fields are assigned before this check, but the constructor still throws, so no action
		// with null data is returned.
		if (data == null) throw new RuntimeException("ActionTimeUpdate activeData is NULL!");
	}

	@Override
	public void onExpire() {
		long end = data.getEndTime();
		long present = TimeUtil.now();
		if (present < end) {
			target.setText(GameUtils.formatDuration(end - present));
		} else {
			target.setText(MessageStrings.finished);
			// act returns true on this same tick, so the callback runs exactly once.
			setDone(true);
			// The hint is sent at most once per data record, even if another action already sent
			// it.
			if (waitForIdle && !data.isEndHinted()) {
				data.endHint();
			}
			if (callback != null) {
				callback.call();
			}
		}
	}

}
