/*
 * Sends the game's HTTP calls to a backend with /user and /game paths and turns the JSON replies
 * into updates for levels, activities, ranks, remote settings and account state. Each request is
 * built with a RequestBuilder, stamped by addCommonFields with a function code, the registered id,
 * a timestamp and two check values, then sent by sendRequest through libGDX Net, which decodes
 * optional gzip bodies and routes the result to a listener. Most calls first pass
 * checkNetworkValid, which needs a stored auto id, so registerUser must succeed before they send
 * anything. startSession drives the sequence: registration or login, then after a one-second delay
 * a config refresh, activity setup and runPeriodicSync, which throttles repeated polling and data
 * uploads with static timestamps.
 */
package app.net;

import activity.NetLevelData;
import activity.ActivityConfig;
import activity.ActivityInfo;
import activity.ApiResponse;
import activity.RankBoard;

import app.active.ActiveData;
import activity2.ActivityManager;
import app.champion.ChampionPage;
import champion.ChampionActivity;
import app.core2.AppConfig;
import app.core2.ServerTime;
import app.core.LevelManager;
import app.core.UserManager;
import app.debug.Log;
import app.http.NetError;
import app.http.RequestBuilder;
import app.http.ResponseCallback;
import app.http.ResponseListener;
import app.model.UploadTag;
import app.prefs2.StringPreference;
import app.norlerex.NorleRexModule;
import app.facebook.ResponseBase;
import app.store.GameSettings;
import app.store.StoreRegistry;
import callback.ValueCallback;
import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;
import game.config.MessageStrings;
import game.manager.GameCache;
import game.manager.ModuleManager;
import game.manager.RegionInfo;
import game.util.GameUtil;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

/**
 * All public operations are static; they reach the single instance through getInstance when they
 * need configs, the two caches or loggedIn, and the rest of the shared state lives in static
 * fields.
 */
public class NetManager implements Disposable {
    /**
     * Remote settings object parsed from the last applied config reply; null until applyConfigJson
     * succeeds, and read by getNetBoolean, getNetInt and getNetString.
     */
    JsonObject configs;
    Preferences localStore;
    /**
     * md5 of the last applied config reply, sent back by requestConfigs; an empty string is stored
     * when a reply carries none.
     */
    StringPreference md5Cache;
    /**
     * The whole raw config reply text, replayed by refreshConfigs to rebuild configs without a
     * request.
     */
    StringPreference configCache;
    /**
     * Set true only in login's onSuccess, so login sends again if it is called while an earlier
     * request is still in flight or after a failed one.
     */
    boolean loggedIn;
    /**
     * Static, so it holds for the whole process: once set, registerUser logs and returns without
     * sending.
     */
    private static boolean registerRetried;
    /**
     * Minimum gap between two full runPeriodicSync steps: 10 000 ms.
     */
    public static final long STEP_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10);
    /**
     * Minimum gap between two game-data uploads: 900 000 ms.
     */
    public static final long UPLOAD_INTERVAL = TimeUnit.MINUTES.toMillis(15);
    /**
     * Raised outside this class to ask for an upload; runPeriodicSync clears it only when it
     * actually calls uploadGameData.
     */
    public static boolean uploadPending;
    /**
     * Both timestamps start at 0, so the first runPeriodicSync is throttled only if TimeUtil.now()
     * is itself below the interval.
     */
    public static long lastStepUpdateTime;
    public static long lastUploadTime;

    private NetManager() {
        // Both StringPreference wrappers share this one Preferences object, under the names
        // NetLocalMD5 and NetLocalData.
        this.localStore = StoreRegistry.getActiveNetConfigStore();
        this.md5Cache = new StringPreference("NetLocalMD5", this.localStore);
        this.configCache = new StringPreference("NetLocalData", this.localStore);
    }

    private static NetManager getInstance() {
        // Lazily creates the instance and registers it with ModuleManager so later calls reuse it;
        // the constructor is private, so this is the only way to obtain one.
        NetManager instance = ModuleManager.get(NetManager.class);
        if (instance == null) {
            instance = new NetManager();
            ModuleManager.addInstance2(NetManager.class, instance);
        }
        return instance;
    }

    /**
     * Fetches a champion leaderboard slice (function 7) for ranks startRank..endRank, sending
     * endVersion as ai and rankVersion as rv. callback must be non-null: it gets null when the
     * network check fails, the reply is empty, RankBoard.fromJson throws or onFailure runs, and
     * the parsed board otherwise.
     */
    public static void requestChampionRank(final int endVersion, int startRank, int endRank, long rankVersion,
            final ValueCallback<RankBoard> callback) {
        if (!checkNetworkValid()) {
            callback.onResult(null);
            return;
        }
        RequestBuilder r = new RequestBuilder();
        r.setPath("/game");
        addCommonFields(r, 7);
        r.addField("ai", endVersion + "");
        r.addField("rs", startRank + "");
        r.addField("re", endRank + "");
        r.addField("rv", rankVersion + "");
        sendRequest(r, new ResponseCallback<ResponseBase>("apiChampionGetRank") {
            public void onSuccess(ResponseBase result) {
                if (GameUtil.isEmptyString(result.getMessage())) {
                    callback.onResult(null);
                    return;
                }
                try {
                    callback.onResult(RankBoard.fromJson(result.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }

            public void onFailure() {
                Log.debug(":NetResult", "apiChampionGetRank net faild!.");
                callback.onResult(null);
            }
        });
    }

    /**
     * Main leaderboard query: rank type 2, area -1, flag 0, ranks 1 to 1000, with the version kept
     * by RankStore.
     */
    public static void requestMainRank(final ValueCallback<RankBoard> callback) {
        requestRank(2, -1, 0, 1, 1000, RankStore.getMainRankVersion(), callback);
    }

    /**
     * Registers this install and stores the returned uid as the auto id that checkNetworkValid and
     * addCommonFields depend on. It builds its own fields rather than calling addCommonFields,
     * since no auto id exists yet: f=1, t and v, with no u or uv.
     */
    public static void registerUser() {
        if (GameSettings.hasAutoId()) {
            return;
        }
        if (RegionInfo.isSupported()) {
            if (!registerRetried) {
                RequestBuilder r = new RequestBuilder();
                r.setPath("/user");
                r.addField("f", "1");
                long time = TimeUtil.now();
                r.addField("t", time + "");
                // v is derived from the exact t sent; for t=10000 this is computeCheckValue(10000,
                // 1) = 105.
                r.addField("v", computeCheckValue(time, 1) + "");
                r.addField("uuid", UserManager.getPlayer().getUuid());
                r.addField("plat", RegionInfo.getPlatform().getPlatformId());
                r.addField("ctry", RegionInfo.getPlatform().getLocale().getCountry());
                r.addField("gver", AppConfig.scale + "");
                r.addField("name", UserManager.getNickName());
                r.addField("tags", UserManager.getTags());
                r.addField("game", "ZMRM");
                sendRequest(r, new ResponseCallback<ResponseBase>("Regist") {
                    public void onSuccess(ResponseBase result) {
                        if (!GameUtil.isEmptyString(result.getMessage())) {
                            JsonObject json = GameUtils.emptyJson.parse(result.getMessage()).getAsJsonObject();
                            if (json.get("ret") != null) {
                                Log.debug(":NetResult", "注册返回:" + result.getMessage());
                            }
                            // A missing or non-positive uid counts as a failed registration.
                            int uid = json.get("uid") != null ? json.get("uid").getAsInt() : 0;
                            if (uid > 0) {
                                GameSettings.getAutoId().set(uid).flush();
                                Log.debug(":NetResult", "新用户注册成功 UID:", Integer.valueOf(uid));
                                // With the auto id now stored, startSession takes its login
                                // branch.
                                NetManager.startSession();
                            } else if (GameSettings.getAutoIdCount().get() < 10) {
                                String old = UserManager.getPlayer().getUuid();
                                UserManager.getPlayer().setUuid("");
                                String n = UserManager.getPlayer().getUuid();
                                Log.debug(":NetResult", "新用户注册失败(", GameSettings.getAutoIdCount().get(),
                                        ") !重新获取UUID:[", old, "]=>[", n, "]");
                                GameSettings.getAutoIdCount().add(1).flush();
                                // The nested call runs before registerRetried is set, so it still
                                // sends one more request; any later call in this process only logs
                                // and returns.
                                NetManager.registerUser();
                                NetManager.registerRetried = true;
                            } else {
                                Log.debug(":NetResult", "新用户注册失败(", GameSettings.getAutoIdCount().get(),
                                        ") !超过UUID尝试次数.");
                            }
                        }
                    }

                    public void onFailure() {
                        Log.debug(":NetResult", "新用户注册失败-网络失败!");
                    }
                });
                return;
            }
            Log.debug(":NetM", "尝试注册过,不过失败了.网络成功,但是服务端返回错误");
            return;
        }
        return;
    }

    /**
     * Asks for main level data (function 3 on /game) with the local level md5; a reply without md5
     * means no update, otherwise the level data string goes to LevelManager.applyNetData with
     * activeId 0.
     */
    public static void requestOnlineMainLevels() {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/game");
            addCommonFields(r, 3);
            r.addField("md5", LevelManager.getLevelMd5());
            Log.debug(":NetM", "getOnlineMainLevels...localMD5[" + LevelManager.getLevelMd5() + "]");
            sendRequest(r, new ResponseCallback<ResponseBase>("apiGameGetOnlineMainLevels") {
                public void onSuccess(ResponseBase result) {
                    if (GameUtil.isEmptyString(result.getMessage())) {
                        Log.debug(":NetResult", "getOnlineMainLevels... ret:empty");
                        return;
                    }
                    try {
                        JsonObject json = new JsonParser().parse(result.getMessage()).getAsJsonObject();
                        JsonElement jsonElement = json.get("md5");
                        if (jsonElement == null) {
                            Log.debug(":NetResult", "getOnlineMainLevels... ret:no update");
                            return;
                        }
                        String md5 = jsonElement.getAsString();
                        NetLevelData netLevelData = new NetLevelData();
                        netLevelData.activeId = 0;
                        netLevelData.md5 = md5;
                        // A reply that has md5 but no levelDatas throws here and is only printed
                        // by the catch, so nothing is applied.
                        netLevelData.levelDatas = json.get("levelDatas").getAsString();
                        Log.debug(":NetResult", "getOnlineMainLevels... ret:new levelSets!");
                        LevelManager.applyNetData(netLevelData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFailure() {
                    Log.debug(":NetResult", "apiGameGetOnlineMainLevels net faild!.");
                }
            });
        }
    }

    /**
     * Sends the local activity version and the joined local activity configs (function 1), then
     * hands the reply's mainVer and activity list to ActivityManager.updateNetActivities.
     */
    public static void requestActives() {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/game");
            addCommonFields(r, 1);
            r.addField("mainVer", ActivityManager.getNetTime() + "");
            r.addField("local", ActivityManager.joinActivityConfigs());
            sendRequest(r, new ResponseCallback<ResponseBase>("apiGameGetActives") {
                public void onSuccess(ResponseBase result) {
                    try {
                        if (GameUtil.isEmptyString(result.getMessage())) {
                            Log.debug(":NetResult", "更新活动:服务端返回空.");
                            return;
                        }
                        JsonObject json = new JsonParser().parse(result.getMessage()).getAsJsonObject();
                        JsonElement jsonElement = json.get("mainVer");
                        if (jsonElement == null) {
                            Log.debug(":NetResult", "更新活动:服务端返回空.");
                            return;
                        }
                        long mainVer = jsonElement.getAsLong();
                        JsonArray actives = json.getAsJsonArray("actives");
                        Log.debug(":NetResult", "更新活动:服务端返回 版本[", Long.valueOf(mainVer), "]内容[",
                                result.getMessage(), "]");
                        Array<ActivityInfo> activityInfos = new Array<>();
                        // Entries for which ActivityInfo.fromJson returns null are dropped, so the
                        // list passed on can be shorter than the reply's array; a missing actives
                        // array throws inside the try and is swallowed.
                        for (int i = 0; i < actives.size(); i++) {
                            ActivityInfo activityInfo = ActivityInfo.fromJson(actives.get(i).getAsJsonObject());
                            if (activityInfo != null) {
                                activityInfos.add(activityInfo);
                            }
                        }
                        ActivityManager.updateNetActivities(mainVer, activityInfos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFailure() {
                    Log.debug(":NetResult", "apiGameGetActives net faild!.");
                }
            });
            return;
        }
        Log.debug(":NetM", "更新活动:没有有效网络!");
    }

    /**
     * Same pattern as requestActives for activity levels (function 2): local level version and
     * joined local levels out, mainVer and a levels array back.
     */
    public static void requestActiveLevels() {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/game");
            addCommonFields(r, 2);
            r.addField("mainVer", ActivityManager.getLevelVersion() + "");
            r.addField("local", ActivityManager.joinActiveLevels());
            sendRequest(r, new ResponseCallback<ResponseBase>("apiGameGetActiveLevels") {
                public void onSuccess(ResponseBase result) {
                    if (GameUtil.isEmptyString(result.getMessage())) {
                        Log.debug(":NetResult", "apiGameGetActiveLevels ret:empty");
                        return;
                    }
                    try {
                        JsonObject json = new JsonParser().parse(result.getMessage()).getAsJsonObject();
                        JsonElement version = json.get("mainVer");
                        if (version == null) {
                            Log.debug(":NetResult", "apiGameGetActiveLevels ret:json empty[" + result.getMessage()
                                    + "]");
                            return;
                        }
                        long mainVer = version.getAsLong();
                        JsonArray levels = json.getAsJsonArray("levels");
                        Array<NetLevelData> activityLevels = new Array<>();
                        // Entries that NetLevelData.fromJson turns into null are skipped rather
                        // than failing the whole update.
                        for (int i = 0; i < levels.size(); i++) {
                            NetLevelData netLevelData = NetLevelData
                                    .fromJson(levels.get(i).getAsJsonObject());
                            if (netLevelData != null) {
                                activityLevels.add(netLevelData);
                            }
                        }
                        ActivityManager.updateNetLevelDatas(mainVer, activityLevels);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFailure() {
                    Log.debug(":NetResult", "apiGameGetActiveLevels net faild!.");
                }
            });
        }
    }

    /**
     * Pushes avatar id, avatar box id and nickname (function 3 on /user); the reply is only logged
     * and failures are ignored.
     */
    public static void updateAvatarName() {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/user");
            addCommonFields(r, 3);
            r.addField("avatarId", "" + UserManager.getBuyerId());
            r.addField("avatarBoxId", "" + UserManager.getAvatarBoxId());
            r.addField("nickName", UserManager.getNickName());
            sendRequest(r, new ResponseCallback<ResponseBase>("updateUserAvatarName") {
                public void onSuccess(ResponseBase result) {
                    Log.debug(":NetResult", "updateUserAvatarName ret:", result.getMessage());
                }

                public void onFailure() {
                }
            });
        }
    }

    /**
     * Requests the champion activity config (function 6). The current activity's getVersion() and
     * getSourceType() values go out as activeId and dataVer, or 0 and 0 when ChampionPage has no
     * activity.
     */
    public static void requestChampionActive() {
        if (checkNetworkValid()) {
            ActiveData active = (ChampionActivity) ChampionPage.getInstance().getActivity();
            RequestBuilder r = new RequestBuilder();
            r.setPath("/game");
            addCommonFields(r, 6);
            if (active != null) {
                r.addField("activeId", active.getVersion() + "");
                r.addField("dataVer", active.getSourceType() + "");
            } else {
                r.addField("activeId", "0");
                r.addField("dataVer", "0");
            }
            sendRequest(r, new ResponseCallback<ResponseBase>("apiChampionGetActive") {
                public void onSuccess(ResponseBase result) {
                    try {
                        if (GameUtil.isEmptyString(result.getMessage())) {
                            Log.debug(":AMChampion", "更新冠军赛活动:服务端返回空.");
                            return;
                        }
                        JsonObject json = new JsonParser().parse(result.getMessage()).getAsJsonObject();
                        JsonElement jsonElement = json.get("active");
                        if (jsonElement == null) {
                            Log.debug(":AMChampion", "更新冠军赛活动:服务端返回空.");
                            return;
                        }
                        Log.debug(":AMChampion", "更新冠军赛活动:服务端返回 内容[", result.getMessage(), "]");
                        // The parsed config is serialized back to JSON text with Gson because
                        // resetPage takes a string; a null from fromJson2 leaves the page
                        // untouched.
                        ActivityConfig configInfo = ActivityConfig.fromJson2(jsonElement.getAsJsonObject());
                        if (configInfo != null) {
                            ChampionPage.getInstance().resetPage(GameUtils.gson.toJson(configInfo));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFailure() {
                    Log.debug(":NetResult", "apiGetConfigs net faild!.");
                }
            });
            return;
        }
        Log.debug(":AMChampion", "更新冠军赛活动:没有有效网络!");
    }

    /**
     * Asks the server to delete the account (function 20). result gets true for code 1, or code -1
     * with errorCode 10004; otherwise the server's msg, or the generic network error when msg is
     * null, is shown and result gets false. When the network check fails, result is never called.
     */
    public static void deleteAccount(final ValueCallback<Boolean> result) {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/user");
            addCommonFields(r, 20);
            sendRequest(r, new ResponseCallback<ResponseBase>("UserAccountDelete") {
                public void onSuccess(ResponseBase res) {
                    // An unparseable reply comes back from parseApiResult with code -99 and so
                    // takes the failure path.
                    ApiResponse response = NetManager.parseApiResult(res.getMessage());
                    if (response.code == 1 || (response.code == -1 && response.errorCode == 10004)) {
                        result.onResult(Boolean.valueOf(true));
                        return;
                    }
                    String message = response.msg;
                    GameUtils.showMessage(message == null ? MessageStrings.networkError : message);
                    result.onResult(Boolean.valueOf(false));
                }

                public void onFailure() {
                    GameUtils.showMessage(MessageStrings.networkError);
                    result.onResult(Boolean.valueOf(false));
                }
            });
        }
    }

    /**
     * Replays the cached raw reply through applyConfigJson, restoring configs without a network
     * call; an empty cache leaves configs as they are.
     */
    protected void refreshConfigs() {
        applyConfigJson(this.configCache.getString());
    }

    /**
     * Creates the instance on first use; the result is null until a reply or the cached copy has
     * been applied.
     */
    public static JsonObject getConfigJson() {
        return getInstance().configs;
    }

    /**
     * Sends the cached md5 (function 10); applyConfigJson then changes configs and both caches
     * only when the reply carries a non-empty configs string.
     */
    public static void requestConfigs() {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/user");
            addCommonFields(r, 10);
            r.addField("md5", getInstance().md5Cache.getString());
            sendRequest(r, new ResponseCallback<ResponseBase>("apiGetConfigs") {
                public void onSuccess(ResponseBase result) {
                    NetManager.getInstance().applyConfigJson(result.getMessage());
                }

                public void onFailure() {
                    Log.debug(":NetResult", "apiGetConfigs net faild!.");
                }
            });
        }
    }

    /**
     * Expects a root object whose configs member is a string holding the settings and whose md5
     * member is optional; an empty input or a missing configs member returns without touching any
     * state.
     */
    protected void applyConfigJson(String json) {
        if (GameUtil.isEmptyString(json)) {
            Log.debug(":NetM", "更新网络游戏配置>空");
            return;
        }
        try {
            Log.debug(":NetM", "更新网络游戏配置>[" + json + "]");
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            JsonElement md5Item = root.get("configs");
            if (md5Item == null) {
                Log.debug(":NetM", "更新网络游戏配置>md5一致");
                return;
            }
            String cfgStr = md5Item.getAsString();
            if (GameUtil.isEmptyString(cfgStr)) {
                Log.debug(":NetM", "更新网络游戏配置>Configs为空");
                return;
            }
            Log.debug(":NetM", "更新网络游戏配置>Configs:[", cfgStr, "]");
            // The settings string may arrive without outer braces; for example "a":1 becomes
            // {"a":1} before parsing.
            if (!cfgStr.startsWith("{")) {
                cfgStr = "{" + cfgStr + "}";
            }
            // Parsing happens before either cache is written, so a malformed settings string
            // throws into the catch and leaves configs and both caches unchanged.
            this.configs = new JsonParser().parse(cfgStr).getAsJsonObject();
            // The whole reply, not only the settings string, is cached so that refreshConfigs can
            // feed it through this same method later.
            this.configCache.putString(json);
            JsonElement md5 = root.get("md5");
            String newMd5 = "";
            if (md5 != null) {
                newMd5 = md5.getAsString();
            }
            // A reply without md5 stores an empty string, which requestConfigs then sends on its
            // next call.
            this.md5Cache.putString(newMd5).flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to defaultValue when no config is loaded, the key is absent, or the element
     * cannot be read as a boolean (a JSON object, for example), which Gson signals by throwing.
     */
    public static boolean getNetBoolean(String key, boolean defaultValue) {
        try {
            JsonObject configs = getConfigJson();
            if (configs == null) {
                return defaultValue;
            }
            JsonElement element = configs.get(key);
            if (element == null) {
                return defaultValue;
            }
            return element.getAsBoolean();
        } catch (Exception e) {
            e.printStackTrace();
            Log.debug(":NetM", "netSetGetBoolean[" + key + "] Exception:" + e);
            return defaultValue;
        }
    }

    /**
     * Same lookup as getNetBoolean; a value such as "abc" that getAsInt cannot convert throws and
     * yields defaultValue.
     */
    public static int getNetInt(String key, int defaultValue) {
        try {
            JsonObject configs = getConfigJson();
            if (configs == null) {
                return defaultValue;
            }
            JsonElement element = configs.get(key);
            if (element == null) {
                return defaultValue;
            }
            return element.getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            Log.debug(":NetM", "netSetGetInt[" + key + "] Exception:" + e);
            return defaultValue;
        }
    }

    /**
     * Returns null rather than a default when configs are not loaded, the key is absent or the
     * value cannot be read as a string (including JSON null), so callers must check for null.
     */
    public static String getNetString(String key) {
        try {
            JsonObject configs = getConfigJson();
            if (configs == null) {
                return null;
            }
            JsonElement element = configs.get(key);
            if (element == null) {
                return null;
            }
            return element.getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.debug(":NetM", "netSetGetString[" + key + "] Exception:" + e);
            return null;
        }
    }

    /**
     * First of three account-link calls that share function 5 and differ only in the step field;
     * the caller's callback handles the reply, and when the network check fails nothing is sent
     * and the callback is never called.
     */
    public static void linkAccountStep1(int plat, String linkId, String cardId,
            ResponseCallback<ResponseBase> callback) {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/user");
            addCommonFields(r, 5);
            r.addField("plat", plat + "");
            r.addField("linkId", linkId);
            r.addField("cred", cardId);
            r.addField("step", "1");
            sendRequest(r, callback);
        }
    }

    /**
     * Identical to linkAccountStep1 except that step is 2.
     */
    public static void linkAccountStep2(int plat, String linkId, String cardId,
            ResponseCallback<ResponseBase> callback) {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/user");
            addCommonFields(r, 5);
            r.addField("plat", plat + "");
            r.addField("linkId", linkId);
            r.addField("cred", cardId);
            r.addField("step", "2");
            sendRequest(r, callback);
        }
    }

    /**
     * Identical to linkAccountStep1 except that step is 3.
     */
    public static void linkAccountStep3(int plat, String linkId, String cardId,
            ResponseCallback<ResponseBase> callback) {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/user");
            addCommonFields(r, 5);
            r.addField("plat", plat + "");
            r.addField("linkId", linkId);
            r.addField("cred", cardId);
            r.addField("step", "3");
            sendRequest(r, callback);
        }
    }

    /**
     * Maps a-z to 0-25, A-Z to 26-51 and 0-9 to 52-61; any other character gives -1.
     */
    public static int charToIndex(char c) {
        return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf(c + "");
    }

    // Hashes only the first half of the text.
    public static int hashString(String text) {
        // Each counted character is folded in as hash*31 plus its charToIndex; for "abcd" only a
        // and b count, giving (0*31+0)*31+1 = 1. An odd length rounds down, characters outside the
        // alphabet add -1, and int overflow wraps, so the result can be negative.
        int hash = 0;
        for (int i = 0; i < text.length() >> 1; i++) {
            hash = (hash * 31) + charToIndex(text.charAt(i));
        }
        return hash;
    }

    // Request check value sent as "v" / "uv" alongside the timestamp and function code.
    public static int computeCheckValue(long t, int f) {
        // For t=10000, f=1 the result is (2 % 4988 + 208) / 2 = 105; with f=3, t becomes 30000 and
        // the result is (6 + 624) / 2 = 315. For non-negative t it stays between 0 and 4941, while
        // a negative t gives a negative result because Java's % keeps the sign.
        t *= (long) f;
        return (int) (((t / 4896) % 4988 + (t % 4896)) / 2);
    }

    /**
     * Feeds the uuid's hash in as the time argument and the uid as the multiplier, which ties the
     * uv field to both the auto id and the uuid.
     */
    public static int computeUserCheck(int uid, String uuid) {
        return computeCheckValue((long) hashString(uuid), uid);
    }

    /**
     * Skips sending once loggedIn is set. The request carries profile fields, purchase and ad
     * values, current level, the getBpVipEndTime value and the exported saves, with the clv and
     * vip fields fixed at 0.
     */
    public static void login() {
        if (checkNetworkValid()) {
            if (!getInstance().loggedIn) {
                RequestBuilder r = new RequestBuilder();
                r.setPath("/user");
                addCommonFields(r, 2);
                r.addField("avatarId", "" + UserManager.getBuyerId());
                r.addField("avatarBoxId", "" + UserManager.getAvatarBoxId());
                r.addField("nickName", UserManager.getNickName());
                r.addField("buyer", "" + UserManager.getPlayer().getBuyer());
                r.addField("cost", "" + UserManager.getPlayer().getCost());
                r.addField("watchAd", UserManager.getPlayer().getWatchAd());
                r.addField("tags", UserManager.getTags());
                r.addField("mainLv", "" + LevelManager.getCurrentLevelValue());
                r.addField("clv1", "0");
                r.addField("clv2", "0");
                r.addField("bpEnd", "" + GameSettings.getBpVipEndTime().get());
                r.addField("vip1", "0");
                r.addField("vip2", "0");
                r.addField("gameDataVer", "" + UserManager.getGameDataVersion());
                // A failed export still sends the login, with an empty gameData field.
                try {
                    r.addField("gameData", UserManager.exportSaves());
                } catch (Exception e) {
                    e.printStackTrace();
                    r.addField("gameData", "");
                    Log.error(":NetM", "转换存储数据为Json失败![" + e + "]");
                }
                sendRequest(r, new ResponseCallback<ResponseBase>("login") {
                    public void onSuccess(ResponseBase result) {
                        Log.debug(":NetResult", "apiLogin ret:", result.getMessage());
                        NetManager.getInstance().loggedIn = true;
                    }

                    public void onFailure() {
                        Log.debug(":NetResult", "apiLogin resultFaild.");
                    }
                });
            }
        }
    }

    /**
     * Sends the same progress and save fields as login under function 4, without the profile
     * fields; exportSaves is called outside any try here, so an exception from it propagates to
     * the caller and nothing is sent.
     */
    public static void uploadGameData() {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/user");
            addCommonFields(r, 4);
            r.addField("mainLv", "" + LevelManager.getCurrentLevelValue());
            r.addField("clv1", "0");
            r.addField("clv2", "0");
            r.addField("bpEnd", "" + GameSettings.getBpVipEndTime().get());
            r.addField("vip1", "0");
            r.addField("vip2", "0");
            r.addField("gameDataVer", "" + UserManager.getGameDataVersion());
            r.addField("gameData", UserManager.exportSaves());
            sendRequest(r, new ResponseCallback<ResponseBase>("updateUserGameData") {
                public void onSuccess(ResponseBase result) {
                    Log.debug(":NetResult", "updateUserGameData ret:", result.getMessage());
                }

                public void onFailure() {
                }
            });
        }
    }

    /**
     * Sends the given text as txt (function 13) without calling checkNetworkValid first; on
     * network failure the generic network error message is shown.
     */
    public static void contactUs(String email) {
        RequestBuilder r = new RequestBuilder();
        r.setPath("/user");
        addCommonFields(r, 13);
        r.addField("txt", email);
        sendRequest(r, new ResponseCallback<ResponseBase>("apiContactUs") {
            public void onSuccess(ResponseBase result) {
                Log.debug(":NetResult", "apiContactUs ret:", result.getMessage());
            }

            public void onFailure() {
                GameUtils.showMessage(MessageStrings.networkError);
            }
        });
    }

    /**
     * Reports a finished purchase (function 6 on /user) with sku, order id and token plus uuid,
     * platform and app identifiers; it also skips checkNetworkValid, and the reply is only logged.
     */
    public static void reportOrderDone(String orderId, String token, String sku) {
        RequestBuilder r = new RequestBuilder();
        r.setPath("/user");
        addCommonFields(r, 6);
        r.addField("uuid", "" + UserManager.getPlayer().getUuid());
        r.addField("plat", "" + RegionInfo.getPlatform().getPlatformId());
        r.addField("game", "ZMRoyal");
        r.addField("gameVersion", "" + AppConfig.scale);
        r.addField("imei", AppConfig.userId);
        r.addField("sku", sku);
        r.addField("orderId", orderId);
        r.addField("token", token);
        sendRequest(r, new ResponseCallback<ResponseBase>("apiOrderDone") {
            public void onSuccess(ResponseBase result) {
                Log.debug(":NetResult", "apiOrderDone ret:", result.getMessage());
            }

            public void onFailure() {
            }
        });
    }

    /**
     * Scores become numbered fields starting at 1: {7, 9} sends score1=7 and score2=9. callback
     * may be null and is called only when the reply parses and holds roomId, so on empty replies,
     * failures or a missing roomId it is never called.
     */
    public static void uploadRankScores(int rankId, int roomId, int[] scores, final ValueCallback<Integer> callback) {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/game");
            addCommonFields(r, 5);
            r.addField("rankId", rankId + "");
            r.addField("roomId", roomId + "");
            for (int i = 0; i < scores.length; i++) {
                r.addField("score" + (i + 1), scores[i] + "");
            }
            sendRequest(r, new ResponseCallback<ResponseBase>("apiGameUploadRankScore") {
                public void onSuccess(ResponseBase result) {
                    if (!GameUtil.isEmptyString(result.getMessage())) {
                        try {
                            JsonObject json = new JsonParser().parse(result.getMessage()).getAsJsonObject();
                            if (callback != null) {
                                JsonElement jsonElement = json.get("roomId");
                                if (jsonElement != null) {
                                    callback.onResult(Integer.valueOf(jsonElement.getAsInt()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void onFailure() {
                    Log.debug(":NetResult", "apiGameUploadRankScore net faild!.");
                }
            });
        }
    }

    /**
     * Champion variant (function 8): the arena id goes out as rankId, no roomId is sent, and the
     * reply is only logged.
     */
    public static void uploadChampionRankScore(int arenaId, int[] scores) {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/game");
            addCommonFields(r, 8);
            r.addField("rankId", arenaId + "");
            for (int i = 0; i < scores.length; i++) {
                r.addField("score" + (i + 1), "" + scores[i]);
            }
            sendRequest(r, new ResponseCallback<ResponseBase>("apiChampionUploadRankScore") {
                public void onSuccess(ResponseBase result) {
                    if (!GameUtil.isEmptyString(result.getMessage())) {
                        Log.debug(":NetResult", "apiChampionUploadRankScore ret:" + result.getMessage());
                    }
                }

                public void onFailure() {
                    Log.debug(":NetResult", "apiChampionUploadRankScore net faild!.");
                }
            });
        }
    }

    /**
     * Adds the five fields every request except registration carries. Function codes repeat
     * between paths, so a call is told apart by path and code together: 3 means main levels on
     * /game but avatar and name on /user.
     */
    private static void addCommonFields(RequestBuilder r, int funCode) {
        int autoId = GameSettings.getAutoId().get();
        r.addField("f", funCode + "");
        r.addField("u", autoId + "");
        // One timestamp feeds both t and v, so v always matches the t sent; for t=10000 and f=3, v
        // is 315.
        long currentTime = TimeUtil.now();
        r.addField("t", currentTime + "");
        r.addField("v", computeCheckValue(currentTime, funCode) + "");
        r.addField("uv", computeUserCheck(autoId, UserManager.getPlayer().getUuid()) + "");
    }

    /**
     * Both conditions must hold: a stored auto id, set by registerUser, and
     * RegionInfo.isSupported(); either failing is only logged.
     */
    private static boolean checkNetworkValid() {
        if (!GameSettings.hasAutoId()) {
            Log.debug(":NetM", "用户没有注册! Not Valid User!");
            return false;
        } else if (RegionInfo.isSupported()) {
            return true;
        } else {
            Log.debug(":NetM", "获取平台网络无效! No Valid Internet!");
            return false;
        }
    }

    /**
     * Nothing is released here.
     */
    public void dispose() {
    }

    /**
     * General leaderboard query (function 4) with type, area, flag, rank range and the caller's
     * stored version dbVer. callback must be non-null and gets null when the check fails, the
     * reply is empty or unparseable, or onFailure runs.
     */
    public static void requestRank(int rankType, int rankArea, int extraFlag, int rankStart, int rankEnd,
            long dbVer, ValueCallback<RankBoard> callback) {
        if (checkNetworkValid()) {
            RequestBuilder r = new RequestBuilder();
            r.setPath("/game");
            addCommonFields(r, 4);
            r.addField("ai", "" + rankArea);
            r.addField("rt", "" + rankType);
            r.addField("ri", "" + extraFlag);
            r.addField("rs", "" + rankStart);
            r.addField("re", "" + rankEnd);
            r.addField("rv", "" + dbVer);
            sendRequest(r, new ResponseCallback<ResponseBase>("apiGameGetRank") {
                public void onSuccess(ResponseBase result) {
                    if (GameUtil.isEmptyString(result.getMessage())) {
                        callback.onResult(null);
                        return;
                    }
                    try {
                        RankBoard rankBoard = RankBoard.fromJson(result.getMessage());
                        callback.onResult(rankBoard);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(null);
                    }
                }

                public void onFailure() {
                    Log.debug(":NetResult", "apiGameGetRank net faild!.");
                    callback.onResult(null);
                }
            });
            return;
        }
        callback.onResult(null);
    }

    /**
     * Without an auto id it only registers, and a successful registration calls back here to take
     * the login branch. With an id it logs in and queues a delayed action that refreshes cached
     * configs, initializes activities, runs one periodic sync, uploads the main level rank, claims
     * any pending champion reward and refreshes NorleRexModule's rank.
     */
    public static void startSession() {
        if (!GameSettings.hasAutoId()) {
            Log.debug(":NetM", "首次注册!");
            registerUser();
        } else {
            login();
            // The delay is a scene2d action, so it counts down only while the camera object's
            // actions are updated frame by frame.
            GameCache.camera.addAction(Actions.delay(1.0f, new CallAction() {
                public void invoke() {
                    NetManager.refreshNetConfig();
                    ActivityManager.initialize();
                    NetManager.runPeriodicSync();
                    UserManager.loginAfterNetCheck();
                    NetManager.uploadMainLevelRank();
                    if (ChampionPage.hasPendingReward()) {
                        ChampionPage.claimRankReward();
                    }
                    NorleRexModule.getInstance().refreshRank();
                }
            }));
        }
        // Runs in both branches, before any reply has arrived.
        UploadTag.reportSessionInfo();
    }

    public static void refreshNetConfig() {
        getInstance().refreshConfigs();
    }

    /**
     * With current level value L in 2..max+1 it sends L-1 as the only score; L=5 sends score1=4
     * with rankId -1 and roomId 0, while L=1 or a value above max+1 sends nothing.
     */
    public static void uploadMainLevelRank() {
        if (LevelManager.getCurrentLevelValue() > 1
                && LevelManager.getCurrentLevelValue() <= LevelManager.getMaxLevel() + 1) {
            uploadRankScores(-1, 0, new int[]{LevelManager.getCurrentLevelValue() - 1}, null);
        }
    }

    /**
     * Within 10 s of the last full step it only calls ActivityManager.refresh(false) and returns.
     * Otherwise it records the time and runs registerUser (which returns at once when an auto id
     * exists), refresh(true), the main level check and the config request.
     */
    public static void runPeriodicSync() {
        long currentTime = TimeUtil.now();
        if (currentTime - lastStepUpdateTime < STEP_UPDATE_INTERVAL) {
            ActivityManager.refresh(false);
            Log.debug(":NetM", "stepMainStageUpdate 冷却时间没有到 剩余:[",
                    Long.valueOf((lastStepUpdateTime + STEP_UPDATE_INTERVAL) - currentTime), "]ms");
            return;
        }
        lastStepUpdateTime = currentTime;
        registerUser();
        ActivityManager.refresh(true);
        requestOnlineMainLevels();
        requestConfigs();
        // A pending upload waits until 15 minutes have passed since the last one: with
        // lastUploadTime at 0 min, a step at 10 min keeps uploadPending true and a step at 16 min
        // uploads and clears it.
        if (uploadPending) {
            if (currentTime - lastUploadTime < UPLOAD_INTERVAL) {
                Log.debug(":NetM", "stepMainStageUpload 冷却时间没有到.");
            } else {
                lastUploadTime = currentTime;
                uploadPending = false;
                uploadGameData();
            }
        }
    }

    // Reads up to sizeLimit bytes in chunks of at most 8192 bytes.
    public static byte[] readStreamFully(GZIPInputStream ins, int sizeLimit) throws IOException {
        // Each data array is sized min(remaining limit, 8192) and filled until read returns 0 or
        // -1; read returns 0 once the array is full or the limit has reached 0, because the
        // requested length is then 0.
        if (sizeLimit < 0) {
            throw new IllegalArgumentException("len < 0");
        }
        byte[] total = null;
        List<byte[]> chunks = null;
        int nRead = 0;
        int bytesRead;
        // A 0 from a full array keeps this loop running for the next chunk; it stops at end of
        // stream (-1) or once the limit is used up.
        do {
            int chunkSize = Math.min(sizeLimit, 8192);
            byte[] data = new byte[chunkSize];
            int count = 0;
            while (true) {
                bytesRead = ins.read(data, count, Math.min(chunkSize - count, sizeLimit));
                if (bytesRead <= 0) {
                    break;
                }
                count += bytesRead;
                sizeLimit -= bytesRead;
            }
            // Empty arrays are dropped; the first filled array is kept alone and a list is made
            // only when a second arrives, so a short stream needs no joining.
            if (count > 0) {
                // Checks the int total before adding, throwing OutOfMemoryError rather than
                // letting nRead wrap.
                if (Integer.MAX_VALUE - nRead < count) {
                    throw new OutOfMemoryError("Required array size too large");
                }
                nRead += count;
                if (total == null) {
                    total = data;
                } else {
                    if (chunks == null) {
                        chunks = new ArrayList<>();
                        chunks.add(total);
                    }
                    chunks.add(data);
                }
            }
        } while (bytesRead >= 0 && sizeLimit > 0);
        // Single-array case: an empty stream gives a new empty array, and a partly filled array is
        // trimmed to nRead.
        if (chunks == null) {
            return total == null ? new byte[0] : total.length == nRead ? total : Arrays.copyOf(total, nRead);
        } else {
            byte[] result = new byte[nRead];
            int offset = 0;
            for (byte[] chunk : chunks) {
                // The last array may be larger than its data, so each copy is capped by the bytes
                // still owed; for 20000 bytes three 8192-byte arrays are copied as 8192, 8192 and
                // 3616.
                int count2 = Math.min(chunk.length, nRead);
                System.arraycopy(chunk, 0, result, offset, count2);
                offset += count2;
                nRead -= count2;
            }
            return result;
        }
    }

    /**
     * Null or empty input is returned unchanged, and any exception while inflating, such as input
     * that is not gzip, also returns the original bytes, so callers decode them as they are.
     */
    public static byte[] gunzip(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        try {
            GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
            byte[] result = readStreamFully(gis, Integer.MAX_VALUE);
            gis.close();
            return result;
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * Builds a libGDX HttpRequest with a 15 000 ms timeout and copies the builder's headers in
     * order. The body comes from getBody when set, else from getBodyStream with available() as its
     * length; an IOException there is printed and the request is sent without content.
     */
    public static void sendRequest(RequestBuilder builder, final ResponseListener<ResponseBase> listener) {
        HttpRequest request = new HttpRequest(builder.getMethod());
        // Used only as an id that ties together the url, fields and reply log lines of one
        // request.
        final long startNanos = System.nanoTime();
        String url = builder.getBaseUrl() + "/" + builder.getPath();
        request.setUrl(url);
        request.setTimeOut(15000);
        if (builder.getHeaders() != null) {
            for (int i = 0; i < builder.getHeaders().size; i++) {
                String key = (String) builder.getHeaders().get(i);
                String value = (String) builder.getHeaders().getValue(i);
                request.setHeader(key, value);
            }
        }
        Log.debug(":NetM", "(", Long.valueOf(startNanos), ") url:[", url, "]");
        Log.debug(":NetM", "(", Long.valueOf(startNanos), ") fields:[", builder.describe(), "]");
        if (builder.getBody() != null) {
            request.setContent(builder.getBody());
        } else {
            try {
                InputStream is = builder.getBodyStream();
                request.setContent(is, is.available());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Gdx.net.sendHttpRequest(request, new HttpResponseListener() {
            public void handleHttpResponse(HttpResponse res) {
                // A null result is treated as an empty body, so the length, gzip test and decoding
                // below never see null.
                byte[] result = res.getResult();
                if (result == null) {
                    result = new byte[0];
                }
                long contentLen = (long) result.length;
                // Only a content-encoding value equal to gzip triggers inflation, and an empty
                // body is never inflated; UTF-8 is used, with the platform charset as fallback.
                boolean gzipEncoding = "gzip".equals(res.getHeader("content-encoding"));
                int code = res.getStatus().getStatusCode();
                String data = "";
                // The server clock is synced from the Date header on every reply, error statuses
                // included.
                ServerTime.syncFromString(res.getHeader("Date"));
                if (!gzipEncoding || contentLen <= 0) {
                    try {
                        data = new String(result, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        data = new String(result);
                        e.printStackTrace();
                    }
                } else {
                    try {
                        data = new String(NetManager.gunzip(result), "UTF-8");
                    } catch (UnsupportedEncodingException e2) {
                        data = new String(NetManager.gunzip(result));
                        e2.printStackTrace();
                    }
                }
                // Status -1 is reported as a timeout, 2xx goes to onResponse with the decoded
                // text, and any other status goes to onError with the body in its message; with a
                // null listener the reply is dropped.
                if (code == -1) {
                    NetError result_ = new NetError(
                            "Connection time out. Consider increasing timeout value by using setTimeout()");
                    if (listener != null) {
                        listener.onError(result_);
                    }
                } else if (code >= 200 && code < 300) {
                    Log.debug(":NetM", "(", Long.valueOf(startNanos), ") G[", Boolean.valueOf(gzipEncoding),
                            "]size[", Long.valueOf(contentLen), "] RET:[", data, "]");
                    if (listener != null) {
                        listener.onResponse(new ResponseBase(data));
                    }
                } else {
                    NetError result_ = new NetError("Error: " + data);
                    if (listener != null) {
                        listener.onError(result_);
                    }
                }
            }

            // Transport failures print the stack trace and go to onFailed.
            public void failed(Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    listener.onFailed(t);
                }
            }

            // Cancellation is folded into the failure path, with the url as the exception message.
            public void cancelled() {
                failed(new java.util.concurrent.CancellationException(url));
            }
        });
    }

    /**
     * Returns a response with code -99 when Gson cannot parse the text, so callers see a
     * non-success code instead of an exception.
     */
    public static ApiResponse parseApiResult(String json) {
        try {
            return GameUtils.gson.fromJson(json, ApiResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            ApiResponse response = new ApiResponse();
            response.code = -99;
            return response;
        }
    }
}
