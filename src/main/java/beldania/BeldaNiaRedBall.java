/*
 * Progress for the red ball event, with tiers read from a local table in init, which must run
 * before any other method. Each tier covers the collected-count range from its startIndex up to,
 * but not including, its endThreshold, and the tiers run in ascending order. Three preference
 * stores are kept apart: the real collected total, the last count shown as a hint, and a claimed
 * flag per claimId. isReady and saveClaimed combine the real total with the claim flags.
 */
package beldania;

import app.active.ActiveController;
import app.active.ActiveData;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.IntCounterPreference;
import callback.ArrayCallback;
import com.google.gson.JsonObject;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;
import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.TableReader;
import com.badlogic.gdx.Preferences;

public class BeldaNiaRedBall extends ActiveData {
    RedBallConfig[] configs;

    IntCounterPreference countStore;
    IntCounterPreference hintStore;
    BoolKeyedPreference claimStore;

    /**
     * Works from the hint count, not the real total, so the index follows what the player was last
     * shown.
     */
    public int getCurrentIndex(){
        return indexForCount(hintStore.getInt());
    }

    public int getCurrentCount(){
        return hintStore.getInt();
    }

    /**
     * Returns a zero-based tier index. With thresholds 5, 15 and 30, a count of 7 gives 1, and a
     * count of 30 gives 3, which equals the tier count.
     */
    public int indexForCount(int count) {
        for (int i = 0; i < configs.length; i++) {
            if(count < configs[i].endThreshold){
                return i;
            }
        }
        return getConfigCount();
    }

    /**
     * Takes a one-based index clamped into range: 0 yields configs[0], and 9 with three tiers
     * yields configs[2].
     */
    public RedBallConfig getConfig(int index){
        if(index < 1) index = 1;
        if(index > configs.length) index = configs.length;
        return configs[index - 1];
    }

    public RedBallConfig[] getConfigs() {
        return configs;
    }

    public int getConfigCount() {
        return configs.length;
    }

    public int getCount(){
        return countStore.getInt();
    }

    public boolean isClaimed(int i){
        return claimStore.getBoolean(i);
    }

    /**
     * With no tiers this is true.
     */
    public boolean allClaimed(){
        for (int i = 0; i < configs.length; i++) {
            if(!isClaimed(configs[i].claimId)){
                return false;
            }
        }
        return true;
    }

    /**
     * Once the last unclaimed tier is stored, getRankInfo is called with the current time and
     * flushed.
     */
    public void saveClaimed(int i){
        claimStore.putBoolean(i, true).flush();
        if(allClaimed()){
            getRankInfo(TimeUtil.currentTime()).flush();
        }
    }

    /** The start hint has been shown once. */
    public boolean isHintInit(){
        return isHintStarted();
    }

    public void initHint(){
        startDialogShow();
    }

    /** The player has joined, so collected balls count. */
    public boolean isCountInit(){
        return isJoined();
    }

    public void initCount(){
        joinHint();
    }

    /** First opening starts the local time window (the event runs on local time). */
    public void initRewardState(){
        if(isLocalTimeUsed()){
            syncLocalTime();
        }
    }

    /**
     * Overwrites the stored value, while saveCount adds to the running total.
     */
    public void saveHint(int count){
        hintStore.putInt(count).flush();
    }

    public void saveCount(int count){
        countStore.add(count).flush();
    }

    @Override
    protected boolean parseJson(JsonObject jo) {
        return false;
    }

    @Override
    public void init(Preferences ds, ActiveController<? extends ActiveData> ac) {
        // The parent's init must run first, so the flags set here override its defaults.
        super.init(ds, ac);
        needRefresh = true;
        useLocalTime = true;
        useNetTime = true;
        canShowStart = false;
        // The callback carries startIndex from row to row, so each tier begins where the last one
        // ended. A row that fails to parse is dropped and leaves startIndex where it was.
        final Array<RedBallConfig> configList = new Array<>(32);
        TableReader.readTableLines(ResourceManager.getAsset("config/beldaNiaRedBall.txt"), true,
                new ArrayCallback() {
                    int startIndex = 0;
                    @Override
                    public void onEvent(String s, String[] strings, int i) {
                        RedBallConfig redBallConfig = RedBallConfig.parse(strings, s, startIndex);
                        if(redBallConfig != null){
                            configList.add(redBallConfig);
                            startIndex = redBallConfig.endThreshold;
                        }
                    }
                });
        configs = new RedBallConfig[configList.size];
        for (int i = 0; i < configs.length; i++) {
            configs[i] = configList.get(i);
        }
        countStore = new IntCounterPreference("BeldaNiaCRedBall_1_" + "tCount", ds);
        hintStore = new IntCounterPreference("BeldaNiaCRedBall_1_" + "tCHint", ds);
        // The %d pattern gives every claimId its own key under the shared prefix.
        claimStore = new BoolKeyedPreference("BeldaNiaCRedBall_1_" + "isClaim_%d", ds);
        setFields(1, 0, 0, 0);
        initTimers("BeldaNiaCRedBall_1_");
    }

    @Override
    public String toString() {
        return GameUtil.concatStrings("<", ":AMLocalCRedBall", ">{rd:", GameUtil.concatStrings(configs), "}");
    }

    @Override
    public boolean isReady() {
        int count = getCount();
        for (int i = 0; i < configs.length; i++) {
            RedBallConfig config = configs[i];
            if(count < config.endThreshold) break;
            if(!isClaimed(config.claimId)){
                return true;
            }
        }
        return  false;
    }
}
