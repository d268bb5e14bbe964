/*
 * Enum of player items whose counts persist through preference wrappers that are made on first use
 * and keyed by the constant's name. Plain items keep a count. Time-limited items keep only an end
 * time and report whole minutes left, so setCount and add mean minutes from now for them. Lives
 * also share one static recovery time: refresh turns elapsed half-hours into lives, and resetAll
 * takes a life for a lost level. The booster helpers map each pre-level booster to its
 * unlimited-time counterpart, and many methods are aliases for different callers.
 */
package item2;

import app.prefs2.LongCounterPreference;
import app.prefs2.MixedIntPreference;
import app.store.StoreRegistry;

import com.badlogic.gdx.Preferences;

import exec.TimeUtil;

import java.util.Date;

/**
 * The player's items (coins, lives, stars, boosters, cards, unlimited-time bonuses, avatar
 * borders) and their stored counts. Not the ad kinds of adcore.AdType.
 * <p>
 * Ids follow declaration order (None is 0), in the way AvatarBorder numbers its entries; item
 * configs refer to items by these ids ("I12,5"). Counts are kept encrypted in the data store;
 * time-limited items (UnlockMode.hasTimeLimit) keep an end time and count in minutes.
 * Icon paths not named anywhere in the code are left null, except the boosters' and in-game
 * props' icons, which every HUD and reward view shows: they are named here (image/ui/icons/props/);
 * the wild card and a card reward show the card tab's wild card and card pictures.
 */
public enum AdType {
    /**
     * Ids come from ordinal(), so inserting or reordering constants shifts the ids that configs
     * use, while the store keys, built from name(), stay the same.
     */
    None(ItemType.Other, UnlockMode.FuncUnlock, null),
    Coin(ItemType.Coin, UnlockMode.UseCount, "image/ui/icons/ty-coin.png"),
    Life(ItemType.Life, UnlockMode.UseCount, "image/ui/icons/ty-life.png"),
    Star(ItemType.Star, UnlockMode.UseCount, "image/ui/icons/ty-star.png"),
    // boosters chosen before a level starts
    GSProp1(ItemType.GameProp, UnlockMode.UseCount, "image/ui/icons/props/ty-prop-gs1.png"),
    GSProp2(ItemType.GameProp, UnlockMode.UseCount, "image/ui/icons/props/ty-prop-gs2.png"),
    GSProp3(ItemType.GameProp, UnlockMode.UseCount, "image/ui/icons/props/ty-prop-gs3.png"),
    // props used during a level
    IGProp1(ItemType.GameProp, UnlockMode.UseCount, "image/ui/icons/props/ty-prop-ig1.png"),
    IGProp2(ItemType.GameProp, UnlockMode.UseCount, "image/ui/icons/props/ty-prop-ig2.png"),
    IGProp3(ItemType.GameProp, UnlockMode.UseCount, "image/ui/icons/props/ty-prop-ig3.png"),
    IGProp4(ItemType.GameProp, UnlockMode.UseCount, "image/ui/icons/props/ty-prop-ig4.png"),
    // unlimited-time bonuses, counted in minutes
    UnlimitTimeLife(ItemType.Life, UnlockMode.UnlimitLife, "image/ui/icons/ty-life-wuxian.png"),
    UnlimitGSP1(ItemType.GameProp, UnlockMode.UnlimitTime, null),
    UnlimitGSP2(ItemType.GameProp, UnlockMode.UnlimitTime, null),
    UnlimitGSP3(ItemType.GameProp, UnlockMode.UnlimitTime, null),
    UnlimitNoAds(ItemType.Other, UnlockMode.UnlimitTime, null),
    UnlimitChargePowerUp(ItemType.Other, UnlockMode.UnlimitTime, null),
    // cards
    WildCard(ItemType.Card, UnlockMode.UseCount, "image/ui/card/card-wild.png"),
    Card(ItemType.Card, UnlockMode.UseCount, "image/ui/card/card_area/card-unlockcard2.png"),
    CardPiece(ItemType.Card, UnlockMode.UseCount, null),
    // avatar borders: owned when the count is above 0
    GoldAvatarBorder(ItemType.AvatarBorder, UnlockMode.FuncUnlock, null),
    CardAvatarBorder(ItemType.AvatarBorder, UnlockMode.FuncUnlock, "image/ui/set/borders/set-touxiangkuang-card80.png"),
    JaltaDorAvatarBorder(ItemType.AvatarBorder, UnlockMode.FuncUnlock, "image/ui/set/borders/set-touxiangkuang-savebird.png"),
    AvatarBorderChampionRank1(ItemType.AvatarBorder, UnlockMode.FuncUnlock, "image/ui/set/borders/set-touxiangkuang-champion1.png"),
    AvatarBorderChampionRank2(ItemType.AvatarBorder, UnlockMode.FuncUnlock, "image/ui/set/borders/set-touxiangkuang-champion2.png"),
    AvatarBorderChampionRank3(ItemType.AvatarBorder, UnlockMode.FuncUnlock, "image/ui/set/borders/set-touxiangkuang-champion3.png"),
    ;

    /** Lives recover one at a time up to this count. */
    public static final int MAX_LIFE = 5;
    /** One life comes back every 30 minutes. */
    public static final long LIFE_RECOVER_MILLIS = 30L * 60L * 1000L;

    public final int id;
    /** Same as id, under the name some callers use. */
    public final int value;
    /** Same as id, under the name some callers use. */
    public final int code;
    public final ItemType itemType;
    public final UnlockMode unlockMode;
    public final String iconPath;
    // the same picture under the names other callers use
    public final String image;
    public final String imagePath;
    public final String iconName;

    /**
     * Made on first use by countPref(), keyed Item_ plus the constant's name; Life, for example,
     * is stored under Item_Life.
     */
    private MixedIntPreference countPref;
    /**
     * Keyed ItemEnd_ plus the name and read through getEndTime.
     */
    private LongCounterPreference endTimePref;
    /**
     * Static because every life shares a single recovery clock.
     */
    private static LongCounterPreference lifeRecoverPref;

    AdType(ItemType itemType, UnlockMode unlockMode, String iconPath) {
        this.id = ordinal();
        this.value = this.id;
        this.code = this.id;
        this.itemType = itemType;
        this.unlockMode = unlockMode;
        this.iconPath = iconPath;
        this.image = iconPath;
        this.imagePath = iconPath;
        this.iconName = iconPath;
    }

    /** The item with this id, or null. */
    public static AdType fromId(int id) {
        // Linear scan over the constants; an id with no matching constant gives null.
        for (AdType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    private static Preferences store() {
        return StoreRegistry.getDataStore();
    }

    private MixedIntPreference countPref() {
        if (countPref == null) {
            countPref = new MixedIntPreference("Item_" + name(), store());
        }
        return countPref;
    }

    private LongCounterPreference endTimePref() {
        if (endTimePref == null) {
            endTimePref = new LongCounterPreference("ItemEnd_" + name(), store());
        }
        return endTimePref;
    }

    private static LongCounterPreference lifeRecoverPref() {
        if (lifeRecoverPref == null) {
            lifeRecoverPref = new LongCounterPreference("LifeRecoverTime", store());
        }
        return lifeRecoverPref;
    }

    private boolean isTimed() {
        return unlockMode.hasTimeLimit;
    }

    /**
     * Stored count. Time-limited items give the whole minutes left. A new player starts with full
     * lives.
     */
    public int getCount() {
        if (isTimed()) {
            long left = getEndTime() - TimeUtil.now();
            // Rounds up: 90 000 ms left gives (90 000 + 59 999) / 60 000 = 2 minutes, and 1 ms
            // left still counts as 1 minute.
            return left <= 0 ? 0 : (int) ((left + 59999L) / 60000L);
        }
        // The default applies only while nothing is stored, so a new player sees 5 lives and 0 of
        // every other item.
        return countPref().getIntOrDefault(this == Life ? MAX_LIFE : 0);
    }

    public int getAmount() {
        return getCount();
    }

    /** Obfuscated name of getCount used by a caller. */
    public int j() {
        return getCount();
    }

    /** Sets the stored count and flushes; for time-limited items the minutes from now. */
    public void setCount(int count) {
        if (isTimed()) {
            // The multiplication is done in long, so a large minute count does not overflow int.
            // setCount(0) makes the end time now, which isActive already treats as ended.
            endTimePref().putLong(TimeUtil.now() + count * 60000L).flush();
            return;
        }
        // a full stock of lives starts the recovery clock afresh when it drops
        if (this == Life && getCount() >= MAX_LIFE && count < MAX_LIFE) {
            lifeRecoverPref().putLong(TimeUtil.now());
        }
        countPref().putInt(count).flush();
    }

    /**
     * Adds count (negative to take away). Time-limited items extend their end time by count
     * minutes, starting from now when they had run out.
     */
    public void add(int count) {
        if (isTimed()) {
            // Takes the later of the end time and now. Adding 10 minutes to a bonus that has run
            // out gives 10 minutes from now; adding 10 to one with 5 minutes left gives 15.
            long end = Math.max(getEndTime(), TimeUtil.now());
            endTimePref().putLong(end + count * 60000L).flush();
            return;
        }
        // Plain items go through setCount, so the life recovery rule applies to adding and taking
        // as well.
        setCount(getCount() + count);
    }

    public void addCount(int count) {
        add(count);
    }

    public void addAmount(int count) {
        add(count);
    }

    public void grant(int count) {
        add(count);
    }

    public void addPiece(int count) {
        add(count);
    }

    /** Uses up count; the stored count does not go below 0. */
    public void consume(int count) {
        // The clamp at 0 is applied here; add with a negative amount passes the sum to setCount as
        // it is.
        setCount(Math.max(0, getCount() - count));
    }

    /** Writes the stored counts out. */
    public void record() {
        // Flushes the whole data store, not only this item's key.
        store().flush();
    }

    /** End time of a time-limited item in ms (0 when never granted). */
    public long getEndTime() {
        return endTimePref().getLong();
    }

    /** A time-limited item is active until its end time. */
    public boolean isActive() {
        // The comparison is strict, so an end time equal to now is already inactive.
        return getEndTime() > TimeUtil.now();
    }

    public boolean isEnabled() {
        return isActive();
    }

    public static int getMaxLife() {
        return MAX_LIFE;
    }

    public static int getMax() {
        return MAX_LIFE;
    }

    /** Time the next life's 30 minutes are counted from. */
    public static Date getRecovery() {
        return new Date(lifeRecoverPref().getLong());
    }

    public static Date getRecoverTimer() {
        return getRecovery();
    }

    /**
     * Brings lives up to date: one life for every 30 minutes since the recovery time, up to
     * MAX_LIFE. At the maximum the recovery time follows the clock.
     */
    public static void refresh() {
        // Example: with 2 lives and a recovery time 70 minutes ago, gained is 2, lives become 4,
        // and the recovery time moves forward 60 minutes, so the leftover 10 minutes count toward
        // the next life.
        long now = TimeUtil.now();
        int count = Life.getCount();
        // At or above the cap nothing accrues, and moving the clock to now keeps idle time at full
        // lives from being banked.
        if (count >= MAX_LIFE) {
            lifeRecoverPref().putLong(now).flush();
            return;
        }
        long since = lifeRecoverPref().getLong();
        long gained = (now - since) / LIFE_RECOVER_MILLIS;
        // Less than 30 minutes elapsed, or a clock set backwards, changes nothing.
        if (gained <= 0) {
            return;
        }
        if (count + gained >= MAX_LIFE) {
            // Writes countPref directly instead of calling setCount, so the recovery time is set
            // only by the next line; reaching the cap throws away leftover time.
            Life.countPref().putInt(MAX_LIFE);
            lifeRecoverPref().putLong(now).flush();
        } else {
            Life.countPref().putInt(count + (int) gained);
            lifeRecoverPref().putLong(since + gained * LIFE_RECOVER_MILLIS).flush();
        }
    }

    /** A lost event level costs a life, as a lost main level does (see resetAll). */
    public static void prepare() {
        resetAll();
    }

    /** A lost level costs one life, unless unlimited lives run; recovery counts on from here. */
    public static void resetAll() {
        // refresh runs first, so lives earned up to now are counted before one is taken. If that
        // brings lives to 5, the setCount inside consume restarts the recovery clock.
        refresh();
        if (!UnlimitTimeLife.isActive()) {
            Life.consume(1);
        }
    }

    /** The unlimited-time bonus that stands in for a pre-level booster, or null. */
    public static AdType unlimitedOf(AdType prop) {
        // Only the three pre-level boosters have unlimited counterparts; in-game props and every
        // other item give null.
        switch (prop) {
            case GSProp1:
                return UnlimitGSP1;
            case GSProp2:
                return UnlimitGSP2;
            case GSProp3:
                return UnlimitGSP3;
            default:
                return null;
        }
    }

    /** True while the booster's unlimited-time bonus runs. */
    public static boolean isTimerRunning(AdType prop) {
        AdType unlimited = unlimitedOf(prop);
        return unlimited != null && unlimited.isActive();
    }

    /** A booster is free to use while its unlimited-time bonus runs. */
    public static boolean isAvailable(AdType prop) {
        return isTimerRunning(prop);
    }

    /** End time of the booster's unlimited-time bonus (0 when there is none). */
    public static long getRemainingTime(AdType prop) {
        AdType unlimited = unlimitedOf(prop);
        // Returns the absolute end time in ms, not a duration; subtract the current time to get
        // what is left.
        return unlimited == null ? 0L : unlimited.getEndTime();
    }
}
