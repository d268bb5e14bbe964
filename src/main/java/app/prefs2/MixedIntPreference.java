package app.prefs2;

import com.badlogic.gdx.Preferences;
import game.util.ParseUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * Int preference stored encrypted.
 */
public class MixedIntPreference extends Preference {
    public MixedIntPreference(String id, Preferences store) {
        super(id, store);
    }

    private String decrypt(String data) {
        // key is enough as encryption key.
        return ChecksumCipher.decrypt(key, data);
    }

    /**
     * Checksum 0 derives the shuffle offset from the data. Values with two or more characters
     * therefore always encrypt the same way, while 0 to 9 get random padding and may change on
     * each write.
     */
    private String encrypt(String data) {
        // key is enough
        return ChecksumCipher.encrypt(key, data, 0);
    }

    @Override
    protected ValueType getType() {
        return ValueType.MixInt;
    }

    public int getInt() {
        return getIntOrDefault(0);
    }

    /**
     * Holds at most one entry, keyed by the raw stored string.
     */
    Map<String, Integer> decryptedCache = new HashMap<String, Integer>();

    public int getIntOrDefault(int defaultValue) {
        String v = store.getString(key);

        // return default value if data do not exists.
        if (v == null) {
            return defaultValue;
        }

        // try to avoid decrypt.
        Integer cache = decryptedCache.get(v);
        if (cache != null) {
            return cache;
        }

        // try to decrypt the raw data
        String data = decrypt(v);

        // return default if data is like broken.
        if (data == null) {
            return defaultValue;
        }

        // decrypted succeed.
        int value = ParseUtil.parseIntOr(data, defaultValue);
        // A value equal to defaultValue is never cached, so it is decrypted on every read. Text
        // that fails to parse also returns defaultValue.
        if (value != defaultValue) {
            decryptedCache.clear();
            decryptedCache.put(v, value);
        }
        return value;
    }

    public Preferences putInt(int value) {
        return store.putString(key, encrypt(String.valueOf(value)));
    }
}
