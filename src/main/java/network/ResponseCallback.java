/*
 * Adapts the app's request callback so that every failure path ends in the single abstract onError
 * hook.
 */
package network;

/** A request callback whose failures all arrive as onError(). */
public abstract class ResponseCallback<T> extends app.http.ResponseCallback<T> {
    public ResponseCallback(String name) {
        super(name);
    }

    public abstract void onError();

    @Override
    public void onFailure() {
        onError();
    }
}
