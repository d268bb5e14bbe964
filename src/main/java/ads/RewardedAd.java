/*
 * Loads and shows an AppLovin rewarded ad along the same path as the interstitial class. load is
 * guarded and runs on the helper's executor with a RewardedAdListener, show is gated by readiness
 * and the showing flag, and onAdClosed posts the outcome to the libGDX thread. Unlike the
 * interstitial, the value reported on close is the rewarded flag, which markShowing clears before
 * each show.
 */
package ads;

import com.applovin.mediation.ads.MaxRewardedAd;

import adcore.AdType;
import adcore.RewardedAdListener;
import adhelper.AdHelper;
import app.log.LogHub;
import com.badlogic.gdx.Gdx;

public class RewardedAd extends BaseAd {

    private static final String AdTag = "ADFuncVideo";

    protected MaxRewardedAd rewardedAd;
    protected String adUnitId;
    protected RewardedAdListener listener;

    public RewardedAd(){}

    public RewardedAd(AdHelper adHelper , String adUnitId){
        super(adHelper);
        this.adUnitId = adUnitId;
        LogHub.log(AdTag,"创建广告对象[",this,"] ID[",adUnitId,"]");
    }



    @Override
    public void onAdClosed() {
        if(showing) {
            LogHub.log(AdTag,"AdClosed END CALL isRewarded["
                , rewarded,"]"
            );
            if(callback!=null){
                final Callback<Boolean> c = callback;
                // rewarded is captured at close time, so a later setRewarded call cannot change
                // what this callback receives; for example, a close after setRewarded(true) posts
                // true, and a close without it posts false.
                final boolean r = rewarded;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        c.onResult(r);
                    }
                } );

            }
            // Clearing callback and showing makes a repeated close get ignored.
            callback=null;
            showing=false;
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.Video;
    }

    @Override
    public boolean isReady() {
        return ( rewardedAd != null && rewardedAd.isReady());
    }

    @Override
    public void load() {
        if(loading) return;
        if(failed) {
            LogHub.log(AdTag,"广告加载失败,失败冷却中.");
            return;
        }
        if(adUnitId==null||adUnitId.isEmpty()){
            LogHub.log(AdTag,"广告ID没有配置,不进行加载");
            return;
        }
        // An ad that is already loaded is kept instead of being requested again.
        if(rewardedAd!=null && rewardedAd.isReady()) return;
        if(adHelper==null) {
            LogHub.log(AdTag,"adHelper 没有配置,不进行加载");
            return;
        }

        LogHub.log(AdTag,"[",this,"]加载广告...");

        loading=true;
        listener = new RewardedAdListener(this);

        adHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 延迟到线程载入.
                rewardedAd = MaxRewardedAd.getInstance( adUnitId , adHelper.getActivity() );
                rewardedAd.setListener(listener);
                rewardedAd.loadAd();
            }
        });
    }

    @Override
    public void show(Callback<Boolean> req) {
        if(rewardedAd==null || !rewardedAd.isReady() || showing){
            LogHub.log(AdTag,"[",this
                , "]没有广告["
                , (rewardedAd==null)
                , "]或者正在显示["
                , showing
                , "]! 但是被调用显示,直接进行回调."
            );
            // Callers get false both when no ad is ready and when one is already on screen.
            if(req!=null) req.onResult(false);
            return;
        }
        LogHub.log(AdTag,"[",this,"] 显示广告>");
        markShowing(req);
        rewardedAd.showAd();
    }

    public String toString(){
        return "ADFuncVideo{@"+adUnitId+"}";
    }
}
