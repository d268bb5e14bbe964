// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served from Maven Central): only the members the game calls.
// The loaded-ad object the stand-in ad classes hand to their listeners.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;

final class StandInAd implements MaxAd {
    private final String adUnitId;

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAd{" + adUnitId + "}";
    }
}
