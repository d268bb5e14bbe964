/*
 * Wraps one BaseAd behind the AdController interface, and each controller call first checks that
 * the SDK reports it is initialized. The ad has to be supplied through setAd; until then loadAd
 * does nothing and isLoaded and showAd return false. Loading runs as a ThreadManager task, and
 * showing passes the ad's result on to the caller's callback.
 */
package app.ad;

import android.app.Activity;

import ads.BaseAd;
import ads.BannerAd;

import ads2.AdController;

import adcallback.AdCallback;

import callback.ValueCallback;

import game.manager.ThreadManager;

import sdk.AdSdk;

public class RewardAdLoader implements AdController {
    final Activity activity;
    final AdSdk sdkGate;
    BaseAd ad;

    public RewardAdLoader(Activity activity, AdSdk sdkGate) {
        this.activity = activity;
        this.sdkGate = sdkGate;
    }

    @Override
    public boolean isAdAvailable() {
        if (!sdkGate.isInitialized()) return false;
        // This returns true once the SDK is initialized, even when no ad is set or loaded. As a
        // side effect it hides the held ad if that ad is a BannerAd.
        if (ad instanceof BannerAd) {
            ((BannerAd) ad).hide();
        }
        return true;
    }

    //加载广告.
    @Override
    public void loadAd() {
        if (!sdkGate.isInitialized()) return;
        if (ad == null) return;

        ThreadManager.execute(new Runnable() {
            public void run() {
                ad.load();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (!sdkGate.isInitialized()) return false;
        if (ad == null) return false;
        return ad.isReady();
    }

    @Override
    public boolean showAd(final ValueCallback<Boolean> callback) {
        if (!sdkGate.isInitialized()) return false;
        if (ad == null || !ad.isReady()) {
            return false;
        }
        ad.show(new AdCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callback.onResult(result);
            }
        });
        // True only means the show call was made; the real outcome reaches the caller later
        // through the callback.
        return true;
    }

    public void setAd(BaseAd rewardAd) {
        this.ad = rewardAd;
    }

}
