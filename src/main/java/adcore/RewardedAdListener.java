/*
 * Adds the reward callback to the full-screen listener for rewarded BaseAds; the flag it sets is
 * read when the later hide callback closes the show.
 */
package adcore;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import ads.BaseAd;
import app.log.LogHub;

/**
 * The full-screen callbacks plus the reward: onUserRewarded marks the current show rewarded, which the close then
 * reports to the show callback.
 */
public class RewardedAdListener extends FullScreenAdListener implements MaxRewardedAdListener {
    private static final String AdTag = "ADListener";

    public RewardedAdListener(BaseAd ad) {
        super(ad);
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
        LogHub.log(AdTag, "[", ad, "]获得奖励");
        // This only sets a flag; the result is delivered later, when onAdHidden closes the ad.
        ad.setRewarded(true);
    }
}
