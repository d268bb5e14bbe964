/*
 * Wraps one float under a fixed key. getFloat falls back to the public defaultValue field, while
 * getFloatOrDefault takes an explicit fallback. The alias methods route to these.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

/**
 * Represents a float preference.
 * 一个用于表示 float 值的属性
 */
public class FloatPreference extends Preference {

    public FloatPreference(String id, Preferences store) {
        super(id, store);
    }

    /**
     * Public and mutable: changing it changes what getFloat and getValue return when the key is
     * missing.
     */
    public float defaultValue = 0.0f;

    @Override
    protected ValueType getType() {
        return ValueType.Float;
    }

    public float getFloat() {
        return getFloatOrDefault(defaultValue);
    }

    public float getFloatOrDefault(float defaultValue) {
        return store.getFloat(key, defaultValue);
    }

    public Preferences putFloat(float value) {
        return store.putFloat(key, value);
    }

    // Other names of getFloat and putFloat.
    public float getValue() {
        return getFloat();
    }

    public Preferences setValue(float value) {
        return putFloat(value);
    }
}
