/*
 * Base for one typed value held in a Preferences store under a key. Each subclass reports its
 * ValueType. When the store is a FallbackStore, the constructor registers that type for the key,
 * so the store knows what each key is meant to hold.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

/**
 * Represents one preference variable. Like a typedef.
 */
public abstract class Preference {
    /**
     * Preference value type, registered with a FallbackStore.
     */
    public enum ValueType {
        Bool(Boolean.class), // String key
        Bool1(Boolean.class), // 用key + 数字来表示
        Bool2(Boolean.class),
        Float(Float.class),
        Float1(Float.class),
        Float2(Float.class),
        Int(Integer.class),
        Int1(Integer.class),
        Int2(Integer.class),
        IntArray(String.class),
        IntFixArray(String.class),
        Long(Long.class),
        Long1(Long.class),
        Long2(Long.class),
        MixInt(String.class),
        MixLong(String.class),
        MixStr(String.class),
        Str(String.class),
        Str1(String.class),
        Str2(String.class);

        /**
         * The Java class a value of this type is held as; the Mix and array types are held as
         * String.
         */
        public final Class<?> valueClass;

        ValueType(Class<?> cls) {
            valueClass = cls;
        }
    }

    public String key;
    public Preferences store;

    public Preference(String key, Preferences store) {
        this.key = key;
        this.store = store;

        // getType is called while the base constructor runs, before subclass field initializers
        // such as defaultValue are set, so getType must not read subclass fields. Other stores get
        // no registration.
        if (store instanceof FallbackStore) {
            ((FallbackStore) store).registerType(key, getType());
        }
    }

    protected abstract ValueType getType();
}
