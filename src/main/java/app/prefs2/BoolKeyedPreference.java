/*
 * Stores one boolean per tag. The key is a format pattern, and every get or put fills it with the
 * tag through ParseUtil.formatEnglish to build the real store key.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;
import game.util.ParseUtil;

/**
 * Represents a boolean preference saved under the key formatted with a tag.
 */
public class BoolKeyedPreference extends Preference {

    public BoolKeyedPreference(String key, Preferences store) {
        super(key, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Bool1;
    }

    /**
     * A tag whose formatted key is missing reads as false.
     */
    public boolean getBoolean(Object nameTag) {
        return getBooleanOrDefault(nameTag, false);
    }

    public boolean getBooleanOrDefault(Object nameTag, boolean defaultValue) {
        return store.getBoolean(ParseUtil.formatEnglish(key, nameTag), defaultValue);
    }

    public Preferences putBoolean(Object nameTag, boolean value) {
        return store.putBoolean(ParseUtil.formatEnglish(key, nameTag), value);
    }
}
