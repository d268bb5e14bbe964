/*
 * Callback interface for a task: one call when it begins, then any number of progress messages.
 */
package app.callback2;

public interface ProgressCallback {
	void onStart();
	void onProgress(String message);
}
