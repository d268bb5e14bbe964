// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served from Maven Central): only the members the game calls.
// loadAd makes the ad ready and reports onAdLoaded; showAd reports onAdDisplayed then onAdHidden (the user
// closes it). All callbacks run on the main looper, as in the real SDK.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends StandInFullscreenAd<MaxAdListener> {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }
}
