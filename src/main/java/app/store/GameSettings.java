/*
 * Exposes the game's persistent switches and counters, each kept as a preference wrapper over the
 * one system store. One instance is made lazily through ModuleManager; its constructor binds every
 * wrapper to its key and seeds the first-run defaults. Most static getters return the wrapper
 * itself, so callers read and write values and must flush them. setUseNewSkinSr is the one setter
 * that flushes. Sound settings reach SoundManager only when refreshVolumes is called.
 */
package app.store;

import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;
import com.badlogic.gdx.utils.Disposable;
import game.manager.ModuleManager;
import game.manager.RegionInfo;
import game.manager.SoundManager;
import com.badlogic.gdx.Preferences;

public class GameSettings implements Disposable {
    /**
     * Taken from StoreRegistry.getSysStore, the same call UserManager uses for its "sys" save
     * slot.
     */
    Preferences prefs;
    BoolPreference musicOn;
    BoolPreference soundOn;
    BoolPreference shakeOn;
    IntCounterPreference autoId;
    IntCounterPreference autoIdCount;
    LongCounterPreference serverTime;
    BoolPreference rateUs;
    IntCounterPreference rateHintLv;
    BoolPreference nicknameSet;
    LongCounterPreference bpVipEndTime;
    LongCounterPreference lastLoginSvTime;
    IntCounterPreference lastLoginAppVersion;

    BoolPreference useNewSkinSr;
    BoolPreference useNewStageBg1;
    BoolPreference useNewShootDt;
    BoolPreference firstGame;
    IntCounterPreference bestChampion;
    IntCounterPreference passChampionTotal;
    IntCounterPreference plvFirstTry;
    IntCounterPreference plvContinue;

    private GameSettings() {
        prefs = StoreRegistry.getSysStore();
        musicOn = new BoolPreference("musicOn", prefs);
        shakeOn = new BoolPreference("shakeOn", prefs);
        soundOn = new BoolPreference("soundOn", prefs);
        firstGame = new BoolPreference("isFirstGame", prefs);
        autoId = new IntCounterPreference("autoID", prefs);
        autoIdCount = new IntCounterPreference("autoIdCount", prefs);
        serverTime = new LongCounterPreference("serverTime", prefs);
        rateUs = new BoolPreference("RateUs", prefs);
        rateHintLv = new IntCounterPreference("RateHintLv", prefs);
        nicknameSet = new BoolPreference("NickNameSet", prefs);
        bpVipEndTime = new LongCounterPreference("cBpVipEndTime", prefs);
        lastLoginSvTime = new LongCounterPreference("lastLoginSVTime", prefs);
        lastLoginAppVersion = new IntCounterPreference("lastLoginAppVersion", prefs);
        useNewSkinSr = new BoolPreference("useNewSkinSR", prefs);
        useNewStageBg1 = new BoolPreference("useNewStageBg1", prefs);
        useNewShootDt = new BoolPreference("useNewShootDT", prefs);
        bestChampion = new IntCounterPreference("bestChampion", prefs);
        passChampionTotal = new IntCounterPreference("passChampionTotal", prefs);
        plvFirstTry = new IntCounterPreference("plvFirstTry", prefs);
        plvContinue = new IntCounterPreference("plvContinue", prefs);

        //首次运行时默认开启声音、音乐与震动
        if (!prefs.contains(musicOn.key)) {
            shakeOn.putBoolean(true);
            soundOn.putBoolean(true);
            musicOn.putBoolean(true).flush();
        }
    }

    public static BoolPreference getRateUs() {
        return getInstance().rateUs;
    }

    public static IntCounterPreference getLastLoginAppVersion() {
        return getInstance().lastLoginAppVersion;
    }

    public static IntCounterPreference getRateHintLv() {
        return getInstance().rateHintLv;
    }

    public static BoolPreference isShakeOn() {
        return getInstance().shakeOn;
    }

    public static BoolPreference isSoundOn() {
        return getInstance().soundOn;
    }

    public static IntCounterPreference getAutoId() {
        return getInstance().autoId;
    }

    public static IntCounterPreference getAutoIdCount() {
        return getInstance().autoIdCount;
    }

    public static BoolPreference getUseNewShootDt() {
        return getInstance().useNewShootDt;
    }

    public static BoolPreference getUseNewStageBg1() {
        return getInstance().useNewStageBg1;
    }

    public static void setUseNewSkinSr(boolean useNew) {
        // Flushes at once, unlike writes made through the getters' wrappers.
        getInstance().useNewSkinSr.putBoolean(useNew).flush();
    }

    public static BoolPreference getMusicOn() {
        return getInstance().musicOn;
    }

    public static BoolPreference getNicknameSet() {
        return getInstance().nicknameSet;
    }

    private void updateVolumes() {
        // Each flag maps to full or zero volume, with no level in between. For example, music off
        // and sound on gives musicVolume 0 and volume 1.
        SoundManager.musicVolume = musicOn.getBoolean() ? 1f : 0f;
        SoundManager.volume = soundOn.getBoolean() ? 1f : 0f;
    }

    /** Whether the network features work in this region (RegionInfo.isSupported). */
    public static boolean isSupported() {
        return RegionInfo.isSupported();
    }

    public static IntCounterPreference getPassChampionTotal() {
        return getInstance().passChampionTotal;
    }

    private static GameSettings getInstance() {
        // Uses the same lazy ModuleManager registration as UserManager: the first call runs the
        // constructor and its first-run defaults.
        GameSettings o = ModuleManager.get(GameSettings.class);
        if (o == null) {
            o = new GameSettings();
            ModuleManager.addInstance2(GameSettings.class, o);
        }
        return o;
    }

    /**
     * Call this after changing musicOn or soundOn; otherwise the SoundManager volumes are not
     * updated.
     */
    public static void refreshVolumes() {
        getInstance().updateVolumes();
    }

    public static IntCounterPreference getPlvContinue() {
        return getInstance().plvContinue;
    }

    public static IntCounterPreference getPlvFirstTry() {
        return getInstance().plvFirstTry;
    }


    static public boolean hasAutoId() {
        // An id of 0 or less counts as unassigned, matching applyServerData, which rejects server
        // autoId values below 1.
        return getAutoId().getInt() > 0;
    }

    static public boolean isUseNewSkinSr() {
        return getInstance().useNewSkinSr.getBoolean();
    }

    static public IntCounterPreference getBestChampion() {
        return getInstance().bestChampion;
    }

    static public LongCounterPreference getBpVipEndTime() {
        return getInstance().bpVipEndTime;
    }

    static public LongCounterPreference getLastLoginSvTime() {
        return getInstance().lastLoginSvTime;
    }

    @Override
    public void dispose() {
        //NOT USED
    }
}
