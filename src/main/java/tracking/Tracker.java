package tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one global sink; current() returns null until setInstance runs.
 */
public class Tracker {
    private static EventSink instance;
    public static EventSink current(){
        return getInstance();
    }
    public static EventSink getInstance() {
        return instance;
    }

    public static EventSink setInstance(EventSink instance) {
        Tracker.instance = instance;
        return instance;
    }

    /**
     * Logs a failure event with one parameter (key = code) on the current sink; dropped while none is set.
     */
    public static void emitFailure(EventType type, String key, int code) {
        EventSink sink = getInstance();
        if (sink == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(key, code);
        sink.logEventWithParams(type.getEventName(), params);
    }
}
