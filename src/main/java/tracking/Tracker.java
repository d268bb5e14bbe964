package tracking;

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
}
