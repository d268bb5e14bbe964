/*
 * Event data for a set of gift packs parsed from the JSON "Base" string, with a per-gift collected
 * flag kept in an int-keyed preference. parseJson checks and parses the packs, and setGiftConfigs
 * then builds the timers and the flag store under a prefix made from the version. That must happen
 * before any collect or lookup call, because bcStore is created only there. collectGift stores the
 * flag and, once every listed gift is collected, flushes the rank info stamped with the current
 * time.
 */
package app.renletix;

import com.google.gson.JsonObject;

import game.util.GameUtil;

import exec.GameUtils;
import exec.TimeUtil;

import com.badlogic.gdx.Preferences;

import app.active.ActiveController;
import app.active.ActiveData;

import item.GiftConfig;

import app.prefs2.IntKeyedPreference;

import app.debug.Log;

import activity3.RenleTixActivity;

public class RenleTixEvent extends ActiveData {

    GiftConfig[] giftConfigs;
    IntKeyedPreference bcStore;

    int type;

    @Override
    protected boolean parseJson(JsonObject json) {
        String config = GameUtils.getStringOrNull(json, "Base");

        // A missing or empty Base string rejects the whole event.
        if (GameUtil.isEmptyString(config)) {
            Log.debug(":AMRenleTix2", "没有有效配置内容");
            return false;
        }

        // 解析礼包配置
        GiftConfig[] packs = RenleTixActivity.parsePacks(config);
        // Invalid packs also reject it, before any gift state or timers are set up.
        if (packs == null) {
            Log.debug(":AMRenleTix2", "礼包配置无效! [", config, "]");
            return false;
        }
        setGiftConfigs(packs);

        // Type defaults to 0; only 1 counts as the super type in isSuperType.
        type = GameUtils.getIntOrDefault(json, "Type", 0);
        return true;
    }

    public void collectGift(int id) {
        // Written as 1 and flushed at once; isGiftCollected treats any value above 0 as collected.
        bcStore.put(id, 1).flush();

        // Checked after storing, so collecting the last missing gift is what triggers the rank
        // flush.
        if (allCollected()){
            getRankInfo(TimeUtil.now()).flush();
        }
    }

    public GiftConfig[] getGiftConfigs() {
        return giftConfigs;
    }

    public void setGiftConfigs(GiftConfig[] configs) {
        this.giftConfigs = configs;
        // The version in the prefix keeps each event version's stored flags apart.
        initTimers("ActSELL2SUPER_" + version + "_");
    }

    public boolean isGiftCollected(int id) {
        return bcStore.get(id) > 0;
    }

    public boolean isCollected(int id) {
        return isGiftCollected(id);
    }

    public boolean allCollected() {
        // An empty config array counts as all collected.
        for (GiftConfig itr : giftConfigs) {
            if (!isGiftCollected(itr.id)) {
                return false;
            }
        }

        return true;
    }

    public boolean isSuperType() {
        return type == 1;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void init(Preferences ctx, ActiveController<? extends ActiveData> owner) {
        super.init(ctx, owner);

        // These flags are set after super.init and so replace whatever the base class chose.
        canShowStart = false;
        needRefresh = true;

        useLocalTime = false;
    }

    @Override
    protected void initTimers(String pfTag) {
        super.initTimers(pfTag);
        // The pattern adds bc_ and a %d placeholder for the gift id, stored in the superclass's
        // netCtx preferences.
        this.bcStore = new IntKeyedPreference(pfTag + "bc_%d", netCtx);
    }

    @Override
    public boolean isJoined() {
        return true;
    }

    @Override
    public String toString() {
        return GameUtil.concatStrings(
                "<", ":AMRenleTix2", ">{",
                "id[", version, "] st[", TimeUtil.format(startTime), "]",
                " et[", TimeUtil.format(endTime), "]",
                " sc[", GameUtil.concatStrings(giftConfigs), "]}");
    }
}
