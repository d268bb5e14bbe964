// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served from Maven Central): only the members the game calls.
// One instance per ad unit id, as in the real SDK. loadAd makes the ad ready and reports onAdLoaded; showAd
// reports onAdDisplayed, then onUserRewarded only when the viewer watched to the end (test hook
// setWatchedToEnd, default false: skipped, no reward), then onAdHidden. Callbacks run on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInFullscreenAd<MaxRewardedAdListener> {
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

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    /** The reward comes only when the viewer watched to the end. */
    @Override
    void onShown(StandInAd ad) {
        if (!watchedToEnd) return;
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
}
