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
     * A missing entry reads as false; use getBooleanOrDefault for a different fallback.
     */
    public boolean getBoolean() {
        return getBooleanOrDefault(false);
    }

    public boolean getBooleanOrDefault(boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public Preferences putBoolean(boolean value) {
        return store.putBoolean(key, value);
    }
}
