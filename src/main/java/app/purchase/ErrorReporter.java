package app.purchase;

/**
 * Two display paths: an error that may be cancelable, and a titled warning.
 */
public interface ErrorReporter
{
    void showError(boolean cancelable, String logId, String message);

    void showWarning(boolean vertical, String title, String message);

}
