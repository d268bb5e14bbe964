/*
 * Every call goes through RegionInfo's platform and checks isVibrationSupported first. A pattern
 * is played as separate one-shot vibrations scheduled on libGDX's Timer, not handed to the device
 * as a single pattern.
 */
package exec;

import com.badlogic.gdx.utils.Timer;

import game.manager.RegionInfo;

/**
 * Device vibration through the platform service; does nothing where the device has no vibrator.
 */
public class VibrationUtil {
    /** Length of the short feedback buzz, in milliseconds. */
    public static final int DEFAULT_MILLIS = 100;

    /** One short feedback buzz. */
    public static void vibrate() {
        vibrate(DEFAULT_MILLIS);
    }

    public static void vibrate(int millis) {
        // Zero or negative lengths are ignored.
        if (millis <= 0 || !RegionInfo.getPlatform().isVibrationSupported()) {
            return;
        }
        RegionInfo.getPlatform().vibrate(millis);
    }

    /**
     * Pattern in the Android form: a wait, then alternating vibrate and pause lengths in
     * milliseconds. For example {0, 200, 100, 200} buzzes twice for 200 ms with a 100 ms gap.
     */
    public static void vibratePattern(long[] pattern) {
        if (pattern == null || !RegionInfo.getPlatform().isVibrationSupported()) {
            return;
        }
        // The offset adds up every entry, waits and buzzes alike, in milliseconds, and becomes the
        // delay in seconds. {0, 200, 100, 200} schedules buzzes at 0 s and 0.3 s.
        long offset = 0;
        for (int i = 0; i < pattern.length; i++) {
            final long length = pattern[i];
            // odd entries are vibrations, even entries are waits
            if (i % 2 == 1 && length > 0) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        RegionInfo.getPlatform().vibrate(length);
                    }
                }, offset / 1000f);
            }
            // A negative entry counts as zero, so it never pulls later buzzes earlier.
            offset += Math.max(0, length);
        }
    }
}
