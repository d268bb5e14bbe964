/*
 * onCreate first builds every platform adapter and registers it with its facade, then starts
 * libGDX with the game, then opens the social session. This order matters: the facades must be
 * filled before initialize runs the game's create. The launcher also serves as the AdSdk,
 * reporting readiness through adsReady. The fields keep the adapters referenced for the activity's
 * lifetime.
 */
package game.android;

import android.os.Bundle;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import adhelper.AdHelper;
import ads.BannerAd;
import ads.BaseAd;
import ads.FullScreenAd;
import ads.RewardedAd;
import analytics.Analytics;
import app.facebook.FacebookSessionHolder;
import app.facebook.TokenData;
import app.social.FacebookFactory;
import analytics.ThinkingAnalyticsTracker;
import app.ad.RewardAdLoader;
import app.auth.ignite.OneDtAuthenticator;
import app.billing.PaymentPlatformHolder;
import app.clock.ElapsedClock;
import app.core.AdManager;
import app.core.PaymentManager;
import app.core2.ServerTime;
import app.debug.Log;
import app.tracking.AppsFlyerTracker;
import billing2.GooglePurchasePlatform;
import callback.ValueCallback;
import core.App;
import engine.GameTime;
import game.manager.RegionInfo;
import igniteclient.IgniteClient;
import oneentity.EntityHolder;
import sdk.AdSdk;
import tracking.Tracker;

/**
 * The Android host: creates the platform adapters (AppLovin MAX ads, Google Play billing, ThinkingData and
 * AppsFlyer analytics, the device's platform services, the elapsed-time clock, the Ignite sign-in, the install
 * referrer), hands each to the facade the game reaches it through, then runs the game class in libGDX's Android
 * backend.
 */
public class AndroidLauncher extends AndroidApplication implements AdSdk {
    AdHelper adHelper;
    RewardAdLoader bannerAd;
    RewardAdLoader interstitialAd;
    RewardAdLoader videoAd;
    PaymentPlatformHolder paymentPlatform;
    AndroidPlatformService platformService;
    IgniteClient igniteClient;
    OneDtAuthenticator authenticator;
    /**
     * volatile, so a value written by the referrer callback is visible to readers on other
     * threads.
     */
    volatile String installReferrer;
    /**
     * Set only after all three ad loaders reach AdManager, so isInitialized is false until then.
     */
    private volatile boolean adsReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createAdapters();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Motion sensors stay off, and immersive mode hides the system bars.
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;
        initialize(new App(), config);
        // The Facebook session needs the running backend (Gdx.app); no sign-in is kept yet.
        FacebookSessionHolder.initSession(new FacebookFactory(), new TokenData(null, null));
    }

    /**
     * Each adapter goes to its facade before the game starts, so the game finds them all in its create().
     */
    void createAdapters() {
        // An activity started again in a process whose game was disposed finds the modules closed; open them
        // again (as App.create does) before the adapters go to their facades.
        GameTime.stopped = false;
        platformService = new AndroidPlatformService(this);
        RegionInfo.setPlatform(platformService);
        ServerTime.setClock(new ElapsedClock());
        Tracker.setInstance(new AppsFlyerTracker(this));
        Analytics.setTracker(new ThinkingAnalyticsTracker(this, PublisherIds.TD_APP_ID, PublisherIds.TD_SERVER_URL));

        // The banner sits at the bottom of the activity's content view, over the game's view.
        adHelper = new AdHelper(this, (ViewGroup) findViewById(android.R.id.content));
        // The banner's pixel height is stored on BannerAd and in AdManager before any loader is
        // built.
        BannerAd.bannerHeight = BannerAd.getBannerHeightPx(this);
        AdManager.setBannerHeight(BannerAd.bannerHeight);
        // Each ad gets its own RewardAdLoader, and the launcher is passed to it twice.
        bannerAd = newAdLoader(new BannerAd(adHelper, PublisherIds.BANNER_AD_UNIT));
        interstitialAd = newAdLoader(new FullScreenAd(adHelper, PublisherIds.INTERSTITIAL_AD_UNIT));
        videoAd = newAdLoader(new RewardedAd(adHelper, PublisherIds.REWARDED_AD_UNIT));
        AdManager.setBannerAd(bannerAd);
        AdManager.setInterstitialAd(interstitialAd);
        AdManager.setRewardAd(videoAd);
        // Set last, after all three loaders are handed to AdManager.
        adsReady = true;

        paymentPlatform = new PaymentPlatformHolder(new GooglePurchasePlatform(this));
        // The billing platform goes to PaymentManager through its holder.
        PaymentManager.deliverOrder(paymentPlatform);

        // The Ignite service answers the One DT request through the authenticator's listener.
        igniteClient = new IgniteClient();
        // The listener is set on the client before the authenticator is built around it.
        igniteClient.entityListener = new EntityHolder();
        authenticator = new OneDtAuthenticator(null, igniteClient);

        // The referrer arrives through a callback, which stores it and logs it.
        InstallReferrer.read(this, new ValueCallback<String>() {
            @Override
            public void onResult(String referrer) {
                installReferrer = referrer;
                Log.debug(":Launcher", "install referrer", referrer);
            }
        });
    }

    private RewardAdLoader newAdLoader(BaseAd ad) {
        RewardAdLoader loader = new RewardAdLoader(this, this);
        loader.setAd(ad);
        return loader;
    }

    /** The ads are usable once the launcher has created them. */
    @Override
    public boolean isInitialized() {
        return adsReady;
    }
}
