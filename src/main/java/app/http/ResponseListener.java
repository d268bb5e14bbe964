/*
 * Exactly one of the three methods receives the outcome of a request: a parsed reply, an error
 * reply or a thrown failure.
 */
package app.http;

/** Receives the outcome of one request sent by NetManager.sendRequest. */
public interface ResponseListener<T> {
    void onResponse(T result);

    void onError(NetError error);

    void onFailed(Throwable t);
}
