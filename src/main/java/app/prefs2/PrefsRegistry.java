package app.prefs2;

import app.player.PlayerProfile;
import com.badlogic.gdx.Gdx;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录所有的配置
 */
public class PrefsRegistry {

    private static PlayerProfile defaultStore;
    /**
     * Keyed by store name, so all getStore calls for one name share a single FallbackStore and its
     * registered types until clearCache empties the map.
     */
    public static final Map<String, FallbackStore> cache = new HashMap<>();

    public static void clearCache() {
        cache.clear();
    }

    /**
     * The configure for whole game.
     */
    public static FallbackStore getSetting() {
        return getStore("setting");
    }

    /**
     * Preferences store with the given name, created and cached on first use.
     *
     * @param name name of the preferences.
     */
    public static FallbackStore getStore(String name) {
        FallbackStore o = cache.get(name);
        if (o == null) {
            o = new FallbackStore(Gdx.app.getPreferences(name));
            cache.put(name, o);
        }
        return o;
    }

    public static FallbackStore getLevels() {
        return getStore("levelswohahaha");
    }

    /**
     * Created on the first call and kept after that; clearCache does not reset it.
     */
    public static PlayerProfile getDefaultStore() {
        if (defaultStore == null) {
            defaultStore = new PlayerProfile();
        }
        return defaultStore;
    }

    static {
        // 创建
        getSetting();
    }
}
