/*
 * Tracks game progress for analytics. A single instance is created on first use and registered
 * with ModuleManager; it flags level milestones and counts ad watches in a preference store, and
 * notifies every registered AnalyticsListener when a threshold is reached. The static methods all
 * go through getInstance, so callers never hold the instance. onComplete opens the store and both
 * preferences, and it must run before reportLevel or reportAdWatch, which read them.
 */
package app.analytics;

import app.debug.Log;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.FallbackStore;
import app.prefs2.IntCounterPreference;
import app.prefs2.PrefsRegistry;

import callback.CompletionListener;

import com.badlogic.gdx.utils.Array;

import game.manager.ModuleManager;

/**
 * 通关统计
 *
 */
public class AnalyticsHelper implements CompletionListener {
	FallbackStore store;
	BoolKeyedPreference levelStats;
	IntCounterPreference adStats;

	final Array<AnalyticsListener> listeners = new Array<>();

	private AnalyticsHelper() {
	}

	/**
	 * Only levels 20, 50 and 100 count, and each counts once. The per-level flag is written after
	 * the listeners are notified, so a second call for level 50 does nothing.
	 */
	private void reportMilestone(int level) {
		if ((level == 20 || level == 50 || level == 100) && !this.levelStats.getBoolean(level)) {
			for (AnalyticsListener listener : this.listeners) {
				listener.onMilestone(level);
			}
			Log.debug(":AnalyzeHelper", "通关统计分析>>", level);
			this.levelStats.putBoolean(level, true).flush();
		}
	}

	/**
	 * Example: a stored count of 9 becomes 10, fires onAdWatchLimit and is saved as 0, so the
	 * cycle restarts. A count of 5 fires onAdWatchMilestone.
	 */
	private void countAdWatch() {
		int count = this.adStats.getInt() + 1;
		Log.debug(":AnalyzeHelper", "WatchAdVideo:", count);
		if (count == 5) {
			for (AnalyticsListener listener : this.listeners) {
				listener.onAdWatchMilestone();
			}
		} else if (count >= 10) {
			for (AnalyticsListener listener : this.listeners) {
				listener.onAdWatchLimit();
			}
			count = 0;
		}
		this.adStats.putInt(count).flush();
	}

	public static void addListener(AnalyticsListener listener) {
		getInstance().listeners.add(listener);
	}

	public static FallbackStore getStore() {
		return AnalyticsHelper.getInstance().store;
	}

	private static AnalyticsHelper getInstance() {
		AnalyticsHelper helper = ModuleManager.get(AnalyticsHelper.class);
		if (helper == null)
			ModuleManager.addInstance2(AnalyticsHelper.class, (helper = new AnalyticsHelper()));
		return helper;
	}

	public static void reportLevel(int level) {
		getInstance().reportMilestone(level);
	}

	public static void reportAdWatch() {
		getInstance().countAdWatch();
	}

	@Override
	public void onComplete() {
		this.store = PrefsRegistry.getStore("_ANALYZE");
		this.levelStats = new BoolKeyedPreference("LPss%s", this.store);
		this.adStats = new IntCounterPreference("WatchADVideoCount", this.store);
	}

	@Override
	public void dispose() {

	}
}
