// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served from Maven Central): only the members the game calls.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
