/*
 * Implements the MAX SDK's ad view listener for one banner BaseAd. It turns load results into the
 * ad's failure flag and logs clicks and display failures; display, hide, expand and collapse
 * events are ignored.
 */
package adcore;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import ads.BaseAd;
import app.log.LogHub;

/**
 * A banner keeps its view whatever the load gives (the view refreshes itself), so its callbacks only record the
 * load outcome in the ad's failure flag and log.
 */
public class BannerAdListener implements MaxAdViewAdListener {
    private static final String AdTag = "ADListener";

    protected final BaseAd ad;

    public BannerAdListener(BaseAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        LogHub.log(AdTag, "[", ad, "]Banner加载完成");
        // A successful load clears a failure left by an earlier load. Unlike the full-screen
        // listener, there is no cooldown timer here.
        ad.setFailed(false);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        LogHub.log(AdTag, "[", ad, "]Banner加载失败 code[", error.getCode(), "] ", error.getMessage());
        // The flag stays set until a later load succeeds.
        ad.setFailed(true);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        LogHub.log(AdTag, "[", ad, "]Banner点击");
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        LogHub.log(AdTag, "[", ad, "]Banner显示失败 ", error.getMessage());
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
    }
}
