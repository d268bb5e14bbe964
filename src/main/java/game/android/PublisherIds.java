/*
 * Holds the constant ids and the analytics server address that the Android adapters are created
 * with. The private constructor prevents instances.
 */
package game.android;

/**
 * The ids the Android adapters are created with. Ad units and the analytics project belong to the publisher's
 * accounts; these name them.
 */
final class PublisherIds {
    static final String BANNER_AD_UNIT = "banner";
    static final String INTERSTITIAL_AD_UNIT = "interstitial";
    static final String REWARDED_AD_UNIT = "rewarded";
    static final String TD_APP_ID = "ballchain";
    static final String TD_SERVER_URL = "https://receiver.thinkingdata.cn";

    private PublisherIds() {
    }
}
