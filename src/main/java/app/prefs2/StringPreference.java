/*
 * Wraps one string under a fixed key, reading through the store with a default and writing through
 * putString.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

/**
 * Represents a string preference.
 */
public class StringPreference extends Preference {

    public StringPreference(String id, Preferences store) {
        super(id, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Str;
    }

    public String getString() {
        // A missing key reads as the empty string, not null.
        return getStringOrDefault("");
    }

    public String getStringOrDefault(String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public Preferences putString(String value) {
        return store.putString(key, value);
    }
}
