/*
 * Keeps one AnalyticsTracker in a volatile field of an eagerly created singleton and forwards
 * events, identity and user properties to it. Each method reads the field once into a local, so a
 * tracker swapped by setTracker on another thread cannot become null between the check and the
 * call.
 */
package analytics;

import java.util.Date;
import java.util.HashMap;

import tracking.AnalyticsTracker;

/**
 * The game's analytics entry point: events, the player's identity and user properties go to the installed
 * AnalyticsTracker (the launcher installs one with setTracker). Until then every call is dropped.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    private volatile AnalyticsTracker tracker;

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Passing null detaches the tracker, after which calls are dropped again.
     */
    public static void setTracker(AnalyticsTracker tracker) {
        instance.tracker = tracker;
    }

    public void logEvent(String event, HashMap<String, Object> properties) {
        AnalyticsTracker t = tracker;
        if (t != null) {
            t.track(event, properties);
        }
    }

    public void identify(String id) {
        AnalyticsTracker t = tracker;
        if (t != null) {
            t.identify(id);
        }
    }

    /**
     * Records an order's date as user properties: the first order's date is kept once, the last one is
     * overwritten each time.
     */
    public static void recordOrderDate(Date date) {
        AnalyticsTracker t = instance.tracker;
        if (t == null) {
            return;
        }
        // One time string from the tracker feeds both properties, so the first and last order
        // times share the tracker's format.
        String time = t.getTimeString(date);
        HashMap<String, Object> first = new HashMap<>();
        first.put("first_order_time", time);
        t.userSetOnce(first);
        HashMap<String, Object> last = new HashMap<>();
        last.put("last_order_time", time);
        t.userSet(last);
    }

    /**
     * Sets the player's state as user properties: the given values plus everything in properties.
     */
    public static void setUserProperties(int level, int coins, String userId, boolean paidUser, int lives,
                                         HashMap<String, Object> properties) {
        AnalyticsTracker t = instance.tracker;
        if (t == null) {
            return;
        }
        // The copy leaves the caller's map unchanged. The fixed keys are put afterwards, so they
        // overwrite entries of the same name; a "level" entry in properties, for example, is
        // replaced by the level argument.
        HashMap<String, Object> map = new HashMap<>(properties);
        map.put("level", level);
        map.put("coins", coins);
        map.put("user_id", userId);
        map.put("paid_user", paidUser);
        map.put("lives", lives);
        t.userSet(map);
    }
}
