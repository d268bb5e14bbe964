/*
 * Loads and shows an AppLovin interstitial. load passes five guards, marks loading, and then
 * builds the MaxInterstitialAd with a FullScreenAdListener on the helper's executor. show either
 * reports false at once, or records the callback through markShowing and displays the ad.
 * onAdClosed posts the result to the libGDX thread. loading and failed are cleared only through
 * the BaseAd setters.
 */
package ads;

import com.applovin.mediation.ads.MaxInterstitialAd;

import adcore.AdType;
import adcore.FullScreenAdListener;
import adhelper.AdHelper;
import app.log.LogHub;
import com.badlogic.gdx.Gdx;

public class FullScreenAd extends BaseAd {

    private static final String AdTag = "ADFuncFullScreen";

    protected MaxInterstitialAd interstitialAd;
    protected String adUnitId;
    protected FullScreenAdListener listener;

    public FullScreenAd(){}

    public FullScreenAd(AdHelper adHelper , String adUnitId){
        super(adHelper);
        this.adUnitId = adUnitId;
        LogHub.log(AdTag,"创建广告对象[",this,"] ID[",adUnitId,"]");
    }

    @Override
    public void onAdClosed() {
        // Acting only while showing makes a second close notification a no-op, since the first one
        // clears showing.
        if(showing) {
            LogHub.log(AdTag,"AdClosed END CALL");
            if(callback!=null){
                // The callback is copied to a final local because the field is nulled before the
                // posted runnable runs.
                final Callback<Boolean> c = callback;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // An interstitial always reports true, whatever the rewarded flag holds.
                        c.onResult(true);
                    }
                } );
            }
            callback=null;
            showing=false;
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.FullScreen;
    }

    @Override
    public boolean isReady() {
        return ( interstitialAd != null && interstitialAd.isReady());
    }

    @Override
    public void load() {
        if(loading) return;
        // While failed is set, load does nothing until setFailed(false) is called.
        if(failed) {
            LogHub.log(AdTag,"广告加载失败,失败冷却中.");
            return;
        }
        if(adUnitId==null||adUnitId.isEmpty()){
            LogHub.log(AdTag,"广告ID没有配置,不进行加载");
            return;
        }
        if(interstitialAd!=null && interstitialAd.isReady()) return;
        if(adHelper==null) {
            LogHub.log(AdTag,"adHelper 没有配置,不进行加载");
            return;
        }

        LogHub.log(AdTag,"[",this,"]加载广告...");

        // Set before the executor runs, so a second load in the meantime returns at the first
        // guard.
        loading=true;
        listener = new FullScreenAdListener(this);

        adHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                interstitialAd = new MaxInterstitialAd( adUnitId , adHelper.getActivity() );
                interstitialAd.setListener(listener);
                interstitialAd.loadAd();
            }
        });
    }

    @Override
    public void show(Callback<Boolean> req) {
        if(interstitialAd==null || !interstitialAd.isReady() || showing){
            LogHub.log(AdTag,"[",this
                , "]没有广告["
                , (interstitialAd==null)
                , "]或者正在显示["
                , showing
                , "]! 但是被调用显示,直接进行回调."
            );
            // This failure result is delivered synchronously on the caller's thread, unlike the
            // close result, which is posted.
            if(req!=null) req.onResult(false);
            return;
        }
        LogHub.log(AdTag,"[",this,"] 显示广告>");
        markShowing(req);
        interstitialAd.showAd();
    }

    public String toString(){
        return "ADFuncFullScreen{@"+adUnitId+"}";
    }

}
