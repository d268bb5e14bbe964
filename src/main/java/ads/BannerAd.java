/*
 * Wraps an AppLovin MaxAdView as a bottom banner. load only builds the view and attaches a
 * BannerAdListener, once an AdHelper supplies an activity and a container. show then runs on the
 * UI thread: it adds the view to the bottom of the container, inset by the helper's safe insets,
 * and only after that requests an ad. hide removes, destroys and nulls the view, so the next load
 * builds a fresh one. The loading and showing flags from BaseAd are set by show and cleared by
 * hide, and setLoading is overridden so nothing else changes loading.
 */
package ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import adcore.AdType;
import adcore.BannerAdListener;
import adhelper.AdHelper;
import app.log.LogHub;

public class BannerAd extends BaseAd{

    private static final String AdTag = "ADFuncBanner";

    // Banner的高度
    public static int bannerHeight = 50;

    protected MaxAdView adView;
    protected String adUnitId;
    protected BannerAdListener listener;
    protected Activity activity;
    protected ViewGroup container;

    /**
     * Reads the banner height from the library's dimension resource, already converted to pixels
     * for this activity's display.
     */
    public static int getBannerHeightPx(Activity activity){
        return activity.getResources().getDimensionPixelSize(com.coolstudios.lib.adhelper.R.dimen.banner_height);
    }

    public BannerAd(){}


    public BannerAd(AdHelper adHelper ,String adUnitId){
        super(adHelper);
        this.adUnitId = adUnitId;
        LogHub.log(AdTag,"创建Banner广告对象[",this,"] ID[",adUnitId,"]");
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public AdType getAdType() {
        return AdType.Banner;
    }

    @Override
    public boolean isReady() {
        // True as soon as load has built the view, even before any ad has been fetched into it.
        return adView!=null;
    }



    @Override
    public void load() {
        if(adUnitId==null||adUnitId.isEmpty()){
            LogHub.log(AdTag,"广告ID没有配置,不进行加载");
            return;
        }

        if(adHelper==null || adHelper.getActivity()==null){
            LogHub.log(AdTag,"Banner所需View未更新,不进行本次载入");
            return;
        }

        // An existing view is kept, so repeated load calls create neither a second view nor a
        // second listener.
        if(adView != null) return;
        activity = adHelper.getActivity();
        container = adHelper.getContainer();
        if(activity==null || container==null ){
            LogHub.logDetail(AdTag,"Banner所需ViewGroup未配置! 跳过载入.");
            return;
        }

        if(adView==null){
            adView = new MaxAdView( adUnitId, activity );
            listener = new BannerAdListener(this);
            adView.setListener(listener);

            LogHub.log(AdTag,"Banner adView构建完成,loadBanner..");
        }
    }

    // 横幅广告忽略外部设置的加载状态.
    @Override
    public void setLoading(boolean arg){
    }



    @Override
    public void show( final Callback<Boolean> c ) {
        if(adView==null) {
            LogHub.log(AdTag,"ShowBanner:",this," FAILED! No adView!");
            return;
        }

        if(showing) {
            LogHub.log(AdTag,"ShowBanner:",this," is already showed.");
            return;
        }

        LogHub.log(AdTag,"ShowBanner:",this);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run(){

                // Detaches the view from any earlier parent, because addView throws if the child
                // already has a parent.
                if(adView.getParent()!=null)
                    ((ViewGroup)adView.getParent() ).removeView( adView );

                // Index 0 becomes the left margin, index 1 the right margin and index 3 the bottom
                // margin; index 2 is not used.
                int[] ori = AdHelper.getSafeInsets(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT
                        , bannerHeight );
                params.gravity = Gravity.BOTTOM;
                params.leftMargin = ori[0];
                params.rightMargin = ori[1];
                params.bottomMargin = ori[3];
                container.addView( adView, params );

                // 延迟载入: 在显示时才加载广告
                showing = true;
                LogHub.log(AdTag,"ShowBanner:BannerView Added!" );
                // The ad is requested once per show/hide cycle; hide clears loading, so the
                // rebuilt view loads again on its next show.
                if(!loading){
                    loading=true;
                    adView.loadAd();
                    LogHub.log(AdTag,"ShowBanner:load ad.." );
                }
            } } );
    }

    public void hide(){
        if(adView==null) return;

        // Hiding goes ahead if either the showing flag is set or the view is still attached.
        if(!showing && adView.getParent()==null ){
            LogHub.log(AdTag,"AdNotShow ,skip hide[",this,"]");
            return;
        }

        LogHub.log(AdTag,"HideBanner:",this);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( adView.getParent() != null){
                    ((ViewGroup)adView.getParent()).removeView( adView );
                    try{
                        adView.destroy();
                        // Nulling the view makes isReady false and lets load build a new
                        // MaxAdView.
                        adView = null;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    LogHub.log(AdTag,"HideBanner DONE:",this);
                }else{
                    LogHub.log(AdTag,"HideBanner already removed." );
                }

                // The flags are reset even when the view was already detached, so show can run
                // again.
                showing=false;
                loading=false;
            }
        });
    }

    public String toString(){
        return "ADFuncBanner{@"+adUnitId+"}";
    }
}
