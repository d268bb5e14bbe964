/*
 * Each constant keeps its logged name separately, and getEventName returns it instead of the enum
 * name.
 */
package tracking;

/**
 * Events sent through Tracker, each with the name it is logged under.
 */
public enum EventType {
    RAW_ONE_DT_ERROR("raw_one_dt_error");

    private final String eventName;

    EventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
