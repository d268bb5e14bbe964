/*
 * Decides when banner, interstitial and rewarded ads are shown, loads them, and lays out a banner
 * strip under the main scene layer. One lazily created instance is kept in ModuleManager and
 * registered with EventDispatcher, and every static method reaches it through getInstance. It
 * holds the three AdController slots filled by the set*Ad methods, plus persisted timestamps for
 * free lives and free revives. Those persisted counters exist only after onComplete has run, so
 * the free-life and revive checks depend on that call. Placing or removing the banner dispatches
 * ResultCode.CODE_2001, which onEvent handles by resizing the main layer around the banner group.
 */
package app.core;

import com.badlogic.gdx.math.Vector2;

import ads2.AdController;

import app.analytics.AnalyticsHelper;
import app.debug.DebugConfig;
import app.debug.Log;
import app.model.UploadTag;
import app.net.NetManager;
import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;
import app.prefs2.PreferenceStore;
import app.scene.SceneLayers;
import app.scene.ScreenManager;
import app.store.StoreRegistry;

import callback.CompletionListener;
import callback.ValueCallback;

import exec.GameUtils;
import exec.TimeUtil;

import game.config.MessageStrings;
import game.manager.EventDispatcher;
import game.manager.GameCache;
import game.manager.ModuleManager;
import game.util.GameUtil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import item2.AdType;

import fenvatix.ResultCode;

import ui.layer.BaseLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AdManager implements CompletionListener, EventDispatcher.Listener {
    /**
     * Shared by all callers and kept only in memory; showLoseAd counts eligible losses in it and
     * resets it to 0 each time an ad is due.
     */
    public static int adCounter;
    Preferences prefs;
    /**
     * Timestamp written by recordRewardAd and compared against TimeUtil.now() in isFreeLifeReady;
     * null until onComplete runs.
     */
    LongCounterPreference freeLifeTime;
    /**
     * Timestamp of the last free revive; saveFreeReviveTime writes 0 here so the cooldown counts
     * as already elapsed.
     */
    LongCounterPreference freeReviveCoolTime;
    /**
     * Raised by one on each recordFreeReviveUsed call.
     */
    IntCounterPreference freeReviveCountByDay;
    /**
     * Controllers injected by setRewardAd, setInterstitialAd and setBannerAd; each stays null
     * until set, and the is*Loaded checks return false for a null slot.
     */
    AdController videoAdt;
    AdController kpAdt;
    AdController bannerAdt;
    /**
     * Banner height in screen pixels; placeBanner converts it to stage units before sizing the
     * banner image.
     */
    float bannerHeight = 120.0f;

    private AdManager() {
    }

    /**
     * Ads stop once total paid reaches 399; otherwise they show only from level 11 on. For
     * example, level 10 with nothing paid returns false, and level 11 returns true.
     */
    public static boolean shouldShowAds() {
        if (UserManager.getPlayer().getTotalPaid() >= 399) {
            return false;
        }
        return LevelManager.getCurrentLevelValue() > 10;
    }

    public static void recordRewardAd() {
        // Stamping the current time makes isFreeLifeReady false until more than 28,800,000
        // TimeUtil units have passed; flush persists the stamp.
        getInstance().freeLifeTime.putLong(TimeUtil.now()).flush();
    }

    public static void saveFreeReviveTime() {
        // Writing 0 rather than the current time makes the revive cooldown test in
        // isFreeReviveReady pass on the next call.
        getInstance().freeReviveCoolTime.putLong(0L).flush();
    }

    public static void preloadAds() {
        getInstance().loadAllAds();
    }

    public static void setBannerAd(AdController ad) {
        getInstance().bannerAdt = ad;
    }

    public static void setInterstitialAd(AdController ad) {
        getInstance().kpAdt = ad;
    }

    public static void setRewardAd(AdController ad) {
        getInstance().videoAdt = ad;
    }

    public static boolean isRewardEnabled() {
        return getInstance().isFreeLifeReady();
    }

    public static void setBannerHeight(float height) {
        getInstance().bannerHeight = height;
    }

    public static void showBanner() {
        // hideBannerIfNeeded removes a staged banner only when the paid threshold is met, so a
        // non-paying player below level 11 keeps any banner already on stage.
        if (!shouldShowAds()) {
            hideBannerIfNeeded();
            return;
        }
        // Without a controller, debug builds still place the placeholder strip so the layout can
        // be checked.
        if (getInstance().bannerAdt == null) {
            Log.debug(":ADM", "No Banner set!");
            if (DebugConfig.active) {
                placeBanner();
            }
            return;
        }
        // A banner group already on a stage only gets its background reset to index 0; otherwise
        // it is placed once a camera stage exists. In both cases the controller is then asked to
        // show the ad, and a false return is only logged.
        if (SceneLayers.getBannerGroup().getStage() != null) {
            Log.debug(":ADM", "Banner showed!");
            setBannerBackground(0);
        } else if (GameCache.camera != null) {
            placeBanner();
        }
        Log.debug(":ADM", "ADHelper showBannerCalled..");
        if (!getInstance().bannerAdt.showAd(new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean ret) {
                Log.debug(":ADM", "ADHelper showBanner call ret[" + ret + "]");
            }
        })) {
            Log.debug(":ADM", "ADHelper showBanner call FAILED!");
        }
    }

    public static void showInterstitial(final String source, final ValueCallback<Boolean> callback) {
        // The callback receives exactly one result: false at once for paid users or when no
        // interstitial is loaded, and otherwise whatever the controller reports.
        if (UserManager.getPlayer().isPaidUser()) {
            Log.debug(":ADM", "\u4ed8\u8d39\u7528\u6237\u8df3\u8fc7\u63d2\u5c4f\u5e7f\u544a");
            callback.onResult(Boolean.FALSE);
        } else if (!isInterstitialLoaded()) {
            Log.debug(":ADM", "\u63d2\u5c4f\u5e7f\u544a\u672a\u5c31\u7eea");
            callback.onResult(Boolean.FALSE);
        } else {
            Log.debug(":ADM", "\u8c03\u7528\u663e\u793a \u63d2\u5c4f\u5e7f\u544a");
            getInstance().kpAdt.showAd(new ValueCallback<Boolean>() {
                @Override
                public void onResult(Boolean ret) {
                    // "showdone" is reported only for a successful show, while "showcall" below is
                    // reported as soon as the show request is made.
                    if (ret.booleanValue()) {
                        UploadTag.reportFullscreenAd(source, "showdone");
                    }
                    callback.onResult(ret);
                }
            });
            UploadTag.reportFullscreenAd(source, "showcall");
        }
    }

    public static void recordFreeReviveUsed() {
        getInstance().freeReviveCountByDay.add(1);
        getInstance().freeReviveCoolTime.putLong(TimeUtil.now()).flush();
    }

    public static boolean showLoseAd(int levelId, ValueCallback<Boolean> callback) {
        // The level must reach FADHIDELV from the net config (8 by default), and level 9 never
        // qualifies.
        boolean show = levelId >= NetManager.getNetInt("FADHIDELV", 8);
        if (levelId == 9) {
            show = false;
        }
        // Only every fourth eligible loss actually shows the ad
        if (show) {
            // Starting from 0, the first three eligible losses raise the counter to 1, 2 and 3 and
            // suppress the ad; the fourth reaches 4, resets it to 0 and shows the ad. The counter
            // advances even when UnlimitNoAds later cancels the show.
            adCounter = adCounter + 1;
            if (adCounter >= 4) {
                adCounter = 0;
            } else {
                show = false;
            }
        }
        if (AdType.UnlimitNoAds.isActive()) {
            show = false;
        }
        Log.debug(":ADM", "\u5931\u8d25\u540e\u514d\u8d39\u7528\u6237\u5e7f\u544a:" + show);
        if (show) {
            showInterstitial("lose", callback);
        }
        // The return value tells whether an interstitial was requested; when it is false the
        // callback is never invoked.
        return show;
    }

    public static void showRewardAd(final String source, final ValueCallback<Boolean> callback) {
        // When nothing is loaded, a message is shown and the callback is never invoked, so callers
        // must not wait on it.
        if (!isRewardLoaded()) {
            GameUtils.showMessage(MessageStrings.noAdsNow);
            return;
        }
        // Temporary actor covering the top screen while the ad starts
        BaseLayer topScreen = ScreenManager.getTopScreen();
        // A plain Actor sized to the screen is touchable by default, so for 0.2 seconds it catches
        // taps on the top screen until removeActor takes it out.
        Actor actor = new Actor();
        actor.setSize(topScreen.getWidth(), topScreen.getHeight());
        actor.addAction(Actions.delay(0.2f, Actions.removeActor()));
        topScreen.addActor(actor);
        getInstance().videoAdt.showAd(new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean ret) {
                // The outcome is reported first, then the caller's callback runs, and the ad-watch
                // analytics event fires only for a true result.
                UploadTag.reportWatchAdRet("RewardAD", source, ret.booleanValue());
                callback.onResult(ret);
                if (ret.booleanValue()) {
                    AnalyticsHelper.reportAdWatch();
                }
            }
        });
        UploadTag.reportWatchAd("RewardAD", source);
    }

    public static boolean showWinAd(int levelId, ValueCallback<Boolean> callback) {
        boolean show;
        // With the default net values (FADHIDELV 8, FADFIXSW1 13, FADFIXSW2 17, FADSW1IN2 8),
        // level 5 is below 8 and matches neither 13 nor 17, so it gives false. Level 12 takes the
        // second branch, and 12 >= 8 gives true. Under those defaults every level of 8 or more
        // shows, and lower levels show only if the fixed values are set lower. Level 9 is then
        // forced off, and a level of 0 or less always shows unless UnlimitNoAds is active.
        if (levelId > 0) {
            show = levelId < NetManager.getNetInt("FADHIDELV", 8)
                    ? levelId == NetManager.getNetInt("FADFIXSW1", 13) || levelId == NetManager.getNetInt("FADFIXSW2", 17)
                    : levelId >= NetManager.getNetInt("FADSW1IN2", 8) || levelId % 2 == 1;
            if (levelId == 9) {
                show = false;
            }
        } else {
            show = true;
        }
        if (AdType.UnlimitNoAds.isActive()) {
            show = false;
        }
        Log.debug(":ADM", "\u80dc\u5229\u540e\u514d\u8d39\u7528\u6237\u5e7f\u544a:" + show);
        if (show) {
            showInterstitial("win", callback);
        }
        return show;
    }

    public static void setBannerBackground(int index) {
        Group container = SceneLayers.getBannerGroup();
        Actor actor;
        // Returns early unless the banner group is on a stage and its first child is an Image; the
        // assignment inside the condition picks that child.
        if (container == null || container.getStage() == null || container.getChildren().size < 1 || !((actor = container.getChild(0)) instanceof Image)) {
            return;
        }
        Image image = (Image) actor;
        // Only indices 0, 1 and 2 change the texture; any other index leaves the image as it is.
        if (index == 0) {
            GameUtils.setImageTexture(image, "image/ui/ty-bannerad-di.jpg");
        } else if (index == 1) {
            GameUtils.setImageTexture(image, "image/ui/ty-bannerad-di-kn.jpg");
        } else if (index == 2) {
            GameUtils.setImageTexture(image, "image/ui/ty-bannerad-di-cjkn.jpg");
        }
    }

    public static boolean canFreeRevive() {
        return getInstance().isFreeReviveReady();
    }

    private static AdManager getInstance() {
        // Created on first use, registered for events at position 0 and stored in ModuleManager,
        // so later calls reuse it; its counter fields stay null until onComplete runs.
        AdManager adManager = ModuleManager.get(AdManager.class);
        if (adManager == null) {
            adManager = new AdManager();
            EventDispatcher.registerAt(adManager, 0);
            ModuleManager.addInstance2(AdManager.class, adManager);
        }
        return adManager;
    }

    private boolean isFreeLifeReady() {
        long now = TimeUtil.now();
        // True once more than 28,800,000 TimeUtil units have passed since the last recordRewardAd
        // stamp; a stamp of 0 makes it true at once.
        return now - this.freeLifeTime.getLong() > 28800000L;
    }

    private boolean isFreeReviveReady() {
        long now = TimeUtil.now();
        // Same test as isFreeLifeReady, with a cooldown of 300,000 units from the last free
        // revive.
        return now - this.freeReviveCoolTime.getLong() > 300000L;
    }

    public static boolean isInterstitialLoaded() {
        if (getInstance().kpAdt != null) {
            return getInstance().kpAdt.isLoaded();
        }
        return false;
    }

    public static boolean isRewardLoaded() {
        if (getInstance().videoAdt != null) {
            return getInstance().videoAdt.isLoaded();
        }
        return false;
    }

    private void loadAllAds() {
        // Nothing is loaded before the libGDX application exists.
        if (Gdx.app == null) {
            return;
        }
        // Non-paying users load interstitial, banner and reward ads. Paid users skip the
        // interstitial but still load banner and reward ads, and in both cases the banner is gated
        // by shouldShowAds.
        if (!UserManager.getPlayer().isPaidUser()) {
            if (this.kpAdt != null) {
                this.kpAdt.loadAd();
            }
            if (shouldShowAds() && this.bannerAdt != null) {
                this.bannerAdt.loadAd();
            }
            if (this.videoAdt != null) {
                this.videoAdt.loadAd();
                return;
            }
            return;
        }
        if (shouldShowAds() && this.bannerAdt != null) {
            this.bannerAdt.loadAd();
        }
        if (this.videoAdt != null) {
            this.videoAdt.loadAd();
        }
    }

    private static void placeBanner() {
        Group container = SceneLayers.getBannerGroup();
        // If the group is already on the camera stage there is nothing to do, which keeps repeated
        // showBanner calls from adding the group again.
        if (container.getStage() == GameCache.camera) {
            return;
        }
        GameCache.camera.addActor(container);
        // The image is built only the first time, while the group is empty; later placements reuse
        // it.
        if (container.getChildren().size < 1) {
            Actor actor = GameUtil.newImage("image/ui/ty-bannerad-di.jpg");
            Log.debug(":ADM", "\u914d\u7f6eBanner\u9ad8\u5ea6 \u4f20\u5165\u9ad8\u5ea6[" + getInstance().bannerHeight + "] Gdx\u5c4f\u5e55\u9ad8\u5ea6[" + Gdx.graphics.getHeight() + "]");
            // Screen y grows downward, so the point bannerHeight pixels above the bottom edge
            // unprojects to a stage y equal to the banner height in stage units. For example, with
            // bannerHeight 120 the screen point's y is the screen height minus 120, and its stage
            // y becomes the image height.
            Vector2 position = GameCache.camera.screenToStageCoordinates(new Vector2(getInstance().bannerHeight, Gdx.graphics.getHeight() - getInstance().bannerHeight));
            float height = position.y;
            Log.debug(":ADM", "\u914d\u7f6e\u5b9e\u9645Banner\u9ad8\u5ea6\u6e38\u620fPixel[" + height + "] pos\u8f6c\u6362[" + position + "]");
            actor.setHeight(height);
            container.addActor(actor);
            // The group spans the stage width at the image height, and the image is then stretched
            // to fill it.
            container.setSize(GameCache.camera.getWidth(), actor.getHeight());
            actor.setSize(container.getWidth(), container.getHeight());
        }
        // The relayout event is dispatched from an action, so onEvent runs on a later stage act,
        // after the group has been added.
        GameCache.camera.addAction(new actions.CallAction() {
            @Override
            public void invoke() {
                EventDispatcher.dispatch(ResultCode.CODE_2001);
            }
        });
    }

    private static void closeBanner() {
        Actor banner = SceneLayers.getBannerGroup();
        // When the group is not staged, nothing is removed and no relayout event is sent; the
        // controller is only queried.
        if (banner.getStage() == null) {
            if (getInstance().bannerAdt != null) {
                getInstance().bannerAdt.isAdAvailable();
                return;
            }
            return;
        }
        banner.remove();
        // Dispatching CODE_2001 after removal lets onEvent give the main layer the full screen
        // again.
        EventDispatcher.dispatch(ResultCode.CODE_2001);
        if (getInstance().bannerAdt != null) {
            getInstance().bannerAdt.isAdAvailable();
        }
    }

    public static void hideBannerIfNeeded() {
        // Both conditions must hold: the paid threshold shared with shouldShowAds, and a banner
        // group currently on a stage.
        if (UserManager.getPlayer().getTotalPaid() >= 399 && SceneLayers.getBannerGroup().getStage() != null) {
            closeBanner();
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void onComplete() {
        // The ads store becomes the backing Preferences for all three counters, under the keys
        // "freeLife", "freeRevive" and "freeReviveDayUseCount".
        PreferenceStore store = (PreferenceStore) (this.prefs = StoreRegistry.getAdsStore());
        this.freeLifeTime = new LongCounterPreference("freeLife", store);
        this.freeReviveCoolTime = new LongCounterPreference("freeRevive", this.prefs);
        this.freeReviveCountByDay = new IntCounterPreference("freeReviveDayUseCount", this.prefs);
    }

    @Override
    public void onEvent(EventDispatcher.Event event) {
        // Only CODE_2001 is handled, the relayout event sent by placeBanner and closeBanner.
        if (event != ResultCode.CODE_2001) {
            return;
        }
        Actor container = SceneLayers.getLayerMainGroup();
        Group container2 = SceneLayers.getBannerGroup();
        if (container == null || container.getStage() == null) {
            return;
        }
        // With a banner the main layer sits above it; without one it fills the screen again
        Stage root = container.getStage();
        // On a 720x1280 stage with a 120-high banner, the main layer becomes 720x1160 at y 120,
        // and the banner and its first child are widened to 720.
        if (container2.getStage() != null) {
            container.setSize(root.getWidth(), root.getHeight() - container2.getHeight());
            container.setY(container2.getHeight());
            container2.setSize(root.getWidth(), container2.getHeight());
            if (container2.getChildren().size > 0) {
                ((Actor) container2.getChildren().get(0)).setWidth(root.getWidth());
            }
        } else {
            // When the cached GameCache.tickCount no longer matches g.j_2.p(), the new value is
            // cached and set as the viewport's minimum world height. The viewport is then updated
            // to the screen size, so the stage size read below reflects it.
            if (GameCache.tickCount != g.j_2.p()) {
                GameCache.tickCount = g.j_2.p();
                ((ExtendViewport) GameCache.camera.getViewport()).setMinWorldHeight(GameCache.tickCount);
                GameCache.camera.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            }
            if (container.getY() != 0.0f) {
                container.setPosition(0.0f, 0.0f);
            }
            container.setSize(container.getStage().getWidth(), container.getStage().getHeight());
        }
    }
}
