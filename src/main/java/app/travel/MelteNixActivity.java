/*
 * Runs a timed sale of tiered gift packs configured from JSON. parseJson reads the "Base" string
 * into TravelGiftConfig entries and the "Pic" number. setGifts then builds preference stores whose
 * keys carry the activity version. After a purchase, flushLevel marks the sale bought, records the
 * time and stores the level, and currentGift maps that stored level to the gift to show.
 */
package app.travel;

import app.active.ActiveController;
import app.active.ActiveData;
import app.config.ConfigNode;
import app.core.UserManager;
import app.debug.Log;
import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;
import app.store.StoreRegistry;
import com.google.gson.JsonObject;
import exec.GameUtils;
import exec.TimeUtil;
import com.badlogic.gdx.Preferences;
import game.util.GameUtil;
import item.ItemDatas;
import item2.ShopProduct;

import java.util.ArrayList;
import java.util.List;

public class MelteNixActivity extends ActiveData {
    TravelGiftConfig[] gifts;
    BoolPreference sellStore;
    IntCounterPreference levelStore;
    LongCounterPreference buyTimeStore;
    int pic;

    // entries are separated by ';', fields by ',': id,sku,off,coin,items
    public static TravelGiftConfig[] parseGifts(String src) {
        ConfigNode nd = new ConfigNode(src, ";");
        List<TravelGiftConfig> list = new ArrayList<TravelGiftConfig>(nd.childCount());

        Integer deft = 0;
        int index;
        for (int i = 0; i < nd.childCount(); i++) {
            ConfigNode sub = nd.getChild(i);
            ConfigNode bind = sub.splitPath(",");
            // Numeric fields are read with deft (0) passed as the fallback.
            index = bind.nextOrDefault(deft);

            String sku = bind.nextText();
            int off = bind.nextOrDefault(deft);

            int coin = bind.nextOrDefault(deft);

            ItemDatas item = bind.nextConfig("_");

            // Entries whose sku matches no ShopProduct are dropped, so with three entries and an
            // unknown second sku the result has two gifts and the third entry sits at index 1.
            ShopProduct tsku = ShopProduct.findBySku(sku);
            if (tsku != null) {
                TravelGiftConfig tsc = new TravelGiftConfig(index, tsku, off, coin, item);
                list.add(tsc);
            }
        }
        index = list.size();

        TravelGiftConfig[] conf = new TravelGiftConfig[index];
        for (int i = 0; i < index; i++) {
            conf[i] = list.get(i);
        }

        return conf;
    }

    @Override
    protected boolean parseJson(JsonObject jv) {
        String base = GameUtils.getStringOrNull(jv, "Base");
        if (GameUtil.isEmptyString(base)) {
            Log.debug(":AMMelteNix", "没有有效配置内容");
            return false;
        }
        TravelGiftConfig[] scs = parseGifts(base);

        // Rejects a config in which every entry had an unknown sku.
        if (scs == null || scs.length == 0) {
            Log.debug(":AMMelteNix", "礼包配置无效! [", base, "]");
            return false;
        }

        pic = GameUtils.getIntOrDefault(jv, "Pic", 0);

        // Called only after validation, since setGifts builds the stores and initTimers needs a
        // non-empty gifts array.
        setGifts(scs);
        return true;
    }

    /**
     * Records a purchase at the given level: sets the sold flag, stamps the current time and
     * stores the level.
     */
    public void flushLevel(int level) {
        sellStore.putBoolean(true);
        buyTimeStore.putLong(TimeUtil.now()).flush();
        levelStore.putInt(level).flush();
    }

    public TravelGiftConfig currentGift() {
        int level = getLevel();
        // A paying player still at level 0 is shown the level-1 gift.
        if (UserManager.getPlayer().isPayer() && level == 0) {
            level = 1;
        }
        // Out-of-range levels fall back to the last gift: with three gifts, level 5 or -1 returns
        // gifts[2].
        if (level >= 0 && level < gifts.length) {
            return gifts[level];
        }
        return gifts[gifts.length - 1];
    }

    public int getLevel() {
        return levelStore.getInt();
    }

    public int getPic() {
        return pic;
    }

    public TravelGiftConfig[] getGifts() {
        return gifts;
    }

    public void setGifts(TravelGiftConfig[] gifts) {
        // gifts must be assigned before initTimers, which clamps the stored level against
        // gifts.length.
        this.gifts = gifts;
        String base = "ActSellTravel_" + this.version;
        this.initTimers(base + "_");
    }

    /** In its time window, so the offer can be bought. */
    public boolean isActive() {
        return isInWindow();
    }

    /** A tier of this sale has been bought. */
    public boolean isBought() {
        return isStoreReady();
    }

    /** Same as currentGift. */
    public TravelGiftConfig getGift() {
        return currentGift();
    }

    public boolean isStoreReady() {
        return sellStore.getBoolean();
    }

    @Override
    public void init(Preferences store, ActiveController<? extends ActiveData> ctrl) {
        super.init(store, ctrl);
        // Set after super.init, so these are the values left in place.
        canShowStart = false;
        needRefresh = true;
        useLocalTime = false;
    }

    @Override
    protected void initTimers(String base) {
        super.initTimers(base);
        // Sale and purchase-time keys carry the version prefix, so each activity version tracks
        // its own.
        sellStore = new BoolPreference(base + "ibd", netCtx);
        buyTimeStore = new LongCounterPreference(base + "buyT", netCtx);

        // The level key has no version prefix, so the reached level carries across versions.
        levelStore = new IntCounterPreference("ActTravelGiftLv", StoreRegistry.getDataStore());

        // clamp a stored level that points past the configured gifts
        int v = levelStore.getInt();
        // With three gifts, a stored 7 is rewritten as 2.
        if (v >= gifts.length) {
            levelStore.putInt(gifts.length - 1).flush();
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    public boolean isLoaded() {
        return true;
    }

    @Override
    public String toString() {
        return GameUtil.concatStrings("<", ":AMMelteNix", ">{", "id[", version, "]"
                , " st[", TimeUtil.format(startTime), "]"
                , " et[", TimeUtil.format(endTime), "]"
                , " sc[", GameUtil.concatStrings(gifts), "]"
                , "}");
    }
}
