/*
 * Activity data for a two-item sale that records each purchased item in a version-keyed integer
 * preference. Once items 1 and 2 are both bought, it flushes the rank info stamped with the
 * current time. The tracker exists only after parseJson has run initTag and initTimers, so the
 * stock queries need that first.
 */
package christmas;

import game.util.GameUtil;

import exec.TimeUtil;

import com.badlogic.gdx.Preferences;

import app.active.ActiveController;
import app.active.ActiveData;

import app.prefs2.IntKeyedPreference;

import com.google.gson.JsonObject;

public class ChristmasSellPage extends ActiveData {

    IntKeyedPreference tracker;
    @Override
    protected boolean parseJson(JsonObject j){
        initTag();
        return true;
    }
    public void flushSell(int id){
        tracker.putInt(id,1).flush();
        if(hasAllStock()) getRankInfo(TimeUtil.now()).flush();
    }
    public void initTag(){
        initTimers("ActCmasSell_"+version+"_");
    }
    public boolean hasStock(int key){
        // Any stored value above zero counts as bought; flushSell writes 1.
        return tracker.getInt(key)>0;
    }
    public boolean hasAllStock(){
        for(int i=1;i <= 2;i++)
            if(!hasStock(i)) return false;
        return true;
    }
    @Override
    public void init(Preferences ds, ActiveController<? extends ActiveData> controller) {
        super.init(ds, controller);
        canShowStart = false;
        needRefresh = true;
        useLocalTime = false;
    }
    @Override
    protected void initTimers(String tag) {
        super.initTimers(tag);
        tracker = new IntKeyedPreference(tag + "bc_%d", netCtx);
    }
    /**
     * Always reports joined, while isReady below always reports false.
     */
    @Override
    public boolean isJoined() { return true;}
    @Override
    public String toString() { return GameUtil.concatStrings("<",":AMChristmasSell",">{id[",version,"] st[",
            TimeUtil.formatTimestamp(startTime),"] et[",
            TimeUtil.formatTimestamp(endTime),"]}"); }
    @Override
    public boolean isReady() { return false;}
}
