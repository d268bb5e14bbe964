/*
 * Holds the state and contract shared by banner, interstitial and rewarded ads. Subclasses
 * implement load, isReady, show and onAdClosed. markShowing records the caller's callback and
 * clears the reward before an ad is shown, so the close path can report the result.
 */
package ads;

import adcore.AdType;
import adhelper.AdHelper;
import app.log.LogHub;

import com.badlogic.gdx.Gdx;

public abstract class BaseAd {

    protected boolean  loading;
    protected boolean  showing;
    protected boolean  failed;

    protected boolean  rewarded;

    protected Callback<Boolean> callback;
    protected Object adObject;

    protected AdHelper adHelper;

    public Object getAdObject(){
        return adObject;
    }

    /**
     * Clears showing and posts callback.onResult to the libGDX thread; rewarded is read when the
     * runnable runs, not when the ad closes.
     */
    protected Callback<Boolean> closeCallback = new Callback<Boolean>() {
        @Override
        public void onResult(Boolean arg0) {
            LogHub.log(BaseAd.class, "[",getAdType(),"]当前广告被关闭.回调后续.");
            showing=false;
            if(callback!=null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(rewarded);
                    }
                });
            }
        }
    };

    abstract public AdType getAdType();

    public BaseAd(){}

    public AdHelper getAdHelper(){return adHelper;}

    public BaseAd(AdHelper helper){
        this.adHelper = helper;
    }

    abstract public void load();
    abstract public boolean isReady();

    /**
     * Must run before the ad is displayed, so a reward flag left over from a previous ad cannot
     * carry into this one.
     */
    protected void markShowing(Callback<Boolean> c){
        showing=true;
        rewarded=false;
        callback = c;
    }

    /**
     * 显示广告.
     * 此方法内部调用req.
     */
    abstract public void show(Callback<Boolean> c);

    abstract public void onAdClosed();

    /**
     * 设置helper.
     * */
    public void setAdHelper(AdHelper adHelper ){
        this.adHelper = adHelper;
    }

    public void setFailed(boolean failed){
        this.failed = failed;
    }

    public void setLoading(boolean loading){
        this.loading = loading;
    }

    public void setRewarded(boolean r){
        rewarded = r;
    }

}
