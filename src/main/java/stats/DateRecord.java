/*
 * Writes two timestamps as epoch milliseconds into the system store under fixed keys, flushing
 * after each put so the value is saved at once.
 */
package stats;

import app.store.StoreRegistry;

import java.util.Date;

/**
 * Dates of the player's first game and of the last time the game was opened past the loading
 * screen, kept in the system store.
 */
public class DateRecord {

    public static void setStart(Date date) {
        StoreRegistry.getSysStore().putLong("DRStart", date.getTime()).flush();
    }

    public static void setShow(Date date) {
        StoreRegistry.getSysStore().putLong("DRShow", date.getTime()).flush();
    }
}
