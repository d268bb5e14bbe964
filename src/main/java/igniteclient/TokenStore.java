/*
 * A volatile holder for one token: store overwrites it, and get returns the latest value, or null
 * before any store.
 */
package igniteclient;

/**
 * Keeps the last raw One DT token received from the Ignite service.
 */
public class TokenStore {
    private volatile String token;

    public void store(String token) {
        this.token = token;
    }

    public String get() {
        return token;
    }
}
