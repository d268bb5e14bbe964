/*
 * Keeps one shared manager, registered with ModuleManager on first use, that holds a fixed array
 * of nineteen DialogHost entries and applies each operation to that array in its fixed order.
 * Setup goes through initialize, which calls prepare on each entry once. refresh then resets the
 * entries and decides which ones should refresh, and it can first ask NetManager for new activity
 * and level data. Server replies come back through updateNetActivities and updateNetLevelDatas,
 * which pass JSON to the matching entries and keep level data in the active level store. The join
 * methods turn the entries into comma-separated summaries, and the collect methods hand entries'
 * targets to a MainStageScreen.
 */
package activity2;

import activity.ActivityInfo;
import activity.NetLevelData;

import app.cyvotro.CyvoTroDataSave;
import app.active.ActiveData;
import app.active.DialogHost;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.lorvidor.LorviDorManager;
import app.caltaria.CaltaRiaTempDataManager;
import app.welnero.CFlyDataSave;
import app.champion.ChampionPage;
import app.christmas.ChristmasSellTask;
import app.debug.Log;
import app.dalrelor.DalreLorRankSave;
import app.net.NetManager;
import app.prefs2.PreferenceStore;
import app.prefs2.StringPreference;
import app.norlerex.NorleRexModule;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import app.meltenix.MelteNixSave;
import app.puzzle.PuzzleDataSave;
import app.collectkey.CKeyDataSave;

import com.badlogic.gdx.utils.Disposable;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;

import game.manager.ModuleManager;
import game.util.GameUtil;

import com.badlogic.gdx.Preferences;

import com.google.gson.JsonParser;

import dorrelia.DorreLia;
import zalteren.ZalteRen;
import galrenex.SellGarteMexManager;
import tellevo.TelleVo2Manager;
import coin.CoinActivity;
import prize.PrizeActivity;
import promotion.SellGiftManager;
import draw.DrawActivity;

import java.util.HashMap;
import java.util.Iterator;

public class ActivityManager implements Disposable {
    /**
     * Array order is the order every loop visits the entries, and findActivity returns the first
     * entry whose getStep matches, so this order also settles which entry wins on a shared step.
     */
    private ActivityManager() {
        PreferenceStore store2 = StoreRegistry.getActiveNetSetStore();
        store = new StringPreference("ACTIVEAPIMD5", store2);
        activities = new DialogHost[]{
                LorviDorManager.getInstance(),
                ChampionPage.getInstance(),
                CoinActivity.getInstance(),
                CyvoTroDataSave.getInstance(),
                ZalteRen.getInstance(),
                CFlyDataSave.getInstance(),
                CaltaRiaTempDataManager.getInstance(),
                SellGarteMexManager.getInstance(),
                PrizeActivity.getInstance(),
                MelteNixSave.getInstance(),
                DrawActivity.getInstance(),
                TelleVo2Manager.getInstance(),
                NorleRexModule.getInstance(),
                DalreLorRankSave.getInstance(),
                DorreLia.getInstance(),
                PuzzleDataSave.getInstance(),
                CKeyDataSave.getInstance(),
                ChristmasSellTask.getInstance(),
                SellGiftManager.getInstance()
        };
    }

    /**
     * Creates the manager lazily and registers it with ModuleManager, so later calls get the same
     * instance for as long as ModuleManager holds it.
     */
    private static ActivityManager getInstance() {
        ActivityManager manager = ModuleManager.get(ActivityManager.class);
        if (manager == null) {
            manager = new ActivityManager();
            ModuleManager.addInstance2(ActivityManager.class, manager);
        }
        return manager;
    }

    /**
     * Returns the live array rather than a copy, so a caller that writes into its slots changes
     * what every later loop visits.
     */
    public static DialogHost[] getActivities() {
        return getInstance().activities;
    }

    public static void runAll() {
        DialogHost[] values = getInstance().activities;
        for (DialogHost activityInfo : values) {
            activityInfo.update();
        }
    }

    /**
     * refreshState calls this before checkNewActivities, so each entry's reset runs before the
     * manager decides whether that entry should refresh.
     */
    private void tickAll() {
        DialogHost[] values = activities;
        for (DialogHost activityInfo : values) {
            activityInfo.reset();
        }
    }

    /**
     * Only entries whose isLoaded and isEndRequired are both true pass their getTarget to the
     * screen, and they are added in array order.
     */
    public static void collectActive(MainStageScreen screen) {
        DialogHost[] values = getInstance().activities;
        for (DialogHost activityInfo : values) {
            if (activityInfo.isLoaded() && activityInfo.isEndRequired()) {
                screen.addInputHandler(activityInfo.getTarget());
            }
        }
    }

    public static void dispatchEvent(LevelSession session, RewardCounter counter) {
        getInstance().dispatchToActivities(session, counter);
    }

    /**
     * Mirrors collectActive, but it checks isReady and isStartRequired and passes getNext instead
     * of getTarget.
     */
    public static void collectReady(MainStageScreen screen) {
        DialogHost[] values = getInstance().activities;
        for (DialogHost activityInfo : values) {
            if (activityInfo.isReady() && activityInfo.isStartRequired()) {
                screen.addInputHandler(activityInfo.getNext());
            }
        }
    }

    /**
     * Writes to the active level-set store without flushing, and updateNetLevelDatas flushes once
     * after all of its writes.
     */
    public static Preferences putSetting(String key, String value) {
        Preferences store = StoreRegistry.getActiveLevelSetStore();
        return store.putString(key, value);
    }

    /**
     * Falls back to an empty string when the key is missing, and loadNetLevel treats that as
     * having no stored data.
     */
    public static String readSetting(String key) {
        Preferences currentNetLevelSetStore = StoreRegistry.getActiveLevelSetStore();
        return currentNetLevelSetStore.getString(key, "");
    }

    /**
     * Both timestamps are static and stay at 0 until the first update call, and they outlive any
     * particular manager instance.
     */
    public static long getNetTime() {
        return netTime;
    }

    public static long getLevelVersion() {
        return netLevelTime;
    }

    /**
     * For example, id 12 gives "ACTLV_12". updateNetLevelDatas stores level data under this key,
     * and loadNetLevel reads it back when given the same key.
     */
    public static String buildLevelKey(int id) {
        return "ACTLV_" + id;
    }

    /**
     * Each info is matched by its id against the entries' getStep and passed to setLabel
     * serialized as JSON. Infos with no matching entry are skipped without notice.
     */
    public static void updateNetActivities(long time2, Array<ActivityInfo> list) {
        netTime = time2;
        Iterator<ActivityInfo> it = list.iterator();
        while (it.hasNext()) {
            ActivityInfo activityInfo = it.next();
            DialogHost dialogHost = findActivity(activityInfo.id);
            if (dialogHost != null) {
                dialogHost.setLabel(GameUtils.gson.toJson(activityInfo));
            }
        }
    }

    /**
     * Each item is saved under its ACTLV_ key and indexed by activeId, and a later item with the
     * same activeId replaces the earlier one in both the store and the map. The store is flushed
     * once, and then each visible entry is matched against the map.
     */
    public static void updateNetLevelDatas(long time2, Array<NetLevelData> list) {
        netLevelTime = time2;
        HashMap<Integer, NetLevelData> map = new HashMap<>();
        Log.debug(":ActiveM", "updateNetLevelDatas[" + time2 + "][" + list + "]");
        Iterator<NetLevelData> datas = list.iterator();
        while (datas.hasNext()) {
            NetLevelData netLevelInfo = datas.next();
            putSetting(buildLevelKey(netLevelInfo.activeId), GameUtils.gson.toJson(netLevelInfo));
            map.put(netLevelInfo.activeId, netLevelInfo);
        }
        StoreRegistry.getActiveLevelSetStore().flush();
        DialogHost[] array = getInstance().activities;
        for (DialogHost activity : array) {
            if (activity.isVisible()) {
                NetLevelData listener = activity.getListener();
                // An entry that has no listener data yet is matched by its flow's version. For
                // example, a flow with version 5 picks up the list item whose activeId is 5.
                if (listener == null) {
                    ActiveData flow = activity.getFlow();
                    if (flow != null) {
                        NetLevelData netLevelInfo2 = map.get(flow.getVersion());
                        if (netLevelInfo2 != null) {
                            activity.addCallback(netLevelInfo2);
                            Log.debug(activity.getTag(), "更新网络关卡配置 updateNetLevelData:", netLevelInfo2);
                        }
                    }
                } else {
                    // An entry that already has level data is matched by that data's own activeId,
                    // so newer data for the same id replaces it through addCallback.
                    NetLevelData netLevelInfo3 = map.get(listener.activeId);
                    if (netLevelInfo3 != null) {
                        activity.addCallback(netLevelInfo3);
                    }
                }
            }
        }
    }

    /**
     * Only entries that are visible and have a flow appear. For example, one entry with listener
     * activeId 3 and md5 "ab" plus one without a listener whose flow version is 7 give "3,ab,7,_".
     * With no such entries the result is an empty string.
     */
    public static String joinActiveLevels() {
        StringBuilder builder = new StringBuilder();
        DialogHost[] values = getInstance().activities;
        for (DialogHost activityInfo : values) {
            ActiveData flow = activityInfo.getFlow();
            if (flow != null && activityInfo.isVisible()) {
                NetLevelData levelData = activityInfo.getListener();
                if (levelData != null) {
                    builder.append(levelData.activeId);
                    builder.append(',');
                    builder.append(levelData.md5);
                    builder.append(',');
                } else {
                    builder.append(flow.getVersion());
                    builder.append(',');
                    builder.append('_');
                    builder.append(',');
                }
            }
        }
        // Each entry ends with a comma, so the last character is dropped. The length check keeps
        // an empty builder from throwing.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private void checkNewActivities() {
        boolean needLevelInfos = false;
        long time = TimeUtil.now();
        // Read once before the loop, so every entry in one pass is judged by the same championship
        // state.
        boolean checkEnd = ChampionPage.hasPendingReward();
        for (DialogHost activity : activities) {
            boolean open = activity.isEnabled();
            boolean visible = activity.isBlocked();
            // active activities stay hidden while the championship is running
            boolean flag = false;
            if (activity.isActive() && checkEnd) {
                flag = true;
            }
            Log.debug(":ActiveM", "检测活动[", activity.getTag(), "] 有新活动[", open, "] 已解锁[", visible, "] 需要隐藏(冠军赛)[", flag, "]");
            // An entry goes on to checkNewActivity only when isEnabled and isBlocked are both true
            // and it is not held back.
            if (open && visible && !flag) {
                checkNewActivity(time, activity);
                // A visible entry with no level data after its check marks level data as missing.
                // Because of this flag, only one request is sent after the loop however many
                // entries need it.
                if (activity.isVisible() && activity.getListener() == null) {
                    Log.debug(":ActiveM", "存在活动需要更新关卡数据 有新活动,但是关卡数据为空..["+activity.getTag()+"]");
                    needLevelInfos = true;
                }
            }
        }
        if (needLevelInfos) {
            Log.debug(":ActiveM", "存在活动需要更新关卡数据..重新请求关卡数据更新..");
            NetManager.requestActiveLevels();
        }
    }

    private void dispatchToActivities(LevelSession session, RewardCounter counter) {
        boolean isChampOngoing = ChampionPage.hasPendingReward();
        for (DialogHost dialogHost : activities) {
            // Entries whose isActive is true are skipped while a championship reward is pending.
            // Every other entry plays when it isFinished and its flow is inside the start window.
            if (!dialogHost.isActive() || !isChampOngoing) {
                if (dialogHost.isFinished() && dialogHost.getFlow().isInStartWindow()) {
                    dialogHost.play(session, counter);
                }
            }
        }
    }

    /**
     * Only entries with a reward and a positive step are listed. For example, step 4 with reward
     * version 2 and sourceType 1 gives "4_2_1", and several entries are joined by commas.
     */
    public static String joinActivityConfigs() {
        StringBuilder builder = new StringBuilder();
        DialogHost[] values = getInstance().activities;
        for (DialogHost activityInfo : values) {
            ActivityInfo reward = activityInfo.getReward();
            if (reward != null && activityInfo.getStep() > 0) {
                builder.append(activityInfo.getStep());
                builder.append('_');
                builder.append(reward.version);
                builder.append('_');
                builder.append(reward.sourceType);
                builder.append(',');
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private void initLocal() {
        // The flag makes prepare run only once per manager, and a second call logs an error and
        // returns.
        if (initialized) {
            Log.error(":ActiveM", "已进行过本地初始化,跳过调用");
            return;
        }
        for (DialogHost activity : activities) {
            activity.prepare();
        }
        initialized = true;
    }

    private void refreshState(boolean flush) {
        // Calling refresh before initialize still works, because the local setup runs here first.
        if (!initialized) {
            Log.error(":ActiveM", "更新活动网络数据,本地数据未更新,调用更新本地数据");
            initLocal();
        }
        // When time is not synced the method returns before any request, reset or check, so the
        // whole refresh is skipped.
        if (!TimeUtil.isSynced()) {
            Log.debug(":ActiveM", "更新活动:时间未同步!");
            return;
        }
        // A true flag asks for actives and active levels, and on the championship's final day it
        // also asks for the championship activity. The local reset and check run whatever the flag
        // is.
        if (flush) {
            NetManager.requestActives();
            NetManager.requestActiveLevels();
            if (ChampionPage.isFinalDay()) {
                Log.debug(":AMChampion", "冠军赛当前需要更新获取活动");
                NetManager.requestChampionActive();
            } else {
                Log.debug(":AMChampion", "冠军赛当前不需要更新获取活动");
            }
        }
        tickAll();
        checkNewActivities();
    }

    /**
     * Returns null both when nothing is stored and when parsing fails (the stack trace is
     * printed), so callers cannot tell missing data from corrupt data.
     */
    public static NetLevelData loadNetLevel(String key) {
        String setting = readSetting(key);
        if (GameUtil.isEmptyString(setting)) {
            return null;
        }
        JsonParser parser = new JsonParser();
        try {
            return NetLevelData.fromJson(parser.parse(setting).getAsJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void checkNewActivity(long time, DialogHost activity) {
        // An entry that has not started refreshes right away if it has no flow. With an unfinished
        // flow it waits, and with a finished flow it waits until the cooldown from getElapsed has
        // passed.
        if (!activity.isStarted()) {
            ActiveData currentPeriod = activity.getFlow();
            if (currentPeriod != null) {
                if (!currentPeriod.isFinished()) {
                    Log.debug(":ActiveM", "CheckNew活动[", activity.getTag(), "] 旧活动未结束");
                    return;
                }
                // For example, with an end of 1000, a time of 1500 and getElapsed 800, delta is
                // 500 and remain is -300, so the entry waits 300 ms. At time 1800 remain is 0 and
                // the entry refreshes.
                long delta = time - currentPeriod.getEndTime();
                long remain = delta - activity.getElapsed();
                if (remain < 0) {
                    Log.debug(":ActiveM", "CheckNew活动[", activity.getTag(), "] 旧活动结束,冷却时间没有到,剩余[", -remain, "]ms");
                    return;
                }
            }
            Log.debug(":ActiveM", "CheckNew活动[", activity.getTag(), "] 检测更新新活动");
            activity.refresh();
            return;
        }
        // Entries that have already started skip the cooldown and refresh on every check.
        Log.debug(":ActiveM", "CheckNew活动[", activity.getTag(), "] {总是} 检测更新新活动");
        activity.refresh();
    }

    public static void initialize() {
        ActivityManager manager = getInstance();
        manager.initLocal();
    }

    /**
     * Passing true makes the refresh send network requests as well as running the local checks.
     */
    public static void refresh(boolean force) {
        ActivityManager manager = getInstance();
        manager.refreshState(force);
    }

    /**
     * Searches the array in order and returns the first entry whose step matches, or null when
     * none does.
     */
    public static DialogHost findActivity(int stage) {
        DialogHost[] list = getInstance().activities;
        for (DialogHost activityInfo : list) {
            if (activityInfo.getStep() == stage) {
                return activityInfo;
            }
        }
        return null;
    }

    @Override
    public void dispose() { }


    /**
     * Set by initLocal and read by refreshState, which uses it to run the local setup lazily.
     */
    private boolean initialized;
    StringPreference store;
    DialogHost[] activities;
    private static long netTime;
    private static long netLevelTime;

}
