/*
 * Sets NetManager.uploadPending whenever saved data changes; the data argument is only written to
 * the debug log.
 */
package app.save;

import app.debug.Log;
import app.net.NetManager;

/**
 * Marks the saved game data as changed, so NetManager uploads it on its next main-stage step
 * (at most once per upload interval).
 */
public class DataSaver {

    public static void dataUpdated(Object data) {
        Log.debug(":DataSaver", "dataUpdated[", data, "]");
        NetManager.uploadPending = true;
    }
}
