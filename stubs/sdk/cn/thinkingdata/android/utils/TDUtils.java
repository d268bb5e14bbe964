// Stand-in for ThinkingData's cn.thinkingdata.android.utils.TDUtils (not served from Maven Central): only the member
// the game calls.
package cn.thinkingdata.android.utils;

import java.util.TimeZone;

public class TDUtils {
    /** Offset of the time zone from UTC at the given time, in hours (e.g. 8.0, 5.5, -7.0). */
    public static double getTimezoneOffset(long time, TimeZone timeZone) {
        TimeZone tz = timeZone == null ? TimeZone.getDefault() : timeZone;
        return tz.getOffset(time) / (1000.0 * 60 * 60);
    }
}
