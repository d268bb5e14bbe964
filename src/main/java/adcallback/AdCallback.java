package adcallback;

/**
 * The result callback of an ad show: true when the show counts (rewarded, or an interstitial closed). It is the
 * ads package's Callback, so it can be handed to BaseAd.show.
 */
public interface AdCallback<T> extends ads.Callback<T> {
}
