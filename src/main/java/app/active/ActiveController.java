/*
 * Tracks one activity per tag by reconciling two stored JSON payloads: the latest network payload,
 * kept in the shared active-net store under "NetActData_" plus the tag, and a local copy kept in
 * the tag's own store. prepare() rebuilds the data object from the local copy and loads its level
 * config, and setLabel() saves a new network payload and re-arms refresh() and reset(). refresh()
 * replaces the data with a fresh object built from the network payload, while reset() merges that
 * payload into the existing data only when the versions match. The start and end dialog flows are
 * created once and reset on each request.
 */
package app.active;

import activity.ActivityInfo;
import activity.LevelDataSet;
import activity.NetLevelData;
import activity.RankBoard;
import activity2.ActivityManager;
import app.champion.ChampionPage;
import app.core.LevelManager;
import app.debug.DebugConfig;
import app.debug.Log;
import app.prefs2.FallbackStore;
import app.store.StoreRegistry;
import app.ui3.EffectLayer;
import exec.GameUtils;
import flow.FlowStep;
import com.badlogic.gdx.Preferences;
import game.util.GameUtil;
import ui.layer.BaseDialog;
import ui.pages.PageBinder;

public abstract class ActiveController<T extends ActiveData> implements DialogHost {
	protected final String tag;
	protected final int typeId;
	/**
	 * Instantiated reflectively in parseNetData, so the class needs a public no-argument
	 * constructor.
	 */
	protected Class<T> dataClass;
	protected T data;
	/**
	 * One-shot guards: reset() and refresh() each run once until setLabel() clears them.
	 */
	protected boolean netChecked;
	protected boolean netActChecked;
	protected String prefix = ":AMBase";
	protected NetLevelData localConfig;
	protected LevelDataSet cfgHolder;
	protected RankBoard cfgItem;
	protected FlowStep endFlow;
	protected FlowStep startFlow;

	protected ActiveController(String tag, int typeId, Class<T> dataClass) {
		this.tag = tag;
		this.typeId = typeId;
		this.dataClass = dataClass;
	}

	@Override
	public FlowStep getTarget() {
		if (endFlow == null) {
			endFlow = new ActiveEndDialogShow(this);
		}
		endFlow.reset();
		return endFlow;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * Written under the same key getLocalData reads, and flushed at once so it survives a restart.
	 */
	public void saveLocalData(String data) {
		prefs().putString("BeldaNiaData", data).flush();
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void startGuide(FlowStep step) {
	}

	@Override
	public void addCallback(NetLevelData callback) {
		this.localConfig = callback;
		// Loads the level set from the new config with both arguments null, replacing any earlier
		// one.
		this.cfgHolder = callback.loadLevelData(null, null);
	}

	@Override
	public BaseDialog getOverlay() {
		return new BaseDialog() {
			@Override
			protected void onContentReady() {
			}
		};
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void reset() {
		if (netChecked) {
			Log.debug(getTag(), "检测 网络数据版本更新 到本地>! Skip");
			return;
		}
		netChecked = true;
		String localData = getLocalData();
		String netData = getNetData();
		if (GameUtil.stringEquals(localData, netData)) {
			Log.debug(getTag(), "检测 网络数据版本更新 到本地>! 网络,本地,数据一致");
			return;
		}
		if (data == null) {
			Log.debug(getTag(), "检测 网络数据版本更新 到本地>! 本地活动不存在");
			return;
		}
		ActivityInfo act = parseData(netData);
		if (act == null) {
			Log.debug(getTag(), "检测 网络数据版本更新 到本地>! 网络配置数据为空.");
			return;
		}
		if (data.getVersion() != act.version) {
			Log.debug(getTag(), "检测 网络数据版本更新 到本地>! 新活动,而非新版本");
			return;
		}
		data.updateFromNet(act);
		// Copying the network payload as the local one makes the next comparison find them equal.
		saveLocalData(netData);
		Log.debug(getTag(), "存在同ID活动数据更新! 活动数据更新:", data);
	}

	@Override
	public boolean isEnabled() {
		ActivityInfo net = getReward();
		if (net != null && data == null) {
			return true;
		}
		if (net != null && net.version != data.version) {
			return true;
		}
		return false;
	}

	public void saveNetData(String data) {
		StoreRegistry.getActiveNetSetStore().putString("NetActData_" + tag, data).flush();
	}

	protected void initLocalConfig() {
		// In this class isVisible() returns false, so the lookup runs only where a subclass
		// overrides it.
		if (!isVisible() || data == null) {
			return;
		}
		// The level config is found by a key built from the loaded data's version.
		NetLevelData cfg = ActivityManager.loadNetLevel(ActivityManager.buildLevelKey(data.getVersion()));
		if (cfg != null) {
			addCallback(cfg);
			Log.debug(getTag(), "初始化本地活动关联关卡配置:", localConfig);
		} else {
			Log.debug(getTag(), "初始化本地活动关联关卡配置 - 没有本地活动关卡配置");
		}
	}

	@Override
	public FlowStep getNext() {
		if (startFlow == null) {
			startFlow = new ActiveStartDialogShow(this);
		}
		startFlow.reset();
		return startFlow;
	}

	@Override
	public T getFlow() {
		return data;
	}

	/** The current activity data, or null when none is loaded. */
	public T getData() {
		return data;
	}

	@Override
	public boolean isFinished() {
		return data != null && data.isFinished() == false;
	}

	public FallbackStore prefs() {
		return StoreRegistry.getStore(tag);
	}

	/**
	 * Builds a fresh T bound to the given store and this controller, then applies the payload. It
	 * returns null for a null payload, for a failed apply, or for any exception, including
	 * reflection failures.
	 */
	protected T parseNetData(Preferences store, ActivityInfo netData) {
		if (netData == null) {
			Log.debug(getTag(), "ActiveParse >> netActiveData is NULL");
			return null;
		} else {
			try {
				T newData = dataClass.getConstructor().newInstance();
				newData.init(store, this);
				if (newData.applyNetData(netData)) {
					return newData;
				} else {
					Log.error(getTag(), "ActiveParse >> setByNet Error!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.error(getTag(), "ActiveParse >> netActiveData parse Error!\n" + e.getMessage());
			}
		}
		return null;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void refresh() {
		if (netActChecked) {
			Log.debug(getTag(), "检测 新网络活动>! Skip");
			return;
		}
		netActChecked = true;
		if (data != null) {
			data.clearData();
			Log.debug(getTag(), "检测 新网络活动 ... 清理上次活动数据");
		}
		data = parseNetData(prefs(), getReward());
		Log.debug(getTag(), "检测 新网络活动> 获取网络活动数据:", data);
		if (data != null) {
			if (data.isLocalTimeUsed()) {
				data.syncLocalTime();
			}
			// Only the first state is advanced; a state restored from the store is kept.
			if (data.getState() == ActiveState.NetDataGetted) {
				data.setState(ActiveState.ActiveApplyToStartHint);
			}
			// The local copy now equals the network payload, so reset() would find nothing to
			// merge this cycle.
			netChecked = true;
			saveLocalData(getNetData());
		}
		Log.debug(getTag(), "检测 新网络活动>更新新活动数据:", data);
	}

	@Override
	public boolean isEndRequired() {
		if (!isLoaded()) {
			Log.debug(getTag(), "结束弹窗提示:活动没有结束弹窗提示");
			return false;
		}
		if (isActive() && ChampionPage.hasPendingReward()) {
			Log.debug(getTag(), "结束弹窗提示:当前冠军赛,需要隐藏");
			return false;
		}
		if (data != null && data.canShowEndDialog()) {
			Log.debug(getTag(), "结束弹窗提示:需要弹窗");
			return true;
		}
		Log.debug(getTag(), "结束弹窗提示:活动无效或者弹窗条件无效");
		return false;
	}

	@Override
	public boolean isStarted() {
		// Only both debug flags together force this to true.
		if (DebugConfig.active && DebugConfig.paused) {
			Log.debug(getTag(), "DEBUG模式 强制替换新活动已开启,不判断结束提示,直接清理.");
			return true;
		}
		return false;
	}

	public ActivityInfo parseLocalData() {
		return parseData(getLocalData());
	}

	@Override
	public long getElapsed() {
		return 0;
	}

	@Override
	public boolean isStartRequired() {
		if (!isReady()) {
			Log.debug(getTag(), "开始弹窗提示:活动没有开始弹窗提示");
			return false;
		}
		if (isActive() && ChampionPage.hasPendingReward()) {
			Log.debug(getTag(), "开始弹窗提示:当前冠军赛,需要隐藏");
			return false;
		}
		if (data != null && data.isInWindow() && !data.isDialogShown()) {
			Log.debug(getTag(), "开始弹窗提示:需要弹窗");
			return true;
		}
		Log.debug(getTag(), "开始弹窗提示:活动无效或者弹窗条件无效");
		return false;
	}

	@Override
	public void update() {
	}

	public String getLocalData() {
		return prefs().getString("BeldaNiaData");
	}

	@Override
	public NetLevelData getListener() {
		return localConfig;
	}

	@Override
	public void setLabel(String netActData) {
		saveNetData(netActData);
		this.netActChecked = false;
		this.netChecked = false;
	}

	@Override
	public boolean isLoaded() {
		return false;
	}

	@Override
	public BaseDialog getMenu() {
		return new BaseDialog() {
			@Override
			protected void onContentReady() {

			}
		};
	}

	public ActivityInfo parseData(String netData) {
		// Empty input or malformed JSON yields null; parse errors are caught and printed.
		if (GameUtil.isEmptyString(netData)) {
			return null;
		}
		try {
			ActivityInfo info = GameUtils.gson.fromJson(netData, ActivityInfo.class);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void prepare() {
		// The local copy goes through the same path as a network payload, so data is null when
		// nothing was stored; initLocalConfig then depends on that data.
		ActivityInfo local = parseLocalData();
		data = parseNetData(prefs(), local);
		Log.debug(getTag(), "初始化本地活动:", data);
		initLocalConfig();
	}

	@Override
	public boolean isWindowShown() {
		return true;
	}

	public String getNetData() {
		return StoreRegistry.getActiveNetSetStore().getString("NetActData_" + tag);
	}

	@Override
	public boolean isBlocked() {
		return LevelManager.isLevelBeforeEnd(typeId);
	}

	@Override
	public ActivityInfo getReward() {
		// Reparses the stored payload on each call.
		ActivityInfo net = parseData(getNetData());
		return net;
	}

	public abstract PageBinder<?> createView(EffectLayer stage);
}
