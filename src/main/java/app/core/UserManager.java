/*
 * Keeps the player's profile, tags and avatar box id, and moves the whole local save between the
 * device and the server. exportSaves serializes every store listed by createSaveSlots with
 * PrefsCodec, then gzips and encodes the bytes into one string. applyServerData reverses this, but
 * first checks the remote level against the local one and copies the profile fields. Static
 * accessors reach one lazily made instance held by ModuleManager, whose tags and avatarBox
 * preferences live in the same system store that GameSettings uses.
 */
package app.core;

import app.analytics.AnalyticsHelper;
import app.lorvidor.LorviDorManager;
import app.core2.AppConfig;
import app.core2.ServerTime;
import app.debug.Log;
import app.dialogs.UpdateTipPage;
import app.player.PlayerProfile;
import app.prefs.PrefsCodec;
import app.prefs2.FallbackStore;
import app.prefs2.IntCounterPreference;
import app.prefs2.PrefsRegistry;
import app.prefs2.StringPreference;
import app.store.GameSettings;
import app.store.StoreRegistry;
import com.google.gson.JsonObject;
import exec.ByteCodec;
import com.badlogic.gdx.utils.Disposable;
import exec.GameUtils;
import game.manager.ModuleManager;
import game.util.ArgArrays;
import game.util.GameUtil;
import game.util.RandomUtil;
import com.badlogic.gdx.Preferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Map;

public class UserManager implements Disposable {

    /**
     * Save-format version; applyServerData skips the save data when the server's gameDataVer is
     * higher than this.
     */
    public static int getGameDataVer() {
        return 3;
    }

    /** Same as getGameDataVer; sent to the server as "gameDataVer". */
    public static int getGameDataVersion() {
        return getGameDataVer();
    }

    /*存档相关*/
    static public Map<String, FallbackStore> getSaveSlots() {
        // Each call builds a fresh map through createSaveSlots; its keys are the slot names
        // exportSaves writes and applyServerData looks up.
        return getInstance().createSaveSlots();
    }

    /*所有存档*/
    public static String exportSaves() {
        String save = "", key = "";
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            Map<String, FallbackStore> slots = getSaveSlots();
            // The slots come from a HashMap, so their order in the output follows hashing, not the
            // order createSaveSlots inserts them.
            for (Map.Entry<String, FallbackStore> en : slots.entrySet()) {
                key = en.getKey();
                byte[] bs = PrefsCodec.save(en.getValue(), key);
                bo.write(bs);
            }
            byte[] da = bo.toByteArray();
            // gzip comes first, then ByteCodec; applyServerData undoes them in reverse order,
            // decoding and then gunzipping.
            da = GameUtils.gzip(da);
            da = ByteCodec.encode(da);
            // new String(byte[]) uses the platform default charset.
            String text = new String(da);
            Log.debug(":UserM", "Upload[", text, "]");
            return text;
        } catch (Exception e) {
            // Any failure is logged and the initial value of save is returned instead of partial
            // data.
            e.printStackTrace();
            return save;
        }
    }

    public static PlayerProfile getPlayer() {
        return getInstance().player;
    }

    //设置玩家头像id
    public static void setAvatarId(int value) {
        getPlayer().setHeadPic(value);
    }

    public static void setAvatarBoxId(int value) {
        // Written straight to the system store and flushed, unlike setAvatarId, which goes through
        // PlayerProfile.
        getInstance().avatarBox.putInt(value).flush();
    }

    public static void setNickName(String nickName) {
        //空名称时生成随机名称，否则过滤非法字符
        if (GameUtil.isEmptyString(nickName)) {
            // Empty input gets "Player" plus a number from RandomUtil.randomIntInRange(0, 9999)
            // and skips sanitizing. Any other input goes through sanitizeNickName, so "Ab c✓dé"
            // becomes "Ab cd".
            nickName = "Player" + RandomUtil.randomIntInRange(0, 9999);
        } else {
            nickName = sanitizeNickName(nickName);
        }
        getPlayer().setOwnName(nickName);
    }

    static public void setTags(String atags) {
        getInstance().tags.putString(atags).flush();
    }

    private static UserManager getInstance() {
        // Creates the single instance on first access and registers it with ModuleManager, so
        // later calls reuse it and its preference fields are built only once.
        UserManager o = ModuleManager.get(UserManager.class);
        if (o == null) {
            o = new UserManager();
            ModuleManager.addInstance2(UserManager.class, o);
        }
        return o;
    }

    /**
     * Stored in the system store under "UTAGs"; setTags flushes on every write.
     */
    StringPreference tags = new StringPreference("UTAGs", StoreRegistry.getSysStore());
    IntCounterPreference avatarBox = new IntCounterPreference("AvatarBoxId", StoreRegistry.getSysStore());
    /**
     * Made together with the instance; applyServerData writes the uuid, name, avatar, buyer flag,
     * cost and ad counts into it.
     */
    PlayerProfile player = new PlayerProfile();

    private UserManager() {
    }

    static public String getTags() {
        return getInstance().readTags();
    }

    private String readTags() {
        return tags.getString();
    }

    /**
     * 校验Nick的合法性
     */
    public static String sanitizeNickName(String nickName) {
        // Keeps only characters found in the allowed set (ASCII letters, digits, space and the
        // listed punctuation) and drops the rest rather than replacing them. A null argument
        // throws NullPointerException at length().
        StringBuilder result = new StringBuilder();
        String strSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!?.,;:()[]{}<>|@$-%+=#_&~* ";
        for (int i = 0; i < nickName.length(); i++) {
            char c0 = nickName.charAt(i);
            if (strSet.indexOf(c0) >= 0) {
                result.append(c0);
            }
        }
        // The 16-character cap applies after filtering, so a 20-character name with 5 dropped
        // characters keeps all 15 that remain.
        if (result.length() > 16) {
            return result.subSequence(0, 16).toString();
        }
        return result.toString();
    }

    /**
     * 同步服务器数据，返回null，意味无数据需要同步，或版本不符
     * 返回false,本地>远程
     */
    public static Boolean applyServerData(JsonObject update) {
        // Returns null for null input, a missing or invalid uuid, autoId or mainLv, a remote
        // gameDataVer above getGameDataVer, or any exception. A missing field makes get return
        // null, so the next call throws. Returns false when the local level is at least the remote
        // one, and true after the save data is applied.
        if (update == null) {
            Log.debug(":UserM", "同步数据-网络游戏数据为null");
            return null;
        } else try {
            String uuid = update.get("uuid").getAsString();
            int autoID = update.get("autoId").getAsInt();
            int mainLv = update.get("mainLv").getAsInt();
            if (GameUtil.isEmptyString(uuid) || autoID < 1 || mainLv < 1) {
                Log.debug(":UserM", "同步数据-网络数据解析出错!");
                return null;
            }

            //本地数据>远程
            if (mainLv <= LevelManager.getCurrentLevelValue()) {
                Log.debug(":UserM", "本地数据-关卡>网络,使用本地数据");
                return false;
            }

            // These values are written before the version check, so a newer gameDataVer still
            // leaves the profile fields, tags and VIP end time applied while the save data is
            // skipped.
            getPlayer().setUuid(uuid);
            GameSettings.getAutoId().putInt(autoID).flush();
            LevelManager.setCurrentLevel(mainLv);
            UserManager.setAvatarId(update.get("avatarId").getAsInt());
            UserManager.setAvatarBoxId(update.get("avatarBoxId").getAsInt());
            UserManager.setNickName(update.get("nickName").getAsString());
            UserManager.getPlayer().setBuyer(update.get("buyer").getAsBoolean());
            UserManager.getPlayer().setCost(update.get("cost").getAsInt());
            // watchAd is optional; when it is absent, the player's current stats string is used.
            // The counts are set only when the string splits into exactly four ints.
            int[] advS = ArgArrays.splitInts(GameUtils.getStringOrDefault(update, "watchAd", UserManager.getPlayer().getAdShowStats()), ",");
            if (advS != null && advS.length == 4) {
                getPlayer().setAdShowCounts(advS[0], advS[1], advS[2], advS[3]);
            }
            setTags(update.get("tags").getAsString());
            GameSettings.getBpVipEndTime().putLong(update.get("bpEnd").getAsLong());
            int gdV = update.get("gameDataVer").getAsInt();
            if (gdV > getGameDataVer()) {
                //新老版本切换
                new UpdateTipPage().setTipVisible(true);
                // The home flow and the champion start show the update prompt from now on.
                stageflow.PlatformPrompt.request();
                return null;
            }
            // Reverses exportSaves: ByteCodec decode first, then gunzip.
            byte[] saveData = ByteCodec.decode(update.get("gameData").getAsString());
            saveData = GameUtils.gunzip(saveData);
            Log.debug(":UserM", "开始解析存档数据");
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(saveData));
            Map<String, FallbackStore> slots = getSaveSlots();
            //应用存档
            Log.debug(":UserM", "需要应用的存档[" + slots.keySet() + "]");
            // A segment whose slot name is not in the map is still read, into the "tmp" store, so
            // the stream moves past it and later segments stay aligned.
            FallbackStore tmp = PrefsRegistry.getStore("tmp");
            while (true) {
                // read returns -1 at end of stream, and a 0 byte also ends parsing. Other positive
                // flags besides 0x55 are passed over one byte at a time.
                int flag = dis.read();
                if (flag <= 0) {
                    break;
                }
                //0x55: 带存档名的数据段
                if (flag == 0x55) {
                    String slot = dis.readUTF();
                    // Each known slot is loaded in place and flushed at once, so a failure in a
                    // later segment leaves earlier slots already changed.
                    Preferences prefs = slots.get(slot);
                    if (prefs != null) {
                        Log.debug(":UserM", "应用存档数据:[" + slot + "]");
                        PrefsCodec.load(prefs, dis);
                        prefs.flush();
                    } else {
                        Log.debug(":UserM", "解析存档数据,不存在存档[" + slot + "] 跳过.");
                        PrefsCodec.load(tmp, dis);
                    }
                }
            }
            Log.debug(":UserM", "应用结束.");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return true;
    }

    public static void loginAfterNetCheck() {
        Log.debug(":UserM", "loginGameAfterNetCheck()..");
        // AppConfig.scale is stored as the last login version only when it differs, which avoids a
        // flush on every login. The server time is recorded only once ServerTime is synced.
        if (GameSettings.getLastLoginAppVersion().getInt() != AppConfig.scale) {
            GameSettings.getLastLoginAppVersion().putInt(AppConfig.scale).flush();
        }
        if (ServerTime.isSynced()) {
            GameSettings.getLastLoginSvTime().putLong(ServerTime.getElapsedTime());
        }

    }
    public Map<String, FallbackStore> createSaveSlots() {
        // These names are the keys exportSaves passes to PrefsCodec.save and the names
        // applyServerData looks up. Renaming one sends older uploads for that slot into the "tmp"
        // store instead.
        Map<String, FallbackStore> slots = new HashMap<String, FallbackStore>();
        // The sys slot is the store holding the GameSettings values and this class's tags and
        // avatar box, so importing it comes after applyServerData's direct writes to that same
        // store.
        slots.put("sys", StoreRegistry.getSysStore());
        slots.put("data", StoreRegistry.getDataStore());
        slots.put("card", StoreRegistry.getCardsStore());
        slots.put("lv", StoreRegistry.getLevelStore());
        slots.put("model", StoreRegistry.getModelStore());
        slots.put("analyze", AnalyticsHelper.getStore());
        slots.put("bpass", LorviDorManager.getInstance().getStore());
        return slots;
    }

    public static int getAvatarBoxId() {
        return getInstance().avatarBox.getInt();
    }

    public static int getBuyerId() {
        return getPlayer().getHeadPic();
    }

    /** The player's avatar id (the profile's head picture, set by setAvatarId). */
    public static int getAvatarId() {
        return getPlayer().getHeadPic();
    }

    public static String getNickName() {
        return getPlayer().getOwnName();
    }

    public static int getAutoId() {
        return GameSettings.getAutoId().getInt();
    }

    @Override
    public void dispose() {
        //NOT USED
    }
}
