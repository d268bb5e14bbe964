/*
 * Delegates onSuccess and onFailure unchanged to the callback given at construction, and adds no
 * handling of its own.
 */
package oneauth;

import app.callback2.ResultCallback;

/**
 * The callback given to the Ignite service for a One DT request; passes the token, or the failure reason, on to
 * the authenticator it was made for.
 */
public class AuthenticatorListener implements ResultCallback {
    /**
     * The target of both calls; if it is null, either result throws.
     */
    private final ResultCallback authenticator;

    public AuthenticatorListener(ResultCallback authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void onSuccess(String token) {
        authenticator.onSuccess(token);
    }

    @Override
    public void onFailure(String reason) {
        authenticator.onFailure(reason);
    }
}
