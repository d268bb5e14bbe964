/*
 * Wraps one boolean under a fixed key that reads as false when absent. Every alias method goes
 * through getBoolean or putBoolean, so all of them share one stored value.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

/**
 * Represents a boolean preference.
 * 一个用于表示布尔值的属性
 */
public class BoolPreference extends Preference {

    public BoolPreference(String id, Preferences store) {
        super(id, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Bool;
    }

    /**
     * Reads false when the key is missing.
     */
    public boolean getBoolean() {
        return getBooleanOrDefault(false);
    }

    public boolean getBooleanOrDefault(boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    /**
     * Returns the store so a caller can chain flush. As with libGDX Preferences generally, the
     * value is not persisted until flush is called.
     */
    public Preferences putBoolean(boolean value) {
        return store.putBoolean(key, value);
    }

    // Other names of getBoolean and putBoolean.
    public boolean isSet() {
        return getBoolean();
    }

    public boolean isEnabled() {
        return getBoolean();
    }

    public boolean getValue() {
        return getBoolean();
    }

    public boolean isOn() {
        return getBoolean();
    }

    public boolean isStarted() {
        return getBoolean();
    }

    public boolean isDone() {
        return getBoolean();
    }

    public Preferences setValue(boolean value) {
        return putBoolean(value);
    }

    public Preferences set(boolean value) {
        return putBoolean(value);
    }

    public Preferences setEnabled(boolean value) {
        return putBoolean(value);
    }

    public Preferences setStarted(boolean value) {
        return putBoolean(value);
    }

    public Preferences setRated(boolean value) {
        return putBoolean(value);
    }
}
