/*
 * A sale activity holding gift-pack configs parsed from JSON, plus a persisted bought flag for
 * each pack. parseJson reads the "Base" text and "Ver" number and parses the packs. applyConfigs
 * then stores them and calls initTimers, which creates buyCache. isBought and onPurchased
 * therefore need configs to have been applied first. When every configured pack is flagged as
 * bought, onPurchased reports completion to SellProgress with the current time.
 */
package sell;

import app.active.ActiveController;
import app.active.ActiveData;
import app.config.ConfigNode;
import app.debug.Log;
import app.prefs2.BoolKeyedPreference;
import exec.GameUtils;
import exec.TimeUtil;
import game.util.GameUtil;
import com.badlogic.gdx.Preferences;
import com.google.gson.JsonObject;
import item.ItemDatas;

import java.util.ArrayList;

public class SellGiftPopup extends ActiveData {
    SellGiftConfig[] configs;

    int pageVersion;

    /**
     * 保存礼包购买状态
     * <p>
     * key: [前缀 + buyC_ + 礼包ID]
     */
    BoolKeyedPreference buyCache;


    @Override
    public boolean isReady() {
        return false;
    }

    public static SellGiftConfig[] parseConfigs(String value) {
        // Packs are separated by ';' and each pack's fields by ','. The fields come in the order
        // id, name, tsku, cost, coin, then items split on '_'. For example "3,Pack,abc,10,200,..."
        // gives id 3, cost 10 and coin 200; a missing numeric field falls back to 0.
        ConfigNode rootPath = new ConfigNode(value, ";");
        ArrayList<SellGiftConfig> configs = new ArrayList<>(rootPath.childCount());
        Integer def = 0;
        for (int i = 0, len = rootPath.childCount(); i < len; i++) {
            ConfigNode where = rootPath.getChild(i).splitPath(",");
            int id = where.nextOrDefault(def);
            String name = where.nextText();
            String tsku = where.nextText();
            int cost = where.nextOrDefault(def);
            int coin = where.nextOrDefault(def);
            ItemDatas items = where.nextConfig("_");
            SellGiftConfig e = new SellGiftConfig(id, name, tsku, cost, coin, items);
            configs.add(e);
        }
        // Empty input yields a zero-length array.
        int size = configs.size();
        SellGiftConfig[] IOSSellGiftConfigs = new SellGiftConfig[size];
        for (int i = 0; i < size; i++) {
            IOSSellGiftConfigs[i] = configs.get(i);
        }
        return IOSSellGiftConfigs;
    }

    @Override
    protected boolean parseJson(JsonObject data) {
        String tx = GameUtils.getStringOrNull(data, "Base");
        // A missing "Ver" gives 0.
        int pageVersion = GameUtils.getIntOrDefault(data, "Ver", 0);
        // Missing or empty "Base" text rejects the whole payload, leaving earlier configs in
        // place.
        if (GameUtil.isEmptyString(tx)) {
            Log.debug(":IOSSellSKUM", "没有有效配置内容");
            return false;
        }

        SellGiftConfig[] IOSSellGiftConfigArr = parseConfigs(tx);
        if (IOSSellGiftConfigArr == null) {
            Log.debug(":IOSSellSKUM", "礼包配置无效! [", tx, "]");
            return false;
        }
        applyConfigs(IOSSellGiftConfigArr, pageVersion);
        return true;
    }

    public SellGiftConfig[] getConfigs() {
        return configs;
    }

    /** The sale is in its time window, so its packs can be delivered. */
    public boolean isActive() {
        return isInWindow();
    }

    public int getPageVersion() {
        return pageVersion;
    }

    public void applyConfigs(SellGiftConfig[] IOSSellGiftConfigArr, int pageVersion) {
        configs = IOSSellGiftConfigArr;
        this.pageVersion = pageVersion;

        // The prefix uses the inherited version, not pageVersion. Because initTimers also rebuilds
        // buyCache under this prefix, a new version starts with fresh bought flags.
        initTimers("ActIOSSell_" + version + "_");
        // Every player takes part; the flag exists once initTimers has made it.
        joinHint();
    }

    /** 判断礼包是否已经购买过 */
    public boolean isBought(int sellId) {
        return buyCache.getBoolean(sellId);
    }

    /**
     * 礼包成功购买后触发
     *
     * @param sellId 礼包id
     */
    public void onPurchased(int sellId) {
        // Flushed at once, so the purchase is persisted before the completion check reads it back.
        buyCache.putBoolean(sellId, true).flush();
        boolean end = true;
        // Completion needs every configured id to read true; with zero configs the loop never runs
        // and completion is reported.
        for (int i = 0; i < configs.length; i++) {
            if (!buyCache.getBoolean(configs[i].sellId)) {
                end = false;
                break;
            }
        }
        if (end) {
            SellProgress.onAllBought(TimeUtil.now());
        }
    }

    @Override
    public void init(Preferences dataStore, final ActiveController<? extends ActiveData> controller) {
        super.init(dataStore, controller);
        canShowStart = false;
        needRefresh = false;
        useLocalTime = false;
    }

    @Override
    protected void initTimers(String prefix) {
        super.initTimers(prefix);
        // A new cache is built on every initTimers call, replacing the previous one and its key
        // prefix.
        buyCache = new BoolKeyedPreference(prefix + "buyC_%s", netCtx);
    }
}
