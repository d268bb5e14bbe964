/*
 * Stores one int per tag. The key is a format pattern that each call fills with the tag through
 * ParseUtil.formatEnglish, so every tag gets its own store entry.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;
import game.util.ParseUtil;

/**
 * Represents an int preference saved under the key formatted with a tag.
 */
public class IntKeyedPreference extends Preference {

    public IntKeyedPreference(String id, Preferences store) {
        super(id, store);
    }

    /**
     * Fallback that getInt and get use when a tag's entry is missing.
     */
    public int defaultValue = 0;

    @Override
    protected ValueType getType() {
        return ValueType.Int1;
    }

    public int getInt(Object nameTag) {
        return getIntOrDefault(nameTag, defaultValue);
    }

    public int getIntOrDefault(Object nameTag, int defaultValue) {
        // The store key is rebuilt from the pattern and the tag on every call, so reads and writes
        // with an equal tag hit the same entry.
        return store.getInteger(ParseUtil.formatEnglish(key, nameTag), defaultValue);
    }

    public Preferences putInt(Object nameTag, int value) {
        return store.putInteger(ParseUtil.formatEnglish(key, nameTag), value);
    }

    // Other names of getInt and putInt.
    public int get(Object nameTag) {
        return getInt(nameTag);
    }

    public Preferences put(Object nameTag, int value) {
        return putInt(nameTag, value);
    }
}
