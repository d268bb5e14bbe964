package app.player;

import com.badlogic.gdx.math.MathUtils;
import app.prefs2.BoolPreference;
import app.prefs2.FallbackStore;
import app.prefs2.IntCounterPreference;
import app.prefs2.PrefsRegistry;
import app.prefs2.StringPreference;
import analytics.Analytics;
import game.util.GameUtil;
import game.util.RandomUtil;
import item2.AdType;
import com.badlogic.gdx.Preferences;

import java.util.UUID;

/** 用户个人信息 存档 */
public class PlayerProfile {
    public Preferences store;

    private StringPreference uuidSetting ;
    private StringPreference fbIdSetting ;

    private StringPreference appleIdSetting ;

    private StringPreference googleIdSetting ;

    private StringPreference fcmIdSetting;

    private StringPreference nickNameSetting ;
    private StringPreference ownNameSetting ;
    private IntCounterPreference headPicSetting ;
    private BoolPreference buyerFlag ;
    private IntCounterPreference costSetting ;

    public PlayerProfile(){
         store = PrefsRegistry.getSetting();
        // 登录和身份相关
         uuidSetting = new StringPreference("uuid",(FallbackStore) store);
         fbIdSetting = new StringPreference("fbId",store);
         appleIdSetting = new StringPreference("appleId",store);
         googleIdSetting = new StringPreference("googleId",store);
         fcmIdSetting = new StringPreference("fcmId",store);
         nickNameSetting = new StringPreference("nickName",store);
         ownNameSetting = new StringPreference("ownName",store);

         headPicSetting = new IntCounterPreference("headPic",store);
         buyerFlag = new BoolPreference("isBuyer",store);
         costSetting = new IntCounterPreference("cost",store);

         // Runs after every preference is created, and reports the uuid to Analytics on each
         // construction.
         loadOrCreateUuid();

    }

    /**
     * This adds to the stored total, while setCost overwrites it.
     */
    public void setCostAmount(int cost) {
        costSetting.add(cost).flush();
    }

    public int getCost() {
        return costSetting.getInt();
    }

    public String getFbId() {
        return fbIdSetting.getString();
    }

    /**
     * A value of zero or less means no head picture is set yet. A random one from randomInt(1, 3)
     * is saved, so later calls return the same value.
     */
    public int getHeadPic() {
        int head = headPicSetting.getInt();
        if (head > 0) {
            return head;
        }
        // 取随机数作为头像
        if (head<=0) {
            head = MathUtils.random(1, 3);
            setHeadPic(head);
        }
        return head;
    }

    public String getNickName() {
        return nickNameSetting.getString();
    }

    public String getOwnName() {
        // An empty name is replaced by "Player" plus a random number and saved, so it stays stable
        // until setOwnName changes it.
        if (ownNameSetting.getString().isEmpty()) {
            String name = "Player" + RandomUtil.randomIntInRange(0, 9999);
            ownNameSetting.putString(name).flush();
            return name;
        } else {
            return ownNameSetting.getString();
        }
    }

    public void setBuyer(boolean isBuyer) {
        buyerFlag.putBoolean(isBuyer).flush();
    }

    public void setCost(int cost) {
        costSetting.putInt(cost).flush();
    }

    public void setHeadPic(int headPic) {
        headPicSetting.putInt(headPic).flush();
    }

    public void setOwnName(String name) {
        // Null or empty clears the name, and the next getOwnName generates a new one.
        if (name != null && name.length() > 0) {
            ownNameSetting.putString(name).flush();
        } else {
            ownNameSetting.putString("").flush();
        }
    }

    /**
     * The counts overwrite the stored values. Only the last put flushes, and it carries the three
     * before it.
     */
    public void setAdShowCounts(int banner, int nat, int inter, int reward) {
        store.putInteger("bannerAdShows", banner);
        store.putInteger("nativeAdShows", nat);
        store.putInteger("interAdShows", inter);
        store.putInteger("rewardAdShows", reward).flush();
    }

    public String getAdShowStats() {
        // The format is "banner,native,inter,reward", with 0 for unset counts, e.g. "3,0,12,5".
        return store.getInteger("bannerAdShows", 0) + ","
                + store.getInteger("nativeAdShows", 0) + ","
                + store.getInteger("interAdShows", 0) + ","
                + store.getInteger("rewardAdShows", 0);
    }

    public void setUuid(String uuid) {
        uuidSetting.putString(uuid).flush();
    }

    /** 生成一串新的随机用户ID - 去掉UUID字符串中的横杠*/
    public static String newUuid(){
        // A random UUID without hyphens: 32 hex characters.
        return UUID.randomUUID().toString().replace("-","");
    }

    /** 加载UUID存档，不存在则随机生成并保存*/
    public String loadOrCreateUuid(){
        String uuid = uuidSetting.getString();
        if (GameUtil.isEmptyString(uuid)){
            setUuid(newUuid());
            // The value is read back after saving, so the returned value is what the store holds.
            uuid = uuidSetting.getString();
        }
        Analytics.getInstance().identify(uuid);
        return uuid;
    }

    public boolean isBuyer() {
        return buyerFlag.getBoolean();
    }

    public void bindFbId(String fbId,String nickName){
        // Only the nickname write flushes. All bind methods share one nickname, so the last bind
        // overwrites it.
        fbIdSetting.putString(fbId);
        nickNameSetting.putString(nickName).flush();
    }

    public void bindAppleId(String appleId,String nickName){
        appleIdSetting.putString(appleId);
        nickNameSetting.putString(nickName).flush();
    }

    public void bindGoogleId(String googleId,String nickName){
        googleIdSetting.putString(googleId);
        nickNameSetting.putString(nickName).flush();
    }

    /** 解绑*/
    public void unbindFbId(){
        fbIdSetting.putString("");
        // The nickname is cleared even if an Apple or Google account is still bound.
        nickNameSetting.putString("").flush();
    }

    /** 解绑所有账号*/
    public void unbindAll(){
        fbIdSetting.putString("");
        appleIdSetting.putString("");
        googleIdSetting.putString("");
        store.putString(bindIdKey(1), "");
        store.putString(bindIdKey(2), "");
        nickNameSetting.putString("").flush();
    }

    // Names the callers use for the members above.

    /** The player's id (created on first use). */
    public String getUuid() {
        return loadOrCreateUuid();
    }

    public String getId() {
        return getUuid();
    }

    /** The bound Facebook id. */
    public String getUserId() {
        return getFbId();
    }

    /** The nickname saved with the bound account. */
    public String getBindInfo() {
        return getNickName();
    }

    /** Total paid, as stored by setCost/setCostAmount. */
    public int getTotalPaid() {
        return getCost();
    }

    public int getLevel() {
        return getCost();
    }

    public void setPayAmount(int cost) {
        setCost(cost);
    }

    public boolean isPaidUser() {
        return isBuyer();
    }

    public boolean isPayer() {
        return isBuyer();
    }

    public boolean getBuyer() {
        return isBuyer();
    }

    /** Ad show counts as "banner,native,inter,reward". */
    public String getWatchAd() {
        return getAdShowStats();
    }

    public void r(int headPic) {
        setHeadPic(headPic);
    }

    public void bindFacebook(String fbId, String nickName) {
        bindFbId(fbId, nickName);
    }

    /** Binds the account of a type-3 login (Facebook). */
    public void bindAccountType3(String fbId, String nickName) {
        bindFbId(fbId, nickName);
    }

    /** Binds the account of a type-1 login. */
    public void bindAccountType1(String accountId, String nickName) {
        bindAccount(1, accountId, nickName);
    }

    /** Binds the account of a type-2 login. */
    public void bindAccountType2(String accountId, String nickName) {
        bindAccount(2, accountId, nickName);
    }

    /**
     * Binds the account of a login type other than Facebook (3). The code does not say which
     * provider types 1 and 2 stand for, so the id is kept under the login type's number. Like the
     * other bind methods, only the nickname write flushes.
     */
    public void bindAccount(int loginType, String accountId, String nickName) {
        store.putString(bindIdKey(loginType), accountId);
        nickNameSetting.putString(nickName).flush();
    }

    private static String bindIdKey(int loginType) {
        return "bindId" + loginType;
    }

    /**
     * A paying player: any purchase removes the ads (see the shop's no-ads hint and AdManager),
     * so no remove-ads offer is made to a VIP.
     */
    public boolean isVip() {
        return isBuyer();
    }

    /**
     * Used by the win screen to skip the remove-ads gift. Like isVip it holds for a paying player,
     * whose ads a purchase has already removed.
     */
    public boolean isNew() {
        return isBuyer();
    }

    /** True while the time-limited no-ads item (AdType.UnlimitNoAds) runs. */
    public boolean hasUnlimitedNoAds() {
        return AdType.UnlimitNoAds.isActive();
    }

    public void unbindFacebook() {
        unbindFbId();
    }

    /**
     * The Facebook session is still logged in at launch: the Facebook name and picture of the
     * bound account are fetched again.
     */
    public void onSessionActive() {
        app.facebook.FacebookProfileHelper.fetchUser(getFbId(), null);
    }

    public void onLogout() {
        unbindFbId();
    }

    /** Writes a raw entry into the profile's store, without flushing. */
    public Preferences putString(String key, String value) {
        return store.putString(key, value);
    }

}
