/*
 * Callers hand each back end string-keyed property maps; identity, events and user properties all
 * go through the one installed instance.
 */
package tracking;

import java.util.Date;
import java.util.HashMap;

/**
 * An analytics back end (events and user properties), such as ThinkingAnalyticsTracker; analytics.Analytics
 * forwards to the one installed.
 */
public interface AnalyticsTracker {
    void userSetOnce(HashMap<String, Object> properties);

    void userSet(HashMap<String, Object> properties);

    /** Offset of the tracker's time zone from UTC at that time, in hours. */
    Double getTimezoneOffset(long timestamp);

    void track(String event, HashMap<String, Object> properties);

    /** The date as the tracker writes times. */
    String getTimeString(Date d);

    void identify(String id);
}
