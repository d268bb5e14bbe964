/*
 * Builds the AndroidLauncher under Robolectric with a shadowed AndroidApplication, and starts the
 * game it hands to libGDX through AndroidGdx, fresh for every test. Ads go through AdManager's
 * static calls, and MaxRewardedAd.setWatchedToEnd chooses whether a rewarded ad pays. Loads finish
 * on a worker thread and post back, so waitFor polls while idling the main looper, and
 * AndroidGdx.act advances the game's stage so callbacks and the banner's layout run. Rewarded
 * results are also checked in the events the ThinkingData SDK recorded.
 */
package game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import app.core.AdManager;
import app.core.LevelManager;
import app.core.UserManager;
import app.scene.SceneLayers;
import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import core.App;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import testutil.AndroidGdx;
import testutil.ShadowAndroidApplication;

/**
 * Ads through AdManager, the facade the game calls, over the MAX ads AndroidLauncher hands it, in the game's own
 * stage: a rewarded ad watched to the end gives the reward and one skipped gives none; the interstitial shows
 * and closes after a win and after every fourth loss; the main screen's banner call shows the banner at the
 * bottom and hides it once the player has paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidApplication.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AdsTest {
    AndroidLauncher launcher;
    ViewGroup content;
    App game;

    @Before
    public void start() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
        content = launcher.findViewById(android.R.id.content);
        // The listener the shadow captured from the launcher is the App; starting it creates the
        // stage and the managers the ads need.
        game = AndroidGdx.startGame((App) ((ShadowAndroidApplication) Shadow.extract(launcher)).listener);
    }

    @After
    public void stop() {
        game.dispose();
        // Reset after each test so one test's watched-to-end choice doesn't carry into the next.
        MaxRewardedAd.setWatchedToEnd(false);
    }

    /** The load runs on a worker thread, which posts the SDK call to the main thread. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 200 tries 10 ms apart, about two seconds, idling the main looper each time so
        // posted SDK calls run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            AndroidGdx.idle();
        }
        // Checked once more after the loop, so a timeout fails with the given message.
        assertTrue(what, done.getAsBoolean());
    }

    private static void preload() throws InterruptedException {
        AdManager.preloadAds();
        waitFor("rewarded ad did not load", AdManager::isRewardLoaded);
        waitFor("interstitial did not load", AdManager::isInterstitialLoaded);
    }

    private List<String> trackedEvents() {
        return ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(launcher, PublisherIds.TD_APP_ID,
                PublisherIds.TD_SERVER_URL)).getTrackedEvents();
    }

    private static List<Boolean> watchRewardAd(String source) {
        List<Boolean> results = new ArrayList<>();
        AdManager.showRewardAd(source, results::add);
        // 0.3 seconds of stage time lets the ad show and report to the callback; results holds one
        // entry per report.
        AndroidGdx.act(0.3f);
        return results;
    }

    @Test
    public void rewardedAdWatchedToTheEndGivesTheReward() throws Exception {
        preload();
        MaxRewardedAd.setWatchedToEnd(true);

        // One true for a watched ad, and the ad is used up until the next preload.
        assertEquals(List.of(true), watchRewardAd("FreeLive"));
        assertFalse(AdManager.isRewardLoaded());
        String events = trackedEvents().toString();
        // The tracked event carries both the ad's source and its result.
        assertTrue(events, events.contains("\"ad_from\":\"FreeLive\"") && events.contains("\"ad_ret\":true"));
    }

    @Test
    public void rewardedAdSkippedGivesNoReward() throws Exception {
        preload();
        MaxRewardedAd.setWatchedToEnd(false);

        assertEquals(List.of(false), watchRewardAd("FreeRevive"));
        String events = trackedEvents().toString();
        assertTrue(events, events.contains("\"ad_from\":\"FreeRevive\"") && events.contains("\"ad_ret\":false"));
    }

    @Test
    public void interstitialShowsAfterAWinAndEveryFourthLoss() throws Exception {
        preload();
        List<Boolean> results = new ArrayList<>();

        // After a level the game asks with level 0, which always shows for a player who hasn't paid; the
        // result comes once the ad is closed.
        assertTrue(AdManager.showWinAd(0, results::add));
        AndroidGdx.idle();
        assertEquals(List.of(true), results);
        assertFalse(AdManager.isInterstitialLoaded());

        // The count of losses outlives a game: run up to the next lose ad, then three more losses pass
        // without one and the fourth shows it.
        int level = 12;
        AdManager.preloadAds();
        waitFor("interstitial did not reload", AdManager::isInterstitialLoaded);
        // Up to four losses until one shows the ad; how many it takes depends on the loss count
        // carried over from earlier games, so the loop stops at the first true.
        for (int i = 0; i < 4 && !AdManager.showLoseAd(level, results::add); i++) {
        }
        AndroidGdx.idle();
        // The win's true plus the first lose ad's.
        assertEquals(List.of(true, true), results);
        AdManager.preloadAds();
        waitFor("interstitial did not reload", AdManager::isInterstitialLoaded);
        // After that ad the next three losses show nothing and the fourth shows one.
        assertFalse(AdManager.showLoseAd(level, results::add));
        assertFalse(AdManager.showLoseAd(level, results::add));
        assertFalse(AdManager.showLoseAd(level, results::add));
        assertTrue(AdManager.showLoseAd(level, results::add));
        AndroidGdx.idle();
        assertEquals(List.of(true, true, true), results);
    }

    @Test
    public void mainScreenBannerShowsAtTheBottomAndHidesOncePaid() throws Exception {
        // Banners are for players past level 10 who haven't paid.
        LevelManager.setCurrentLevel(11);
        AdManager.preloadAds();
        // The banner view is built on a worker thread; until it is, the main screen's call shows nothing.
        waitFor("banner did not show", () -> {
            AdManager.showBanner();
            AndroidGdx.act(0.1f);
            return content.getChildCount() > 0;
        });
        assertEquals(1, content.getChildCount());
        MaxAdView view = (MaxAdView) content.getChildAt(0);
        // The banner is the content's only child, pinned to the bottom.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        // The game lays its banner strip on its own stage, as tall as the banner.
        assertSame(App.stage, SceneLayers.getBannerGroup().getStage());
        assertTrue(SceneLayers.getBannerGroup().getHeight() > 0);

        // Once the server reports 399 or more paid, the next main screen banner call hides it.
        UserManager.getPlayer().setCost(400);
        // One showBanner call after the cost is set removes the view from the content and the
        // banner group from the stage.
        AdManager.showBanner();
        AndroidGdx.act(0.1f);
        assertEquals(0, content.getChildCount());
        assertNull(view.getParent());
        assertNull(SceneLayers.getBannerGroup().getStage());
    }
}
