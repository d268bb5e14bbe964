/*
 * Supplies Clock readings from Android's elapsed realtime, in milliseconds since boot, counting
 * deep sleep and unaffected by wall-clock changes.
 */
package app.clock;

import android.os.SystemClock;

import app.core2.Clock;

public class ElapsedClock implements Clock {
	@Override
	public long now() {
		return SystemClock.elapsedRealtime();
	}
}
