/*
 * Holds one pass activity. parseJson turns the Buy, Base and AdGet strings into an ordered level
 * array plus a sku and tier, then calls init, which stores them and creates per-version
 * preferences for experience, hint experience, VIP state and per-level claim flags. Level numbers
 * come from comparing total experience with each level's cumulative expEnd. Experience and claim
 * writes flush at once, and addExp and setClaimed clear synced until sync hands the object to the
 * saver. parseJson or init must run before any experience or claim getter, because those
 * preferences are created only there.
 */
package lorvidor;

import com.google.gson.JsonObject;

import app.active.ActiveController;
import app.active.ActiveData;
import app.lorvidor.LorviDorManager;
import app.debug.Log;
import app.save.DataSaver;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;

import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;

import game.util.ArgArrays;
import game.util.GameUtil;

import com.badlogic.gdx.Preferences;

public class LorviDor extends ActiveData
{
    /**
     * Each level's expStart equals the previous level's expEnd, so the array index matches the
     * level number that levelForExp returns.
     */
    LorviDorLevel[]         levels;

    BoolKeyedPreference       vipClaim;
    String                    sku;
    int                       tier;
    /**
     * Total experience; getCurrentLevel maps it to a level index.
     */
    IntCounterPreference      exp;
    /**
     * A second experience value, mapped to levels the same way by getHintLevel.
     */
    IntCounterPreference      hintExp;
    BoolPreference            vip;
    BoolKeyedPreference       unlock;

    BoolKeyedPreference       vipUnlock;

    // 奖励已领取
    BoolKeyedPreference       freeClaim;

    /**
     * Appends each level's toString followed by a comma, so the result ends with a comma; an empty
     * array gives an empty string.
     */
    private String joinLevels(LorviDorLevel[] levels) {
        StringBuilder sb = new StringBuilder();
        for (LorviDorLevel level : levels) {
            sb.append(level).append(',');
        }
        return sb.toString();
    }

    @Override
    public boolean parseJson(JsonObject data) {
        String buyConfig = GameUtils.getStringOrNull(data, "Buy");
        String baseConfig = GameUtils.getStringOrNull(data, "Base");
        String adConfig = GameUtils.getStringOrNull(data, "AdGet");
        // Base holds the level list, so without it nothing can be built and the whole config is
        // rejected.
        if (GameUtil.isEmptyString(baseConfig)) {
            Log.debug(":AMLorviDor", "baseSet 为空");
            return false;
        }
        // Starts from the guide defaults. They are replaced only when a non-empty sku with a tier
        // of at least 1 is parsed. A non-empty sku with a smaller or missing tier (read as 0)
        // rejects the config.
        int tier = LorviDorManager.GUIDE_TYPE;
        String sku = LorviDorManager.GUIDE_NAME;
        if (!GameUtil.isEmptyString(buyConfig)) {
            String[] split = baseConfig.split(";");
            String parsedSku = ArgArrays.getString(split, 0);
            int parsedTier = ArgArrays.getInt(split, 1, 0);
            if (!GameUtil.isEmptyString(parsedSku)) {
                if (parsedTier < 1) {
                    Log.debug(":AMLorviDor", "解析配置存在错误! [", buyConfig, "]");
                    return false;
                }
                tier = parsedTier;
                sku = parsedSku;
            }
        }
        // Each ;-separated segment is one level. Empty segments yield null and are skipped, so
        // indices count only valid levels. Example: needs 10 and 20 give level 0 spanning 0–10 and
        // level 1 spanning 10–30.
        String[] levelConfigs = baseConfig.split(";");
        int index = 0;
        Array<LorviDorLevel> list = new Array<LorviDorLevel>();
        int expEnd = 0;
        while (index < levelConfigs.length) {
            LorviDorLevel level = LorviDorLevel.parse(levelConfigs[index], list.size, expEnd);
            if (level != null) {
                expEnd = level.expEnd;
                list.add(level);
            }
            ++index;
        }
        if (list.isEmpty()) {
            Log.debug(":AMLorviDor", "解析配置没有有效等级配置! [", baseConfig, "]");
            return false;
        }
        // Copies from the gdx Array's backing items, which can be longer than size, so only the
        // first size entries are taken.
        int size = list.size;
        LorviDorLevel[] levels = new LorviDorLevel[size];
        System.arraycopy(list.items, 0, levels, 0, size);
        // AdGet lists level indices that need an ad; indices outside 0 to size-1 are skipped
        // instead of throwing.
        if (!GameUtil.isEmptyString(adConfig)) {
            int[] adLevels = ArgArrays.splitInts(adConfig, ",");
            for (int i = 0; i < adLevels.length; ++i) {
                int adLevel = adLevels[i];
                if (adLevel >= 0 && adLevel < size) {
                    levels[adLevel].needAd = true;
                }
            }
        }
        // init runs only after every check has passed, so a rejected config leaves the earlier
        // sku, tier and levels untouched.
        init(sku, tier, levels);
        return true;
    }

    /**
     * Adds to the stored total, flushes at once and clears synced so the next sync uploads the
     * change.
     */
    public void addExp(int amount) {
        this.exp.add(amount).flush();
        this.synced = false;
    }

    /** Progress changed since the last upload mark. */
    boolean synced = true;

    /** Same as getCurrentLevel. */
    public int getLevel() {
        return this.getCurrentLevel();
    }

    /** The pass version, as the server's activity id. */
    public int getId() {
        return this.version;
    }

    /** The VIP upgrade's sku. */
    public String getProductId() {
        return this.sku;
    }

    /** The price shown while the store has no price for the sku. */
    public int getDefaultPrice() {
        return this.tier;
    }

    /** In its time window, so exp and purchases still count. */
    public boolean isActive() {
        return this.isInWindow();
    }

    /** Open to the player: the unlock level is reached and the pass is in its window. */
    public boolean isUnlocked() {
        // A missing owner counts as locked, and a blocked owner locks the pass even inside its
        // time window.
        return this.activeOwner != null && !this.activeOwner.isBlocked() && this.isInWindow();
    }

    public void markStartShown() {
        this.startDialogShow();
    }

    public void markEndShown() {
        this.endHint();
    }

    public boolean isSynced() {
        return this.synced;
    }

    /** Marks the changed progress for the next save upload. */
    public void sync() {
        DataSaver.dataUpdated(this);
        this.synced = true;
    }

    /**
     * Counts levels from 1 up to, but not including, the current level. A level counts if its free
     * reward is unclaimed, or if the player is VIP and its VIP reward is unclaimed; a level with
     * both unclaimed counts once.
     */
    public int countLockedLevels() {
        boolean vip = this.isVip();
        int currentLevel = this.getCurrentLevel();
        int count = 0;
        int level = 1;
        while (level < currentLevel) {
            if (!this.isClaimed(level, false) || (vip && !this.isClaimed(level, true))) {
                ++count;
            }
            ++level;
        }
        return count;
    }

    public int getCurrentLevel() {
        return this.levelForExp(this.exp.getInt());
    }

    public int getExp() {
        return this.exp.getInt();
    }

    public int getHintExp() {
        return this.hintExp.getInt();
    }

    public int getHintLevel() {
        return this.levelForExp(this.hintExp.getInt());
    }

    /**
     * Returns the index of the first level whose expEnd is above exp, or the level count once exp
     * reaches the last expEnd. With expEnd values 10 and 30: exp 9 gives 0, 10 gives 1, and 30
     * gives 2, which isMaxed treats as maxed.
     */
    public int levelForExp(int exp) {
        for (int i = 0; i < this.levels.length; ++i) {
            if (exp >= this.levels[i].expEnd) {
                continue;
            }
            return i;
        }
        return this.getLevelCount();
    }

    /**
     * Only the upper bound is checked. An index at or past the length gives null, and that
     * includes the level count that levelForExp returns when maxed.
     */
    public LorviDorLevel getLevelAt(int index) {
        if (index >= this.levels.length) {
            return null;
        }
        return this.levels[index];
    }

    public LorviDorLevel[] getLevels() {
        return this.levels;
    }

    public int getLevelCount() {
        return this.levels.length;
    }

    public int getTier() {
        return this.tier;
    }

    public String getSku() {
        return this.sku;
    }

    public void init(String sku, int tier, LorviDorLevel[] levels) {
        this.sku = sku;
        this.tier = tier;
        this.levels = levels;
        // The preference keys include the version, so each pass version keeps its own experience
        // and claim state.
        this.initTimers("ActBP_" + this.version + "_");
    }

    /**
     * Free and VIP claims are kept in separate flag sets, each keyed by level number.
     */
    public boolean isClaimed(int level, boolean vipReward) {
        if (vipReward) {
            return this.vipClaim.getBoolean(level);
        }
        return this.freeClaim.getBoolean(level);
    }

    public boolean isMaxed() {
        return this.getCurrentLevel() >= this.getLevelCount();
    }

    public boolean isVip() {
        return this.vip.getBoolean();
    }

    /**
     * Writes and flushes the flag for that level, and clears synced so the claim goes out on the
     * next sync.
     */
    public void setClaimed(int level, boolean vipReward) {
        this.synced = false;
        if (vipReward) {
            this.vipClaim.putBoolean(level, true).flush();
            return;
        }
        this.freeClaim.putBoolean(level, true).flush();
    }

    public void setExp(int exp) {
        this.exp.putInt(exp).flush();
    }

    public void setHintExp(int hintExp) {
        this.hintExp.putInt(hintExp).flush();
    }

    public void setVip(boolean vip) {
        this.vip.putBoolean(vip).flush();
    }

    @Override
    public void init(Preferences store, ActiveController<? extends ActiveData> controller) {
        // The flags are set after super.init returns, so these values override whatever the base
        // class assigns.
        super.init(store, controller);
        canShowStart = true;
        useNetTime = false;
        needRefresh = true;
        useLocalTime = false;
    }


    @Override
    protected void initTimers(String prefix) {
        // Runs from init with the per-version prefix and creates every counter and flag the
        // getters read.
        super.initTimers(prefix);
        this.exp = new IntCounterPreference(prefix + "Exp", this.netCtx);
        this.hintExp = new IntCounterPreference(prefix + "HintExp", this.netCtx);
        this.vip = new BoolPreference(prefix + "Vp", this.netCtx);
        this.unlock = new BoolKeyedPreference(prefix + "Unlock_%s", this.netCtx);
        this.vipUnlock = new BoolKeyedPreference(prefix + "VipUnlk_%s", this.netCtx);
        this.freeClaim = new BoolKeyedPreference(prefix + "Claim_%s", this.netCtx);
        this.vipClaim = new BoolKeyedPreference(prefix + "VipClm_%s", this.netCtx);
    }

    @Override
    public boolean isJoined() {
        // Always joined, with no separate join step.
        return true;
    }

    @Override
    public boolean isReady() {
        // Returns true as soon as one level below the current level has an unclaimed reward, using
        // the same rule as countLockedLevels. It is false when none does, and also when the
        // current level is 0 or 1, since the loop then never runs.
        boolean vip = this.isVip();
        int currentLevel = this.getCurrentLevel();
        for (int i = 1; i < currentLevel; ++i) {
            if (!this.isClaimed(i, false) || (vip && !this.isClaimed(i, true))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Lists the id, start and end time, sku, level count, and every level through joinLevels.
        return GameUtil.concatStrings("<ADBattlePass>{", "id[", this.version, "] ", "st[", TimeUtil.format(this.startTime), "] ", "et[", TimeUtil.format(this.endTime), "] ", "sku[", this.sku, "] ", "lvSet[", this.levels.length, "{", this.joinLevels(this.levels), "}]", "}");
    }
}
