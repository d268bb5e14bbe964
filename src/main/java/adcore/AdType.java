/*
 * Classifies ads by how they are presented: banner, interstitial or rewarded video.
 */
package adcore;

/**
 * The kind of an ads.BaseAd: a banner view, an interstitial or a rewarded video.
 */
public enum AdType {
    Banner, FullScreen, Video
}
