/*
 * Wraps a libGDX Preferences and repairs values stored under another type. Each typed getter first
 * tries the delegate. On ClassCastException it reads the value as a string, parses it to the
 * requested type and writes it back, so the next read succeeds directly. Getters with a default
 * return that default when the key is missing or the repair throws. Puts, remove, clear, flush and
 * contains go straight to the delegate. registerType keeps the ValueType that each Preference
 * declares for its key.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个能够自动做类型适配的 store
 */
public class FallbackStore implements PreferenceStore {

    protected Preferences delegate;
    /**
     * Filled by Preference constructors; registering the same key again replaces the earlier type.
     */
    Map<String, Preference.ValueType> types = new HashMap<>();

    public FallbackStore(Preferences delegate) {
        this.delegate = delegate;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        // Checking the raw map first keeps a missing key out of the repair path, so a missing key
        // returns defaultValue directly.
        if (!delegate.get().containsKey(key)) {
            return defaultValue;
        }

        // A parse failure in the repair path, such as NumberFormatException, is caught here. The
        // default is returned and the stored value is left unchanged, because the write-back only
        // happens after a successful parse.
        try {
            return getLong(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (!delegate.get().containsKey(key)) {
            return defaultValue;
        }

        try {
            return getBoolean(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        if (!delegate.get().containsKey(key)) {
            return defaultValue;
        }

        try {
            return getInteger(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean contains(String key) {
        return delegate.contains(key);
    }

    @Override
    public boolean getBoolean(String key) {
        try {
            // Throws ClassCastException when the stored object is not a Boolean, for example the
            // string "true".
            return delegate.getBoolean(key);
        } catch (ClassCastException cce) {
            // patch anyway
            boolean b = Boolean.parseBoolean(getString(key)); // try to get
            delegate.putBoolean(key, b);
            return b;
        }
    }

    @Override
    public long getLong(String key) {
        try {
            return delegate.getLong(key);
        } catch (ClassCastException cce) {
            // patch anyway
            long l = Long.parseLong(getString(key));
            delegate.putLong(key, l);
            return l;
        }
    }

    @Override
    public Preferences putInteger(String key, int value) {
        return delegate.putInteger(key, value);
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public String getString(String key) {
        try {
            return delegate.getString(key);
        } catch (ClassCastException cce) {
            // Any stored object is converted with toString and rewritten as a string, so an
            // Integer 7 becomes "7". The boolean, long, int and float repairs all read through
            // here first.
            String s = delegate.get().get(key).toString();
            delegate.putString(key, s);
            return s;
        }
    }

    @Override
    public Map<String, ?> get() {
        return delegate.get();
    }

    @Override
    public int getInteger(String key) {
        try {
            return delegate.getInteger(key);
        } catch (ClassCastException cce) {
            // patch anyway
            int i = Integer.parseInt(getString(key));
            delegate.putInteger(key, i);
            return i;
        }
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (!delegate.get().containsKey(key)) {
            return defaultValue;
        }

        try {
            return getFloat(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (!delegate.get().containsKey(key)) {
            return defaultValue;
        }

        try {
            return getString(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public float getFloat(String key) {
        try {
            return delegate.getFloat(key);
        } catch (ClassCastException cce) {
            // patch anyway
            float l = Float.parseFloat(getString(key));
            delegate.putFloat(key, l);
            return l;
        }
    }

    /**
     * Called from the Preference constructor for every preference built on this store.
     */
    public void registerType(String key, Preference.ValueType valueType) {
        types.put(key, valueType);
    }

    /**
     * Returns null for a key that no preference has registered.
     */
    public Preference.ValueType getValueType(String key) {
        return types.get(key);
    }

    @Override
    public Preferences putBoolean(String key, boolean value) {
        return delegate.putBoolean(key, value);
    }

    @Override
    public Preferences putFloat(String key, float value) {
        return delegate.putFloat(key, value);
    }

    @Override
    public Preferences putLong(String key, long value) {
        return delegate.putLong(key, value);
    }

    @Override
    public Preferences putString(String key, String value) {
        return delegate.putString(key, value);
    }

    @Override
    public Preferences put(Map<String, ?> vals) {
        return delegate.put(vals);
    }

    @Override
    public void remove(String key) {
        delegate.remove(key);
    }
}
