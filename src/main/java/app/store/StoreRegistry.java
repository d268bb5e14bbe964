/*
 * Names the game's preference stores and hands each out from PrefsRegistry under a fixed name; it
 * also offers a wipe of all of them. clearAll clears and flushes each named store, then everything
 * still in PrefsRegistry.cache, and finally empties that cache map.
 */
package app.store;

import app.prefs2.FallbackStore;
import app.prefs2.PrefsRegistry;
import com.badlogic.gdx.Preferences;

public class StoreRegistry {

    public static FallbackStore getStore(String key) {
        // Passes the key to PrefsRegistry unchanged, unlike the fixed underscore-prefixed names
        // used by the getters below.
        return PrefsRegistry.getStore(key);
    }



    static public FallbackStore getAdsStore() {
        return PrefsRegistry.getStore("_ADs");
    }

    public static FallbackStore getOrderStore() {
        return PrefsRegistry.getStore("_Order");
    }

    static public FallbackStore getCardsStore() {
        return PrefsRegistry.getStore("_Cards");
    }

    static public void clearAll() {
        // Each store is flushed right after it is cleared, so the empty state is written out and
        // not only held in memory.
        getAdsStore().clear();
        getAdsStore().flush();
        getOrderStore().clear();
        getOrderStore().flush();
        getCardsStore().clear();
        getCardsStore().flush();
        getDataStore().clear();
        getDataStore().flush();
        getLevelStore().clear();
        getLevelStore().flush();
        getModelStore().clear();
        getModelStore().flush();

        getActiveLocalSaveStore().clear();
        getActiveLocalSaveStore().flush();
        getActiveNetSetStore().clear();
        getActiveNetSetStore().flush();
        getActiveLevelSetStore().clear();
        getActiveLevelSetStore().flush();
        getActiveNetConfigStore().clear();
        getActiveNetConfigStore().flush();
        getNetMainLvStore().clear();
        getNetMainLvStore().flush();
        getEventsStore().clear();
        getEventsStore().flush();
        //清除缓存中的其余存档
        for (Preferences ds : PrefsRegistry.cache.values()) {
            ds.clear();
            ds.flush();
        }
        PrefsRegistry.cache.clear();
    }

    static public FallbackStore getDataStore() {
        return PrefsRegistry.getStore("_Data");

    }

    static public Preferences getEventsStore() {
        return PrefsRegistry.getStore("_Events");
    }

    static public FallbackStore getLevelStore() {
        return PrefsRegistry.getStore("_Level");
    }

    static public FallbackStore getModelStore() {
        return PrefsRegistry.getStore("_Model");
    }


    static public FallbackStore getActiveLocalSaveStore() {
        return PrefsRegistry.getStore("_ActiveLocalSave");
    }

    static public FallbackStore getActiveNetSetStore() {
        return PrefsRegistry.getStore("_ActiveNetSet");
    }

    static public FallbackStore getActiveLevelSetStore() {
        return PrefsRegistry.getStore("_ActiveLevelSet");
    }




    static public FallbackStore getNetTmpCaches(String tag) {
        // Gives one store per tag; for example, tag "shop" gives the store "_NetTMP_Caches_shop".
        return PrefsRegistry.getStore("_NetTMP_Caches_" + tag);
    }

    static public FallbackStore getActiveNetConfigStore() {
        return PrefsRegistry.getStore("_ActiveNetConfig");
    }

    static public FallbackStore getNetMainLvStore() {
        return PrefsRegistry.getStore("_NetMainLv");
    }

    /**
     * 系统设置
     */
    public static FallbackStore getSysStore() {
        // The system store comes from PrefsRegistry.getSetting, not from a named getStore lookup.
        return PrefsRegistry.getSetting();
    }
}
