/*
 * Adapts the three raw outcomes of ResponseListener to a success or failure pair run on the libGDX
 * render thread. An error reply and a thrown failure are both logged with the name and both end in
 * onFailure, so subclasses cannot tell them apart.
 */
package app.http;

import app.debug.Log;

import com.badlogic.gdx.Gdx;

/**
 * A listener that reports on the render thread: a 2xx reply goes to onSuccess, an error reply, a
 * timeout or a failed connection to onFailure. The name tags the log lines.
 */
public abstract class ResponseCallback<T> implements ResponseListener<T> {
    protected final String name;

    public ResponseCallback(String name) {
        this.name = name;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure();

    @Override
    public void onResponse(final T result) {
        // result is final so the Runnable can capture it; onSuccess runs later, on the render
        // thread, not on the network thread that delivered the reply.
        post(new Runnable() {
            public void run() {
                onSuccess(result);
            }
        });
    }

    @Override
    public void onError(NetError error) {
        Log.debug(":NetM", name, " error: ", error);
        post(new Runnable() {
            public void run() {
                onFailure();
            }
        });
    }

    @Override
    public void onFailed(Throwable t) {
        Log.debug(":NetM", name, " failed: ", t);
        post(new Runnable() {
            public void run() {
                onFailure();
            }
        });
    }

    private static void post(Runnable r) {
        // Without a running application (Gdx.app null, as before start-up) the callback runs at
        // once on the calling thread.
        if (Gdx.app != null) {
            Gdx.app.postRunnable(r);
        } else {
            r.run();
        }
    }
}
