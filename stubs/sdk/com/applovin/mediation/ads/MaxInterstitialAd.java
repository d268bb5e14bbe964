// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served from Maven Central): only the members the game calls.
// loadAd makes the ad ready and reports onAdLoaded; showAd reports onAdDisplayed then onAdHidden (the user
// closes it). All callbacks run on the main looper, as in the real SDK.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private volatile boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(new StandInAd(adUnitId));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Does nothing when no ad is ready, as the real SDK (which only logs). */
    public void showAd() {
        if (!ready) return;
        ready = false;
        final StandInAd ad = new StandInAd(adUnitId);
        main.post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
        });
        main.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }
}
