/*
 * Caches rank text and a version number for later reads through a single lazily created instance
 * held by ModuleManager. Main and champion ranks each have a preference wrapper pair over their
 * own store. Per-scene methods build the key names from the scene name. Reads fall back to "" for
 * the text and -1 for the version when nothing is saved.
 */
package app.net;

import app.prefs2.LongCounterPreference;
import app.prefs2.PreferenceStore;
import app.prefs2.StringPreference;

import app.store.StoreRegistry;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.Preferences;

import game.manager.ModuleManager;

public class RankStore implements Disposable
{
	Preferences			mainRankPrefs;
	LongCounterPreference	mainRankVersion;
	StringPreference		mainRankCache;

	Preferences			championRankPrefs;
	LongCounterPreference	championRankVersion;
	StringPreference		championRankCache;

	/**
	 * Private, so instances come only from instance(). The casts require the stores returned for
	 * "MainRank" and "Champion" to be PreferenceStore instances.
	 */
	private RankStore()
	{
		mainRankPrefs = StoreRegistry.getNetTmpCaches("MainRank");
		mainRankVersion = new LongCounterPreference("MainRankVersion", (PreferenceStore) mainRankPrefs);
		mainRankCache = new StringPreference("MainRankCache", mainRankPrefs);

		championRankPrefs = StoreRegistry.getNetTmpCaches("Champion");
		championRankVersion = new LongCounterPreference("ChampionRankVersion", (PreferenceStore) championRankPrefs);
		championRankCache = new StringPreference("ChampionRankCache", championRankPrefs);

	}



	@Override
	public void dispose()
	{}

	public static void saveChampionRank(long version, String cache)
	{
		instance().championRankVersion.putLong(version);
		// Flush is chained only after the cache put, so the version is written before it.
		instance().championRankCache.putString(cache).flush();
	}

	public static void saveMainRank(long version, String cache)
	{
		instance().mainRankVersion.putLong(version);
		instance().mainRankCache.putString(cache).flush();
	}



	/**
	 * @param sceneName sceneName
	 * @param version  version
	 * @param ranks ranks
	 */
	public static void saveRank(String sceneName, long version, String ranks)
	{
		// For scene "Arena", this writes "ArenaVersion" and "ArenaCache" into the store named
		// "Arena".
		final Preferences prefs = StoreRegistry.getNetTmpCaches(sceneName);
		prefs.putLong(sceneName + "Version", version);
		prefs.putString(sceneName + "Cache", ranks);
		prefs.flush();
	}



	public static String getChampionRankCache()
	{
		return instance().championRankCache.getStringOrDefault("");
	}

	public static long getChampionRankVersion()
	{
		// A result of -1 means no champion version has been saved.
		return instance().championRankVersion.getLongOrDefault(-1L);
	}

	public static String getMainRankCache()
	{
		return instance().mainRankCache.getStringOrDefault("");
	}

	public static long getMainRankVersion()
	{
		return instance().mainRankVersion.getLongOrDefault(-1L);
	}

	/**
	 * @param scene scene
	 * @return String
	 */
	public static String getRankCache(String scene)
	{
		final Preferences prefs = StoreRegistry.getNetTmpCaches(scene);
		return prefs.getString(scene + "Cache", "");
	}


	/**
	 * @param scene scene
	 * @return long
	 */
	public static long getRankVersion(String scene)
	{
		final Preferences prefs = StoreRegistry.getNetTmpCaches(scene);
		return prefs.getLong(scene + "Version", -1L);
	}

	private static RankStore instance()
	{
		// On the first call, a new instance is created and registered; later calls get the
		// registered one.
		RankStore netStore = ModuleManager.get(RankStore.class);
		if (netStore == null)
		{
			netStore = new RankStore();
			game.manager.ModuleManager.addInstance2(RankStore.class, netStore);
		}
		return netStore;
	}

}
