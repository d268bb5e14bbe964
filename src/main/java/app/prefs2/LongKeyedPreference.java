/*
 * Stores one long per tag. Each get or put formats the key pattern with the tag through
 * ParseUtil.formatEnglish to form the real store key, falling back to defaultValue when it is
 * absent.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;
import game.util.ParseUtil;

/**
 * Represents a Long preference saved under the key formatted with a tag.
 * 一个用于表示长整型的属性
 */
public class LongKeyedPreference extends Preference {

    public LongKeyedPreference(String id, Preferences store) {
        super(id, store);
    }

    public long defaultValue = 0l;

    @Override
    protected ValueType getType() {
        return ValueType.Long1;
    }

    public long getLong(Object nameTag) {
        return getLongOrDefault(nameTag, defaultValue);
    }

    public long getLongOrDefault(Object nameTag, long defaultValue) {
        // The explicit default here overrides the defaultValue field for this call only.
        return store.getLong(ParseUtil.formatEnglish(key, nameTag), defaultValue);
    }

    public Preferences putLong(Object nameTag, long value) {
        return store.putLong(ParseUtil.formatEnglish(key, nameTag), value);
    }
}
