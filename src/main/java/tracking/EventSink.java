/*
 * Receives analytics calls: numbers, bare events and parameterised events.
 */
package tracking;

import java.util.Map;

public interface EventSink {
    void logNumber(double value, String param);
    void logEvent2(String eventName);
    void logEventWithParams(String eventId, Map<String, Object> params);
}
