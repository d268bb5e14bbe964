/*
 * A single query: whether the ad SDK has finished starting up.
 */
package sdk;

/**
 * Gate over the ad SDK's start-up: ads are loaded and shown only once it reports initialized.
 */
public interface AdSdk {
    boolean isInitialized();
}
