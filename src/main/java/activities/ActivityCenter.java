/*
 * A lazily created singleton that searches ActivityManager's dialog hosts for activity data of a
 * wanted class, with a shortcut for the puzzle activity.
 */
package activities;

import activity2.ActivityManager;
import app.active.ActiveData;
import app.active.DialogHost;
import app.puzzle.PuzzleActivity;

/**
 * Finds the data of a running activity among ActivityManager's hosts.
 */
public class ActivityCenter {
    private static ActivityCenter instance;

    public static ActivityCenter getInstance() {
        if (instance == null) {
            instance = new ActivityCenter();
        }
        return instance;
    }

    private ActivityCenter() {
    }

    /** The first host's data of the given class, or null when no host holds one. */
    public <T extends ActiveData> T find(Class<T> type) {
        // Walks the hosts in ActivityManager's order and stops at the first match; a host whose
        // flow is null fails isInstance and is skipped.
        for (DialogHost host : ActivityManager.getActivities()) {
            ActiveData data = host.getFlow();
            if (type.isInstance(data)) {
                return type.cast(data);
            }
        }
        return null;
    }

    /** The puzzle activity's data, or null when it is not loaded. */
    public PuzzleActivity getPuzzleActivity() {
        return find(PuzzleActivity.class);
    }
}
