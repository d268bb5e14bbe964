/*
 * Implements FacebookSession with libGDX networking only: the login state comes from the TokenData
 * given to the constructor, and execute sends Graph requests through Gdx.net. Every outcome,
 * including the immediate refusals, reaches the callback through app.postRunnable, so no callback
 * ever runs inside execute itself. loggedIn is derived by refresh, cleared by clearToken, and read
 * by execute before any request is built.
 */
package app.social;

import android.content.Intent;

import app.debug.Log;
import app.facebook.FacebookError;
import app.facebook.FacebookSession;
import app.facebook.GraphUserResponse;
import app.facebook.HttpRequest;
import app.facebook.Permission;
import app.facebook.RequestCallback;
import app.facebook.TokenData;
import app.facebook.TokenResponse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.badlogic.gdx.utils.Array;

import game.util.GameUtil;

/**
 * Stand-in for the Facebook SDK session on Android. The Facebook SDK is not part of this build, so
 * sign-in (requestPermissions) is refused and no sign-in activity is ever started. The login the
 * session was created with (its token data) counts as the stored login; while it holds an access
 * token, graph requests run as plain HTTPS calls to the Graph API. Every callback runs on the app
 * thread.
 */
public class FacebookSessionImpl implements FacebookSession, AndroidEventListener {
    /**
     * Used only to post callbacks onto the app thread.
     */
    final AndroidApplication app;
    /**
     * The caller's object, not a copy: clearToken writes into it, so every other holder of it also
     * sees the token gone.
     */
    final TokenData tokenData;
    /**
     * Cached rather than recomputed on each call, so changes made to tokenData elsewhere only
     * count after the next refresh.
     */
    boolean loggedIn;

    public FacebookSessionImpl(AndroidApplication app, TokenData tokenData) {
        this.app = app;
        this.tokenData = tokenData;
        // Run here so that isLoggedIn is correct before any other call.
        refresh();
    }

    @Override
    public TokenData getTokenData() {
        return tokenData;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Without the SDK there is no token store to reload: the session is logged in while its token
     * data holds a user id and an access token.
     */
    @Override
    public void refresh() {
        // Both fields must be non-empty; a token with no user id still counts as logged out.
        loggedIn = !GameUtil.isEmptyString(tokenData.userId) && !GameUtil.isEmptyString(tokenData.accessToken);
    }

    /**
     * GETs (or POSTs) the request's path under the token data's API version, with the access
     * token. Status 200 gives onSuccess with the parsed reply, another status onError with the
     * reply text; a disabled request or no login gives onError at once.
     */
    @Override
    public void execute(HttpRequest request, final RequestCallback<GraphUserResponse> callback) {
        // Checked before isEnabled, so a logged-out session reports "Not logged in" even for a
        // disabled request.
        if (!loggedIn) {
            postError(callback, "Not logged in");
            return;
        }
        if (!request.isEnabled()) {
            postError(callback, "Request not enabled");
            return;
        }
        // Added to the request's params, so the token is part of getBody for both the GET and the
        // form branch below.
        request.addParam("access_token", tokenData.accessToken);
        // Only one slash is inserted, between the version and the path; any separator before the
        // version must come from getUrl or apiVersion.
        String url = request.getUrl() + tokenData.apiVersion + "/" + request.getPath();
        Net.HttpRequest http = new Net.HttpRequest(request.getMethod());
        http.setTimeOut(request.getTimeout());
        if (Net.HttpMethods.GET.equals(request.getMethod())) {
            // GET sends the encoded params as the query string; every other method sends them as a
            // form-encoded body.
            http.setUrl(url + "?" + request.getBody());
        } else {
            http.setUrl(url);
            http.setHeader("Content-Type", "application/x-www-form-urlencoded");
            http.setContent(request.getBody());
        }
        Gdx.net.sendHttpRequest(http, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                // The status and body are read here on the network thread into finals, because the
                // runnable that uses them runs later on the app thread.
                final int status = response.getStatus().getStatusCode();
                final String result = response.getResultAsString();
                app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than 200, other 2xx codes included, goes to onError
                        // with the raw reply text.
                        if (status != 200) {
                            callback.onError(new FacebookError(result));
                            return;
                        }
                        GraphUserResponse reply;
                        try {
                            reply = new GraphUserResponse(result);
                        } catch (Exception e) {
                            callback.onFailure(e);
                            return;
                        }
                        callback.onSuccess(reply);
                    }
                });
            }

            @Override
            public void failed(final Throwable t) {
                // Logged at once on the network thread; the callback itself is still posted.
                Log.error(":FB", "Graph request failed", t);
                app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(t);
                    }
                });
            }

            @Override
            public void cancelled() {
                app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancel();
                    }
                });
            }
        });
    }

    /** Sign-in needs the Facebook SDK, which this build lacks: the request fails. */
    @Override
    public void requestPermissions(Permission type, Array<String> permissions, final RequestCallback<TokenResponse> callback) {
        // type and permissions are never read; every call ends in onFailure on the app thread.
        Log.debug(":FB", "Facebook sign-in is not available");
        app.postRunnable(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new UnsupportedOperationException("Facebook sign-in is not available"));
            }
        });
    }

    @Override
    public void logout() {
        // Only the access token goes; userId stays in tokenData.
        clearToken();
    }

    /** Drops the access token; the session is logged out until a token is given again. */
    @Override
    public void clearToken() {
        tokenData.accessToken = null;
        // Set directly, so the session stays logged out until a later refresh finds a token in
        // tokenData again.
        loggedIn = false;
    }

    /** The SDK's sign-in activity would answer here; this session starts none, so none answers. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Shared by both refusals in execute, so those errors also arrive on the app thread after
     * execute has returned.
     */
    private void postError(final RequestCallback<GraphUserResponse> callback, final String message) {
        app.postRunnable(new Runnable() {
            @Override
            public void run() {
                callback.onError(new FacebookError(message));
            }
        });
    }
}
