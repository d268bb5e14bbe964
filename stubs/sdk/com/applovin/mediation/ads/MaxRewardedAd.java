// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served from Maven Central): only the members the game calls.
// One instance per ad unit id, as in the real SDK. loadAd makes the ad ready and reports onAdLoaded; showAd
// reports onAdDisplayed, then onUserRewarded only when the viewer watched to the end (test hook
// setWatchedToEnd, default false: skipped, no reward), then onAdHidden. Callbacks run on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private static volatile boolean watchedToEnd;

    /** Test hook: whether the viewer of the next shown rewarded ads watches to the end (reward) or skips. */
    public static void setWatchedToEnd(boolean watched) {
        watchedToEnd = watched;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private volatile boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
        final boolean watched = watchedToEnd;
        main.post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
        });
        if (watched) {
            main.post(() -> {
                if (listener != null) listener.onUserRewarded(ad, new MaxReward() {
                    @Override
                    public String getLabel() {
                        return "";
                    }

                    @Override
                    public int getAmount() {
                        return 0;
                    }
                });
            });
        }
        main.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }
}
