/*
 * Holds process-wide debug switches, zoom limits and two string maps as mutable static fields,
 * read and set directly by other classes without any locking or persistence.
 */
package app.debug;

import java.util.HashMap;
import java.util.Map;

public class DebugConfig {
    public static boolean active;
    public static boolean visible = true;
    public static boolean paused;
    public static boolean locked;
    public static boolean logging;
    public static boolean autoScroll = true;
    public static float offset;
    public static float maxZoom = 10;
    public static float minZoom = -10;

    public static final Map<String, String> extraValues = new HashMap<>();
    public static final Map<String, String> defaultValues = new HashMap<>();

    public static boolean ready = false;

    public static boolean isDebugActive() {
        // Debug counts as active only when ready is also set, so setting active alone leaves this
        // false.
        return active && DebugConfig.ready;
    }
}
