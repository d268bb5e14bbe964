/*
 * Wraps a stored int so that the bird-up activity can read its won points through getCount.
 */
package caltaria;

import app.prefs2.IntCounterPreference;

import com.badlogic.gdx.Preferences;

/**
 * An int preference read as a count of points.
 */
public class PointCounter extends IntCounterPreference {

    public PointCounter(String id, Preferences store) {
        super(id, store);
    }

    public int getCount() {
        return getInt();
    }
}
