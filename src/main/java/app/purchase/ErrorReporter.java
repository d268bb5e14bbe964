package app.purchase;

/**
 * Two display paths: an error that may be cancelable, and a titled warning.
 */
public interface ErrorReporter
{
    void showError(boolean cancelable, String logId, String message);

    void showWarning(boolean vertical, String title, String message);

    /** A final outcome, e.g. a restore that ended. */
    void onResult(boolean ok, String title, String message);

    /** A step of a running task. */
    void onProgress(boolean ok, String title, String message);

}
