/*
 * Bridges MAX full-screen callbacks to one BaseAd's loading, failure and close handling, and
 * schedules the failure reset on the main looper.
 */
package adcore;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import ads.BaseAd;
import app.log.LogHub;

/**
 * Feeds the MAX callbacks of one interstitial (or, through RewardedAdListener, rewarded) ad back into its BaseAd:
 * a finished load clears the loading flag, a failed load also sets the failure flag for a cooldown, and a hidden
 * or undisplayable ad closes the show (which hands the result to the show callback).
 */
public class FullScreenAdListener implements MaxAdListener {
    private static final String AdTag = "ADListener";

    /** How long a failed ad refuses to load again. */
    public static long failCooldownMillis = 30000L;

    protected final BaseAd ad;
    /**
     * Posting through a main-looper Handler runs the delayed reset on the main thread, whatever
     * thread the failure callback arrived on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public FullScreenAdListener(BaseAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        LogHub.log(AdTag, "[", ad, "]加载完成");
        // Both flags are reset, so the ad counts as loaded and is neither pending nor failed.
        ad.setFailed(false);
        ad.setLoading(false);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        LogHub.log(AdTag, "[", ad, "]加载失败 code[", error.getCode(), "] ", error.getMessage());
        ad.setFailed(true);
        // Loading ends on failure as well, so only the failure flag holds off a retry until the
        // cooldown passes.
        ad.setLoading(false);
        // After the cooldown the failure flag is cleared, so the next load request goes through.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with the default 30000 ms, a failure at time t lets loads through again
                // from t plus 30 seconds; a success in between has already cleared the flag.
                ad.setFailed(false);
            }
        }, failCooldownMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        LogHub.log(AdTag, "[", ad, "]显示");
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        LogHub.log(AdTag, "[", ad, "]点击");
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        LogHub.log(AdTag, "[", ad, "]关闭");
        ad.onAdClosed();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        LogHub.log(AdTag, "[", ad, "]显示失败 code[", error.getCode(), "] ", error.getMessage());
        // A failed display is closed the same way as a hidden ad, so the show still ends through
        // onAdClosed.
        ad.onAdClosed();
    }
}
