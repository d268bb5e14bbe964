/*
 * Callback interface for a task's outcome: a result string on success, or a reason string on
 * failure.
 */
package app.callback2;

public interface ResultCallback {
	void onSuccess(String result);
	void onFailure(String reason);
}
