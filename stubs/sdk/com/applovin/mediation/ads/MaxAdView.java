// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served from Maven Central): only the members the game calls.
// A banner view (a FrameLayout, so it can be added to a ViewGroup). loadAd reports onAdLoaded on the main
// looper; destroy stops any further callbacks.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Always succeeds and shows nothing, whereas the real view fetches an ad and may report
        // onAdLoadFailed instead.
        main.post(() -> {
            if (!destroyed && listener != null) listener.onAdLoaded(new StandInAd(adUnitId));
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
