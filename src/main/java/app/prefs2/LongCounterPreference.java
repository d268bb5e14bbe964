/*
 * Wraps one long under a fixed key. Reads fall back to the public defaultValue field, add is a
 * read-modify-write step on top of getLong and putLong, and every alias shares the same stored
 * value.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

/**
 * Represents a Long preference.
 * 一个用于表示长整型的属性
 */
public class LongCounterPreference extends Preference {

    public LongCounterPreference(String id, Preferences store) {
        super(id, store);
    }

    /**
     * Public and mutable: changing it changes what a missing key reads as.
     */
    public long defaultValue = 0l;

    @Override
    protected ValueType getType() {
        return ValueType.Long;
    }

    public long getLong() {
        return getLongOrDefault(defaultValue);
    }

    public long getLongOrDefault(long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    public Preferences putLong(long value) {
        return store.putLong(key, value);
    }

    // Other names of getLong and putLong.
    public long get() {
        return getLong();
    }

    public long getValue() {
        return getLong();
    }

    public long value() {
        return getLong();
    }

    public Preferences set(long value) {
        return putLong(value);
    }

    public Preferences setValue(long value) {
        return putLong(value);
    }

    public Preferences e(long value) {
        return putLong(value);
    }

    /**
     * Example: a stored 10 plus 5 puts 15. A missing key starts from defaultValue, and the sum
     * wraps on long overflow.
     */
    public Preferences add(long v) {
        return putLong(getLong() + v);
    }
}
