// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served from Maven Central): only the members the game calls.
// What the interstitial and rewarded stand-ins share: loadAd makes the ad ready and reports onAdLoaded; showAd
// reports onAdDisplayed, then whatever the kind adds (onShown), then onAdHidden. Callbacks run on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

abstract class StandInFullscreenAd<L extends MaxAdListener> {
    private final String adUnitId;
    final Handler main = new Handler(Looper.getMainLooper());
    L listener;
    private volatile boolean ready;

    StandInFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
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
        onShown(ad);
        main.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    /** Posts what this kind of ad reports between display and hide. */
    void onShown(StandInAd ad) {
    }
}
