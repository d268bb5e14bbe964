/*
 * Holds one activity's time window, version and source, plus flags and counters persisted in a
 * Preferences store under keys built from a prefix. The controller creates it, calls init() with
 * the store and owner, then calls applyNetData(), which sets the plain fields before handing the
 * parsed JSON to the subclass's parseJson(). The preference fields stay null until initTimers()
 * runs, so the flag getters need it first. Its local-time shift reads startTime and endTime, so it
 * has to follow setFields. A positive custom end time ends the activity early and overrides
 * getEndTime().
 */
package app.active;

import activity.ActivityInfo;
import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;
import com.google.gson.JsonObject;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;
import game.util.ArgArrays;
import com.badlogic.gdx.Preferences;
import item.ItemDatas;

public abstract class ActiveData {
	protected long startTime;// 开始时间
	protected long endTime;// 结束时间
	protected int version;
	protected int sourceType;// 配置来源
	/**
	 * Shared by every preference below; clearData() wipes it.
	 */
	protected Preferences netCtx;
	protected BoolPreference hintStartFlag;
	protected BoolPreference joinedFlag;
	protected BoolPreference hintEndFlag;
	protected LongCounterPreference customEndTimer;
	protected BoolPreference dialogShowFlag;
	/**
	 * Returned by isEnabled(), which gates the end-hint checks.
	 */
	protected boolean canShowStart = true;// 逻辑开关
	protected boolean useNetTime = true;
	protected boolean needRefresh;
	protected ActiveState state;
	protected ActiveController<? extends ActiveData> activeOwner;
	protected boolean useLocalTime;
	protected LongCounterPreference localTimer;
	protected IntCounterPreference adStatus;

	/**
	 * Expects "from,to,<items>" entries separated by ";", keeping from in quality and to in stage:
	 * "1,3,<items>;4,10,<items>" gives two tiers, 1 to 3 and 4 to 10. One unparseable entry, or an
	 * empty result, returns null.
	 */
	public static ItemDatas[] parseRankList(String txt) {
		String[] array = txt.split(";");
		Array<ItemDatas> list = new Array<ItemDatas>(8);
		for (int i = 0; i < array.length; i++) {
			String[] args = array[i].split(",");
			int rankFrom = ArgArrays.getInt(args, 0, 0);
			int rankTo = ArgArrays.getInt(args, 1, 0);
			ItemDatas datas = ItemDatas.parseRange(args, 2, args.length, "_");
			if (datas == null) {
				return null;
			}
			datas.setQuality(rankFrom);
			datas.setStage(rankTo);
			list.add(datas);
		}
		if (list.isEmpty()) {
			return null;
		}
		ItemDatas[] changes = new ItemDatas[list.size];
		for (int i = 0; i < changes.length; i++) {
			changes[i] = list.get(i);
		}
		return changes;
	}

	public boolean isJoinedAndInWindow() {
		return isJoined() && isInWindow();
	}

	public boolean canShowEndDialog() {
		// Requires that the player joined, that the window is over or was ended early by the
		// custom timer, that the end hint has not run, and that the activity is enabled.
		return isJoined() && (isInWindow() == false || isCustomEnded()) && !isEndHinted() && isEnabled();
	}

	public void setState(ActiveState state) {
		this.state = state;
		// The ordinal is stored, so reordering ActiveState changes what saved values mean.
		adStatus.putInt(state.ordinal()).flush();
	}

	public boolean applyNetData(ActivityInfo data) {
		setFields(data.version, data.startTime, data.endTime, data.sourceType);
		return applyConfig(data);
	}

	public Preferences getRankInfo(long time) {
		// Stores a custom end time without flushing; the returned Preferences lets the caller
		// flush. Any positive value marks the activity ended.
		return customEndTimer.putLong(time);
	}

	public void startHint() {
		dialogShowFlag.putBoolean(true).flush();
	}

	public void endHint() {
		hintEndFlag.putBoolean(true).flush();
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void joinHint() {
		joinedFlag.putBoolean(true).flush();
	}

	public void startDialogShow() {
		hintStartFlag.putBoolean(true).flush();
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void updateFromNet(ActivityInfo act) {
		// The fields are updated even when the JSON is missing; exceptions are printed and
		// dropped.
		try {
			this.setFields(act.version, act.startTime, act.endTime, act.sourceType);
			JsonObject data = act.parseData();
			if (data == null) {
				return;
			}
			parseJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected boolean applyConfig(ActivityInfo netData) {
		JsonObject data = netData.parseData();
		if (data == null) {
			return false;
		}
		try {
			return parseJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected abstract boolean parseJson(JsonObject data);

	public void clearData() {
		// Clears every key in the store, not only this activity's prefixed ones.
		netCtx.clear();
		netCtx.flush();
	}

	public abstract boolean isReady();

	public ActiveState getState() {
		// Loaded lazily and clamped: a negative ordinal becomes 0 and one past the end becomes the
		// last constant, so 9 with six constants becomes 5. The corrected value is written back.
		if (state == null) {
			int value = adStatus.getInt();
			if (value < 0) {
				adStatus.putInt(0).flush();
				value = 0;
			}
			if (value >= ActiveState.values().length) {
				value = ActiveState.values().length - 1;
				adStatus.putInt(value).flush();
			}
			state = ActiveState.values()[value];
		}
		return state;
	}

	public ActiveController<? extends ActiveData> getOwner() {
		return activeOwner;
	}

	public int getSourceType() {
		return sourceType;
	}

	public long getEndTime() {
		if (useNetTime) {
			return getRemoteEnd();
		}
		return endTime;
	}

	public int getVersion() {
		return this.version;
	}

	/** The server's activity id (activeId), kept as the version. */
	public int getActiveId() {
		return this.version;
	}

	/** Started and not yet finished. */
	public boolean isStarted() {
		return isInStartWindow();
	}

	/** Over: ended and its end hint done (or never started). */
	public boolean isExpired() {
		return isFinished();
	}

	public long getRemoteEnd() {
		// Zero or less means no custom end, so the configured end time is used.
		long time = customEndTimer.getLong();
		if (time <= 0) {
			return endTime;
		}
		return time;
	}

	public LongCounterPreference getTimer() {
		return customEndTimer;
	}

	public LongCounterPreference getLocalTimer() {
		return localTimer;
	}

	public long getStartTime() {
		return startTime;
	}

	public void init(Preferences prefs, ActiveController<? extends ActiveData> owner) {
		this.netCtx = prefs;
		this.activeOwner = owner;
	}

	protected void setFields(int id, long start, long end, int sourceType) {
		this.version = id;
		this.startTime = start;
		this.endTime = end;
		this.sourceType = sourceType;
	}

	/**
	 * Only the first call, while the stored local start is 0, moves the window to the local now
	 * and keeps its length. Start 1000, end 4000 and now 7000 give start 7000 and end 10000, and
	 * 7000 is stored.
	 */
	public void syncLocalTime() {
		long localTime = this.localTimer.getLong();
		if (localTime == 0) {
			long current = TimeUtil.localNow();
			long duration = endTime - startTime;
			localTimer.putLong(current).flush();
			this.startTime = current;
			this.endTime = current + duration;
		}
	}

	protected void initTimers(String prefix) {
		hintStartFlag = new BoolPreference(prefix + "HintStart", netCtx);
		hintEndFlag = new BoolPreference(prefix + "HintEnd", netCtx);
		joinedFlag = new BoolPreference(prefix + "HasJoined", netCtx);
		customEndTimer = new LongCounterPreference(prefix + "CustomEnd", netCtx);
		dialogShowFlag = new BoolPreference(prefix + "DialogStartShow", netCtx);
		localTimer = new LongCounterPreference(prefix + "LocalST", netCtx);
		adStatus = new IntCounterPreference(prefix + "ADStatus", netCtx);
		// Once the state is past NetDataGetted, the window is shifted to the stored local start,
		// keeping its length.
		if (useLocalTime) {
			if (getState() != ActiveState.NetDataGetted) {
				long duration = endTime - startTime;
				long localTime = localTimer.getLong();
				this.startTime = localTime;
				this.endTime = localTime + duration;
			}
		}
	}

	public boolean isCustomEnded() {
		return customEndTimer.getLong() > 0;
	}

	public boolean isFinished() {
		// Past the end, or custom-ended: the activity is finished if the start hint never ran; if
		// enabled, it is finished only after the end hint; otherwise it is finished. Before the
		// end it is not finished.
		long current = TimeUtil.currentTime();
		if (customEndTimer.getLong() > 0 || current >= endTime) {
			if (!hintStartFlag.getBoolean()) {
				return true;
			}
			if (this.isEnabled()) {
				return hintEndFlag.getBoolean();
			}
			return true;
		}
		return false;
	}

	public boolean isDialogShown() {
		return dialogShowFlag.getBoolean();
	}

	public boolean isEndHinted() {
		return hintEndFlag.getBoolean();
	}

	public boolean isJoined() {
		return joinedFlag.getBoolean();
	}

	public boolean isHintStarted() {
		return hintStartFlag.getBoolean();
	}

	public boolean isLocalTimeUsed() {
		return useLocalTime;
	}

	public boolean isEnabled() {
		return canShowStart;
	}

	public boolean isInStartWindow() {
		if (TimeUtil.currentTime() < this.startTime) {
			return false;
		}
		return isFinished() == false;
	}

	public boolean isInWindow() {
		long current = TimeUtil.currentTime();
		// A half-open window from start to end, closed as soon as any custom end time is set. It
		// uses endTime directly, not getEndTime().
		return current >= startTime && current < endTime && customEndTimer.getLong() < 1;
	}
}
