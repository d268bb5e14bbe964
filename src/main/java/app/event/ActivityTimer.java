/*
 * Keeps a timed event's start time and activation count in the shared events store, under keys
 * built from the subclass's keyPrefix. tick stamps the current time as the start and adds one to
 * the counter. isActive then holds for config.liveTime milliseconds after that start, and
 * remainingMillis counts that window down. isAvailable reports whether the event has never been
 * ticked. tick, isAvailable and isActive all first require a valid config and a current level of
 * at least unlockLevel.
 */
package app.event;

import app.core.LevelManager;

import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;

import app.store.StoreRegistry;

import exec.TimeUtil;

import com.badlogic.gdx.Preferences;

import ui.layer.BaseDialog;

public abstract class ActivityTimer {

	/** 常驻存储 */
	protected Preferences storage;

	/** 持有配置 */
	public final EventConfig config;
	/** 激活次数计数器 */
	protected IntCounterPreference counter;
	/** 触发器时间 */
	protected LongCounterPreference timer;

	/**
	 * keyPrefix is called from this constructor, so a subclass override runs before the subclass's
	 * own fields are initialised.
	 */
	public ActivityTimer(EventConfig config) {
		this.storage = StoreRegistry.getEventsStore();
		this.config = config;
		String key = keyPrefix();
		this.counter = new IntCounterPreference(key + "LkC", storage);
		this.timer = new LongCounterPreference(key + "LkT", storage);
	}

	public long remainingMillis() {
		// Example: start 1000, liveTime 3600000 and now 3601500 give -500, which is returned as 0.
		long remainMS = timer.getLong() + config.liveTime - TimeUtil.now();
		if (remainMS < 0) {
			return 0L;
		}
		return remainMS;
	}

	public boolean isAvailable() {
		if (config.valid == false) {
			return false;
		}
		if (LevelManager.getCurrentLevelValue() < config.unlockLevel) {
			return false;
		}
		return (counter.getInt() <= 0);
	}

	/**
	 * 活动有效
	 */
	public boolean isActive() {
		if (config.valid == false) {
			return false;
		}
		if (LevelManager.getCurrentLevelValue() < config.unlockLevel) {
			return false;
		}
		long now = TimeUtil.now();
		long start = timer.getLong();
		// A start in the future is not active, and the window is half-open: at now equal to start
		// plus liveTime the event is already over.
		return (start <= now && start + config.liveTime > now);
	}

	/**
	 * 激活计时器
	 */
	public void tick() {
		if (config.valid == false) {
			return;
		}
		if (LevelManager.getCurrentLevelValue() < config.unlockLevel) {
			return;
		}
		long now = TimeUtil.now();
		timer.putLong(now);
		counter.add(1).flush();
	}

	protected abstract String keyPrefix();

	public abstract boolean isEnabled();

	public abstract BaseDialog getResource();

	public abstract String getTag();

}
