package game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adhelper.AdHelper;
import ads.BannerAd;
import ads.FullScreenAd;
import ads.RewardedAd;
import android.app.Activity;
import android.widget.FrameLayout;
import app.ad.RewardAdLoader;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testutil.AndroidGdx;

/**
 * The ad controllers AdManager is handed (RewardAdLoader over the MAX ads), built as the launcher builds them:
 * a rewarded ad watched gives the reward and one skipped gives none; an interstitial and the banner are shown
 * and hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Activity activity;
    FrameLayout container;
    AdHelper helper;

    @Before
    public void start() {
        AndroidGdx.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        helper = new AdHelper(activity, container);
    }

    @After
    public void reset() {
        MaxRewardedAd.setWatchedToEnd(false);
    }

    private RewardAdLoader loader(ads.BaseAd ad) {
        RewardAdLoader loader = new RewardAdLoader(activity, () -> true);
        loader.setAd(ad);
        return loader;
    }

    /** loadAd hands the load to a worker thread, which posts the SDK call to the main thread. */
    private static void loadAndWait(RewardAdLoader loader) throws InterruptedException {
        loader.loadAd();
        for (int i = 0; i < 200 && !loader.isLoaded(); i++) {
            Thread.sleep(10);
            AndroidGdx.idle();
        }
        assertTrue("ad did not load", loader.isLoaded());
    }

    private List<Boolean> show(RewardAdLoader loader) {
        List<Boolean> results = new ArrayList<>();
        assertTrue(loader.showAd(results::add));
        AndroidGdx.idle();
        return results;
    }

    @Test
    public void rewardedAdWatchedToTheEndGivesTheReward() throws Exception {
        RewardAdLoader video = loader(new RewardedAd(helper, PublisherIds.REWARDED_AD_UNIT));
        loadAndWait(video);
        MaxRewardedAd.setWatchedToEnd(true);

        assertEquals(List.of(true), show(video));
        assertFalse(video.isLoaded());
    }

    @Test
    public void rewardedAdSkippedGivesNoReward() throws Exception {
        RewardAdLoader video = loader(new RewardedAd(helper, PublisherIds.REWARDED_AD_UNIT));
        loadAndWait(video);
        MaxRewardedAd.setWatchedToEnd(false);

        assertEquals(List.of(false), show(video));
    }

    @Test
    public void interstitialIsShownAndClosed() throws Exception {
        RewardAdLoader interstitial = loader(new FullScreenAd(helper, PublisherIds.INTERSTITIAL_AD_UNIT));
        loadAndWait(interstitial);

        assertEquals(List.of(true), show(interstitial));
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void bannerIsShownAtTheBottomAndHidden() throws Exception {
        RewardAdLoader banner = loader(new BannerAd(helper, PublisherIds.BANNER_AD_UNIT));
        loadAndWait(banner);

        show(banner);
        assertEquals(1, container.getChildCount());
        MaxAdView view = (MaxAdView) container.getChildAt(0);
        assertEquals(android.view.Gravity.BOTTOM, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);

        banner.isAdAvailable();
        AndroidGdx.idle();
        assertEquals(0, container.getChildCount());
        assertNull(view.getParent());
    }

    @Test
    public void nothingShowsBeforeTheSdkIsReady() {
        RewardAdLoader video = new RewardAdLoader(activity, () -> false);
        video.setAd(new RewardedAd(helper, PublisherIds.REWARDED_AD_UNIT));
        List<Boolean> results = new ArrayList<>();

        video.loadAd();
        assertFalse(video.showAd(results::add));
        AndroidGdx.idle();
        assertTrue(results.isEmpty());
    }
}
