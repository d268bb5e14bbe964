/*
 * Wraps one int under a fixed key as a counter. Reads fall back to the defaultValue field, and add
 * and subtract are read-modify-write steps built on getInt and putInt. The alias methods all share
 * the same stored value.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

/**
 * Represents an int preference.
 */
public class IntCounterPreference extends Preference {

    public IntCounterPreference(String id, Preferences store) {
        super(id, store);
    }

    /**
     * Public and mutable fallback for a missing key, used by getInt and every alias that reads.
     */
    public int defaultValue = 0;

    @Override
    protected ValueType getType() {
        return ValueType.Int;
    }


    /**
     * Shorthand.
     */
    public int getInt() {
        return getIntOrDefault(defaultValue);
    }

    public int getIntOrDefault(int defaultValue) {
        return store.getInteger(key, defaultValue);
    }

    public Preferences putInt(int value) {
        return store.putInteger(key, value);
    }

    // Other names of getInt and putInt.
    public int get() {
        return getInt();
    }

    public int getValue() {
        return getInt();
    }

    public int value() {
        return getInt();
    }

    public int count() {
        return getInt();
    }

    public Preferences set(int value) {
        return putInt(value);
    }

    public Preferences putValue(int value) {
        return putInt(value);
    }

    /**
     * Example: a stored 5 plus 3 puts 8. A missing key starts from defaultValue, and the sum wraps
     * on int overflow.
     */
    public Preferences add(int v) {
        return putInt(getInt() + v);
    }

    /**
     * Nothing stops the result from going below zero: a stored 2 minus 5 puts -3.
     */
    public Preferences subtract(int v) {
        return putInt(getInt() - v);
    }
}
